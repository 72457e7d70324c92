/*
 * Keeps a process-wide clipboard of file items in a static ItemStore, together with the
 * copy-or-move choice and an item type, and drives paste work from it. storeItems fills the
 * clipboard, and isPasteAllowed decides whether a paste into a given folder may happen. startPaste
 * and startWithMode launch a SingleActionThread or BatchThread that share this instance's fields
 * (client, items, mode, messages, existingItems, resultCode) with the runnables posted through the
 * handler. showResult, showNoPermission and buildMessage turn the messages map into dialogs, and
 * saveRecord registers the pasted item through AccountLoader. setCurrentPath records the source
 * folder as static state, which the move checks and the "Deleted" message read.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.WebApiClient;

public class ClipboardStore {
	
	/**
	 * Static, so the clipboard contents and flags are shared by every ClipboardStore instance.
	 */
	static ItemStore store = new ItemStore();
	
	WebApiClient client;
	
	Context context;

	List items = null;

	/**
	 * Starts at 10; startWithMode overwrites it, while startPaste leaves it unchanged.
	 */
	int mode = 10;

	/**
	 * Keyed by "Exsit", "NoPermission", "ShortCut", "Deleted", "Changed" and "Copying", and read
	 * by showResult, showNoPermission and buildMessage.
	 */
	HashMap messages = null;

	/**
	 * Collects the items that got status 409 (see statusLabel); showResult makes this the items
	 * list before asking whether to overwrite.
	 */
	List existingItems = null;

	String path = "";

	/**
	 * Set by startPaste to "1" or "0"; buildParams uses it as the default share flag.
	 */
	String shareFlag = "0";

	String otherFlag = "1";

	ProgressDialog progressDialog = null;

	final Handler handler = new Handler();

	/**
	 * Reset to 0 before each batch thread starts.
	 */
	int doneCount = 0;

	ResultCallback listener = null;

	/** The code that stopped the last batch, or 0. */
	int resultCode = 0;

	String userId = "";

	String userKey = "";

	final Runnable successRunnable = new ManagerSuccessRunnable(this);

	final Runnable errorRunnable = new ManagerErrorRunnable(this);
	
	/**
	 * Source folder of the clipboard, set through setCurrentPath. It must be set before
	 * isPasteAllowed is asked about a stored folder that is being moved rather than copied.
	 */
	private static String currentPath = null;

	asia.proxure.keepdatatab.FileItem lastResult = null;

	final Runnable closeRunnable = new ManagerCloseRunnable(this);
	
	public ClipboardStore(Context context) {
		this.context = context;
	}

	// Maps a server status to the key under which the item is reported
	String statusLabel(int statusCode, FileItem fileItem) {
		// Unknown statuses return null. 4092 and 4093 share the "Copying" key, so they are
		// reported together.
		String result = null;

		if (statusCode == 404) {
			result = "Deleted";
		} else if (statusCode == 409) {
			// Only 409 also records the item, so existingItems must be non-null before this runs.
			this.existingItems.add(fileItem);
			result = "Exsit";
		} else if (statusCode == 410) {
			result = "Changed";
		} else if (statusCode == 4092) {
			result = "Copying";
		} else if (statusCode == 4093) {
			result = "Copying";
		}

		return result;
	}

	public static List getStoredItems() {
		return store.getItems();
	}

	public static void setCurrentPath(String path) {
		currentPath = path;
	}

	void saveRecord(String destPath, String comment, String otherFlag) {
		// The identifier is the folder path from AccountLoader plus the first stored item's root
		// path. With destPath "/FOLDER/a" it becomes "PUT:/FOLDER/a:" followed by that text.
		String identifier = AccountLoader.findFolderPath(this.path);
		identifier += ((FileItem) getStoredItems().get(0)).getRootPath();

		if (destPath != null) {
			identifier = "PUT:" + destPath + ":" + identifier;
		}

		AccountLoader accountLoader = new AccountLoader(this.context);

		boolean sameOwner = otherFlag == "1";
		accountLoader.registerFile(((FileItem) getStoredItems().get(0))
				.getRelativePath(), identifier, "other_app", comment, "0", sameOwner);

		accountLoader.close();

		// The clipboard is emptied and -1 reported only when a listener is set; without one, the
		// stored items remain.
		if (this.listener != null) {
			getStoredItems().clear();
			this.listener.onResult(-1);
		}
	}

	void showAlert(String msg, boolean showCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(ResourceLookup.getConfirmTitleId());
		builder.setMessage(msg);

		// Without cancel, the dialog has a single OK button (OkClickListener). With cancel, it
		// offers overwrite (ConfirmClickListener) and a cancel button with no action.
		if (!showCancel) {
			builder.setPositiveButton(ResourceLookup.getOkButtonId(), new OkClickListener(this));
		} else {
			builder.setPositiveButton(ResourceLookup.getOverwriteButtonId(), new ConfirmClickListener(this));
			builder.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
		}

		builder.show();
	}

	public static void storeItems(List items, int itemCount, boolean isCopy) {
		store.setItems(items);
		store.setCopyMode(itemCount);
		store.setCopyAction(isCopy);
	}

	public static boolean isPasteAllowed(int itemType, String currentPath, String folderMode) {
		boolean result = false;

		// A null or empty clipboard never allows a paste, and only the first stored item is
		// examined.
		if (store.getItems() != null && store.getItems().size() != 0) {
			FileItem fileItem = (FileItem) getStoredItems().get(0);
			result = true;

			// A folder may not go into itself, across share roots or into mode "3" folders
			if (!store.isCopyAction()) {
				// Moving folder "/FOLDER/a" into the current path "/FOLDER/a/b" is refused by the
				// startsWith check.
				if (currentPath.equals(fileItem.getFullPath())) {
					result = false;
				} else if (fileItem.isFolder() && currentPath.startsWith(fileItem.getPath())) {
					result = false;
				} else if (fileItem.isFolder() && ClipboardStore.currentPath.startsWith("/SHAREFOLDER")
						&& !toRootPath(currentPath).equals(toRootPath(ClipboardStore.currentPath))) {
					result = false;
				} else if (fileItem.isFolder() && "3".equals(folderMode)) {
					result = false;
				}
			}

			if (result) {
				// Even a permitted move or copy needs the stored type, set by storeItems, to equal
				// itemType.
				result = store.getCopyMode() == itemType;
			}
		}

		return result;
	}

	boolean isDifferentUser(String fileName, boolean sharedStatus, String remoteId) {
		// Returns false only when fileName equals the configured name or sharedStatus is true, and
		// remoteId is also empty or equal to that name.
		boolean result = true;

		if (fileName.equals(AppSettings.getName()) || sharedStatus) {
			if ("".equals(remoteId) || AppSettings.getName().equals(remoteId)) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * For argument 24, returns creator, last editor, editor name and null. Otherwise, archived
	 * items supply their own values and others supply the current user's. The last slot is null
	 * for a folder being moved; otherwise it holds the share flag, which for an archived non-root
	 * item comes from that item.
	 */
	String[] buildParams(FileItem fileItem, int musicDirectionState) {
		String[] result = new String[4];

		result[0] = "";
		result[1] = "";
		result[2] = "";
		result[3] = "";

		if (musicDirectionState == 24) {
			result[0] = fileItem.getCreatorName();
			result[1] = fileItem.getLastEditor();
			result[2] = fileItem.getEditorName();
			result[3] = null;
		} else {
			String value = this.shareFlag;

			if (fileItem.isArchived()) {
				result[0] = fileItem.getOwnerId();
				result[1] = fileItem.getOwnerName();
				result[2] = fileItem.getDisplayName();

				if (!fileItem.isRootFolder()) {
					value = fileItem.isShared() ? "1" : "0";
				}
			} else {
				result[0] = AppSettings.getName();
				result[1] = AppSettings.getAddress();
				result[2] = FileUtils.getCurrentDate();
			}

			// isCopyAction is static clipboard state, so this depends on the last storeItems call,
			// not on this instance.
			result[3] = (!store.isCopyAction() && fileItem.isFolder()) ? null : value;
		}

		return result;
	}

	// Keeps only the first two non-empty path segments
	private static String toRootPath(String fullPath) {
		String result = "";

		// "/SHAREFOLDER/team/docs" splits into "", "SHAREFOLDER", "team", "docs"; indexes 1 and 2
		// are kept, giving "/SHAREFOLDER/team".
		String[] parts = fullPath.split("/");

		for (int i = 0; i < parts.length; ++i) {
			if (i < 3 && !"".equals(parts[i])) {
				result += "/" + parts[i];
			}
		}

		return result;
	}

	/**
	 * Throws on an empty clipboard. Returns true only when the first stored item is a folder being
	 * moved.
	 */
	public static boolean isShareFolder() {
		FileItem fileItem = (FileItem) getStoredItems().get(0);

		return !store.isCopyAction() && fileItem.isFolder();
	}

	final void showResult() {
		// Mode 24, like a paste outside a share folder, replaces items with existingItems and asks
		// whether to overwrite. Both paths need messages to hold "Exsit", or toString fails on
		// null.
		if (this.mode == 24) {
			this.items.clear();
			this.items = this.existingItems;

			String msg = messages.get("Exsit").toString();
			msg = ResourceLookup.getCopyFilesExistedText(this.context, msg);

			showAlert(msg, true);
		} else {
			// A share-folder destination that already holds some of the items skips the question
			// and starts OverwriteThread behind a progress dialog.
			if (this.path.startsWith("/SHAREFOLDER") && messages.containsKey("Exsit")) {
				if (this.progressDialog == null) {
					this.progressDialog = DialogHelper.createProgressDialog(this.context);
				}

				OverwriteThread overwriteThread = new OverwriteThread(this);
				overwriteThread.start();
			} else {
				this.items.clear();
				this.items = this.existingItems;

				String msg = messages.get("Exsit").toString();
				msg = ResourceLookup.getCopyFilesExistedText(this.context, msg);

				showAlert(msg, true);
			}
		}
	}

	final void showNoPermission() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(ResourceLookup.getConfirmTitleId());

		// Requires the "NoPermission" key; OK continues through NoPermissionClickListener.
		String msg = messages.get("NoPermission").toString();
		msg = ResourceLookup.getCopyFilesNoPermissionText(this.context, msg);

		builder.setMessage(msg);

		builder.setPositiveButton(ResourceLookup.getOkButtonId(), new NoPermissionClickListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	final StringBuffer buildMessage() {
		// Sections appear in a fixed order (ShortCut, Deleted, Changed, Copying), separated by a
		// blank line. The buffer stays empty when none of the keys are present.
		StringBuffer result = new StringBuffer();

		if (messages.containsKey("ShortCut")) {
			String msg = messages.get("ShortCut").toString();
			msg = ResourceLookup.getCopyFilesNoShortcutText(this.context, msg);

			result.append(msg);
		}

		if (messages.containsKey("Deleted")) {
			if (!"".equals(result.toString())) {
				result.append("\n\n");
			}

			// The "Deleted" text names the source folder taken from the static currentPath.
			String currentPath = ClipboardStore.currentPath;
			currentPath = ResourceLookup.resolveFolderPath(this.context, currentPath, Constants.FOLDER_NAMES);

			String msg = messages.get("Deleted").toString();
			msg = ResourceLookup.getItemNoLongerLocatedText(this.context, currentPath, msg);

			result.append(msg);
		}

		if (messages.containsKey("Changed")) {
			if (!"".equals(result.toString())) {
				result.append("\n\n");
			}

			String msg = messages.get("Changed").toString();
			msg = ResourceLookup.getSharedFolderMessageText(this.context, msg, this.mode);

			result.append(msg);
		}

		if (messages.containsKey("Copying")) {
			if (!"".equals(result.toString())) {
				result.append("\n\n");
			}

			String msg = ResourceLookup.getCopyingWaitText(this.context, true);
			result.append(msg);

			result.append("\n" + messages.get("Copying").toString());
		}

		return result;
	}

	private void startSingleAction() {
		// An existing progress dialog is reused rather than stacked.
		if (this.progressDialog == null) {
			this.progressDialog = DialogHelper.createProgressDialog(this.context);
		}

		SingleActionThread actionThread = new SingleActionThread(this);
		actionThread.start();
	}

	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	public void setUser(String userId, String userKey) {
		this.userId = userId;
		this.userKey = userKey;
	}

	public void startPaste(String destPath, boolean isShared, List items) {
		this.path = destPath;
		this.shareFlag = isShared ? "1" : "0";

		this.client = new WebApiClient(this.context);

		// Exactly one stored item that is checked takes the single-item thread; otherwise the
		// whole clipboard is processed in a batch.
		if (getStoredItems().size() == 1 && ((FileItem) getStoredItems().get(0)).isChecked()) {
			startSingleAction();
		} else {
			if (this.progressDialog == null) {
				this.progressDialog = DialogHelper.createProgressDialog(this.context);
			}

			this.doneCount = 0;
			this.items = getStoredItems();
			BatchThread batchThread = new BatchThread(this);
			batchThread.start();
		}
	}

	public void startWithMode(List items, int itemCount) {
		// The second argument becomes the mode, and the batch runs over the given list instead of
		// the clipboard.
		this.mode = itemCount;
		this.client = new WebApiClient(this.context);

		if (this.progressDialog == null) {
			this.progressDialog = DialogHelper.createProgressDialog(this.context);
		}

		this.doneCount = 0;
		this.items = items;
		BatchThread batchThread = new BatchThread(this);
		batchThread.start();
	}
}
