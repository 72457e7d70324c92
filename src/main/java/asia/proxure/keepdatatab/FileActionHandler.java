/*
 * Coordinates renaming, per-item batch operations and the function-folder menu for file items, and
 * owns the state its helper classes share. startOperation and showRenameDialog set mode and the
 * inputs. A background thread (ActionThread, or RenameThread via RenameCallback) then fills
 * resultCode and posts successRunnable or errorRunnable on handler. That Handler takes the
 * constructing thread's looper, so an instance must be built on the UI thread for those runnables
 * to touch dialogs. showFunctionMenu builds a selection dialog whose ConfirmCallback leads to
 * showConfirmDialog, which saves folder settings for the checked rows.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.FolderConfig;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

public class FileActionHandler {
	Context context;

	WebApiClient client;

	ProgressDialog progressDialog = null;

	final Handler handler = new Handler();

	/**
	 * 0 means success. Worker threads write it and the posted runnables read it.
	 */
	int resultCode = 0;

	/**
	 * Starts at 6, the value showRenameDialog sets; ActionThread also acts on modes 11, 17 and 18.
	 */
	int mode = 6;

	/**
	 * Chooses the rename texts and binder error messages shown by the dialog and error paths.
	 */
	NewItemKind operationType = NewItemKind.FILE_RENAME;

	List selectedItems = null;

	FileItem currentItem = null;

	/**
	 * Created fresh by each ActionThread run and null until the first one.
	 */
	StringBuffer errorMessages = null;

	String newName = "";

	/**
	 * Server path of the item being renamed, rewritten to /MEMOCAT for memo binders.
	 */
	String targetPath = "";

	/**
	 * New server path built by buildPath from the parent path and entered name.
	 */
	String resultPath = "";

	boolean isFolder = false;

	StatusListener resultListener = null;

	final Runnable successRunnable = new ActionFinishRunnable(this);

	final Runnable errorRunnable = new ActionErrorRunnable(this);

	public FileActionHandler(Context context) {
		this.context = context;
	}

	// Files live under /FILE or /SHAREFILE instead of the folder roots
	String buildPath(String parent, String name, boolean isFolder) {
		// Parent "/FOLDER/docs" with file "a.txt" gives "/FILE/docs/a.txt". Any other parent has
		// "/SHAREFOLDER" swapped for "/SHAREFILE" when present. Folder parent "/FOLDER/" with "b"
		// gives "/FOLDER//b", collapsed to "/FOLDER/b".
		String path = parent;

		if (!isFolder) {
			if (path.startsWith("/FOLDER")) {
				path = path.replaceFirst("/FOLDER", "/FILE");
			} else {
				path = path.replaceFirst("/SHAREFOLDER", "/SHAREFILE");
			}
		}

		path = String.format("%s/%s", path, name);
		path = path.replace("//", "/");

		return path;
	}

	void showConfirmDialog(AlertDialog dialog, int whichButton, List items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(ResourceLookup.getConfirmTitleId());

		// Button 0 only asks the user to select something. Otherwise each checked row is saved as
		// a FolderConfig with enabled 0 and with its detail, the item path, as the root path.
		if (whichButton != 0) {
			for (int i = 0; i < items.size(); i++) {
				ListItem item = (ListItem) items.get(i);

				if (item.isChecked()) {
					FolderConfig folder = new FolderConfig();
					folder.setMode(item.getType());
					folder.setEnabled(0);
					folder.setRootPath(item.getDetail());

					AccountLoader accountLoader = new AccountLoader(this.context);
					accountLoader.saveFolderConfig(folder);
				}
			}

			builder.setMessage(R.string.conf_set_upfolder);
			// Pressing OK runs UpFolderClickListener, which also dismisses the original selection
			// dialog.
			builder.setPositiveButton(ResourceLookup.getOkButtonId(), new UpFolderClickListener(this, dialog));
		} else {
			builder.setMessage(R.string.conf_select_any_functions);
			builder.setPositiveButton(ResourceLookup.getOkButtonId(), null);
		}

		AlertDialog result = builder.create();
		result.show();
	}

	public String getNewName() {
		return this.newName;
	}

	void showMessageDialog(String msg, boolean hasError) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		// Only modes 17 and 18 give the dialog a title.
		if (this.mode == 17) {
			builder.setTitle(ResourceLookup.getLockMenuText(this.context, false));
		} else if (this.mode == 18) {
			builder.setTitle(ResourceLookup.getLockMenuText(this.context, true));
		}

		builder.setMessage(msg);

		builder.setNegativeButton(ResourceLookup.getOkButtonId(), null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	final boolean canProceed() {
		// Any mode other than 17 or 18 returns false. Mode 17 needs a shareable item without an
		// account id; mode 18 needs a shareable item on the user's own account.
		boolean result = false;

		if (this.mode == 17) {
			result = ListItem.canShare(this.currentItem) && !this.currentItem.hasAccountId();
		} else if (this.mode == 18) {
			result = ListItem.canShare(this.currentItem) && this.currentItem.isOwnAccount();
		}

		return result;
	}

	public void setResultListener(StatusListener listener) {
		this.resultListener = listener;
	}

	public void showFunctionMenu(FileItem item) {
		List list = new ArrayList();
		PrefStore prefs = new PrefStore(this.context);
		AccountLoader accountLoader = new AccountLoader(this.context);
		List folders = accountLoader.getFolderConfigs();
		
		// Titles are indexed by the FolderConfig mode, so each stored mode must be 0 to 3.
		String[] titles = new String[4];
		titles[0] = ResourceLookup.getTopAlbumText(this.context);
		titles[1] = ResourceLookup.getMemoLabelText(this.context, false);
		titles[2] = ResourceLookup.getTopAudioText(this.context);
		titles[3] = ResourceLookup.getFavoriteRootText(this.context);

		for (int i = 0; i < folders.size(); i++) {
			FolderConfig folder = (FolderConfig) folders.get(i);
			int type = folder.getMode();
			
			// Skip functions that are switched off in the preferences
			if (type == 0 && DialogHelper.isTrueFlag(prefs.getFuncAlbum())) {
				continue;
			}
			if (type == 2 && DialogHelper.isTrueFlag(prefs.getFuncRecord())) {
				continue;
			}
			if (type == 1 && DialogHelper.isTrueFlag(prefs.getFuncMemo())) {
				continue;
			}

			ListItem listItem = new ListItem();
			listItem.setType(type);
			listItem.setTitle(titles[type]);
			listItem.setDetail(item.getPath());

			list.add(listItem);
		}

		String msg = ResourceLookup.getSelectDestMenuText(this.context, item.resolveLocalPath(context));

		DialogHelper dialogHelper = new DialogHelper(this.context);
		dialogHelper.showSelectionDialog(false, list, msg);
		dialogHelper.setDialogCallbacks(new ConfirmCallback(this, list));
	}

	public void startOperation(List items, int operationType) {
		this.selectedItems = items;
		this.mode = operationType;

		// A progress dialog still open from an earlier call is reused.
		if (this.progressDialog == null) {
			this.progressDialog = DialogHelper.createProgressDialog(this.context);
		}

		ActionThread actionThread = new ActionThread(this);
		actionThread.start();
	}

	public void showRenameDialog(List items, FileItem item, String addedPath) {
		this.mode = 6;

		this.targetPath = item.getPath();
		this.isFolder = item.isFolder();
		this.operationType = this.isFolder ? NewItemKind.FOLDER_RENAME : NewItemKind.FILE_RENAME;

		// Memo binders are renamed under /MEMOCAT with binder texts, so "/FOLDER/.MEMO.x" becomes
		// "/MEMOCAT/.MEMO.x".
		if (this.targetPath.startsWith("/FOLDER/.MEMO.")) {
			this.operationType = NewItemKind.BINDER_RENAME;
			this.targetPath = this.targetPath.replaceFirst("/FOLDER/.MEMO.", "/MEMOCAT/.MEMO.");
		}

		DialogHelper dialogHelper = new DialogHelper(this.context);

		AlertDialog dialog = dialogHelper.showNameInputDialog(item.resolveLocalPath(context), item.getRootPath(),
				this.operationType);
		dialogHelper.setDialogCallbacks(new RenameCallback(this, items, dialog, item, addedPath));
	}
}
