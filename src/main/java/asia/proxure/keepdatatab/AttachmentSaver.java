package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.List;

import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.WebApiClient;

/**
 * Deletes the items of the item menus after asking. Action 23 deletes outside the trash: with the
 * trash on, the user picks moving to the trash (index 0) or deleting for good (index 1). Action 7
 * deletes for good: trash contents, memos, chat messages, and hidden items, which are local files.
 * The deletes run on a worker thread; the result code (0, or the last failure) goes to the
 * ResultCallback on the constructing thread, so a callback set right after saveAttachments is
 * still called. Cancelling the question reports nothing.
 */
public class AttachmentSaver {

	Context context;
	WebApiClient client;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();

	List items = null;
	int mode = 7;
	/** Parent used for items that only carry a root path, e.g. "/FOLDER/.MySlide.". */
	String folderPath = "";
	boolean toTrash = false;
	int resultCode = 0;
	/** Names per failure: no permission, locked by another user, not found, being copied. */
	final StringBuffer[] failed = new StringBuffer[4];
	ResultCallback callback = null;

	public AttachmentSaver(Context context) {
		this.context = context;
	}

	public void setFolderPath(String path) {
		this.folderPath = path;
	}

	public void setResultCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void saveAttachments(List items, final int mode) {
		this.items = items;
		this.mode = mode;
		FileItem first = (FileItem) items.get(0);
		String path = getPath(first);
		final boolean trashChoice = mode == 23 && new PrefStore(context).isApiVersion26();
		// Confirm types of DialogHelper.showConfirmDialog: 12 move or delete, 14 delete for good,
		// 10 binder memo, 8 file.
		int confirmType = 8;
		if (trashChoice) {
			confirmType = 12;
		} else if (path.contains("/.Trash.") || first.getFullPath().contains("/.Trash.")) {
			confirmType = 14;
		} else if (path.startsWith("/MEMOFILE")) {
			confirmType = 10;
		}
		DialogHelper dialogs = new DialogHelper(context);
		dialogs.setListener(new PageIndexListener() {
			public void onIndexSelected(int index) {
				toTrash = trashChoice && index == 0;
				start();
			}
		});
		dialogs.showConfirmDialog(items.size() == 1 ? first.resolveLocalPath(context) : null, confirmType);
	}

	final String getPath(FileItem item) {
		if ("".equals(item.getPath())) {
			return folderPath + "/" + item.getRootPath();
		}
		return item.getPath();
	}

	final void start() {
		client = new WebApiClient(context);
		WebApiClient.cancelled = false;
		if (progressDialog == null) {
			progressDialog = DialogHelper.createProgressDialog(context);
		}
		new Thread() {
			@Override
			public void run() {
				deleteItems();
				handler.post(resultRunnable);
			}
		}.start();
	}

	/**
	 * Stops at a 401, since the session is gone. Hidden items are removed from the device; all
	 * others are deleted on the server, forced unless they go to the trash.
	 */
	final void deleteItems() {
		resultCode = 0;
		for (int i = 0; i < failed.length; i++) {
			failed[i] = new StringBuffer();
		}
		for (int i = 0; i < items.size(); i++) {
			FileItem item = (FileItem) items.get(i);
			int code = 0;
			if (item.isHidden()) {
				OfflineService.removeFile(context, item.getPath());
			} else {
				code = client.deleteEntry(getPath(item), !toTrash);
			}
			if (code == 0) {
				continue;
			}
			resultCode = code;
			if (code == 401) {
				return;
			}
			int slot = -1;
			if (code == 403) {
				slot = 0;
			} else if (code == 409) {
				slot = 1;
			} else if (code == 404) {
				slot = 2;
			} else if (code == 4092 || code == 4093) {
				slot = 3;
			}
			if (slot != -1) {
				failed[slot].append("\n").append(item.resolveLocalPath(context));
			}
		}
	}

	/**
	 * Names the items that failed for a known reason, one section per reason. Any other code,
	 * 401 included, goes to DialogHelper's error toast (401 signs out there).
	 */
	final String buildMessage() {
		boolean plural = items.size() > 1;
		String[] heads = new String[] {
				ResourceLookup.getNoDeletePermissionText(context, mode),
				ResourceLookup.getOtherLockedDeleteText(context),
				ResourceLookup.getFileNotFoundText(context, plural),
				ResourceLookup.getCopyingConflictText(context, plural, mode) };
		StringBuffer message = new StringBuffer();
		for (int i = 0; i < failed.length; i++) {
			if (failed[i].length() > 0) {
				if (message.length() > 0) {
					message.append("\n\n");
				}
				message.append(heads[i]).append(failed[i]);
			}
		}
		return message.toString();
	}

	final Runnable resultRunnable = new Runnable() {
		public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (resultCode != 0) {
				String message = buildMessage();
				if (resultCode == 401 || "".equals(message)) {
					new DialogHelper(context).showErrorToast(resultCode, mode);
				} else {
					new AlertDialog.Builder(context)
						.setTitle(ResourceLookup.getDeleteTitleText(context))
						.setMessage(message)
						.setPositiveButton(ResourceLookup.getOkButtonId(), null)
						.show();
				}
			}
			if (callback != null) {
				callback.onResult(resultCode);
			}
		}
	};
}
