/*
 * Loads and shows a folder listing in album, memo or audio mode, acts on the listed items, and
 * separately loads the shared-folder list for a listener. Background threads fill shared fields
 * (scheduleList, listAdapter, shareFolders, errorCode) and then post runnables to handler. That
 * handler binds to the looper of the thread that constructs the controller. The item actions use
 * listView, scheduleList and listAdapter, which are set only by load and the thread it starts.
 * Loads open a progress dialog that the posted runnables dismiss.
 */
package asia.proxure.keepdatatab.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import asia.proxure.keepdatatab.AlbumPageView;
import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.AttachmentSaver;
import asia.proxure.keepdatatab.FavoriteController;
import asia.proxure.keepdatatab.FileActionHandler;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileListAdapter;
import asia.proxure.keepdatatab.FileOpener;
import asia.proxure.keepdatatab.KeepDataList;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.PopupMenuWindow;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.WebApiClient;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListController {

	ScheduleLoadListener listener = null;

	/**
	 * Shared with the posted runnables, which dismiss it and set it to null; load and reload
	 * create one only when none is open.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Holds the FileItem entries of the current folder listing, filled by FolderContentLoadThread.
	 */
	List scheduleList;
	List shareFolders;
	/**
	 * The workers post finishLoad, showList and showError on this handler, so those runnables run
	 * on the constructing thread.
	 */
	final Handler handler = new Handler();

	/**
	 * Written by worker threads and read by the runnables they post; reset to 0 at the start of
	 * each load and reload.
	 */
	int errorCode = 0;
	/**
	 * Sub-path appended after the mode's root directory in buildFolderPath.
	 */
	String folderPath = "";
	ListView listView;
	FileListAdapter listAdapter = null;
	Context context;
	WebApiClient api;
	int viewMode = Constants.ALBUM;
	PrefStore settings = null;

	final Runnable finishLoad = new ListLoadDoneRunnable(this);
	final Runnable showList = new ListShowRunnable(this);
	final Runnable showError = new ListErrorRunnable(this);

	public ScheduleListController(Context context) {
		this.context = context;
		this.api = new WebApiClient(context);
		this.settings = new PrefStore(context);
	}

	/**
	 * No menu appears when the current mode's function flag in settings is true. Otherwise the
	 * item's menu is built, shown at the view, and its choices are routed to ListMenuItemListener.
	 */
	void showMenu(View v, FileItem item) {
		if (this.viewMode == Constants.ALBUM
				&& DialogHelper.isTrueFlag(this.settings.getFuncAlbum())) {
			return;
		} else if (this.viewMode == Constants.MEMO
				&& DialogHelper.isTrueFlag(this.settings.getFuncMemo())) {
			return;
		} else if (this.viewMode == Constants.AUDIO
				&& DialogHelper.isTrueFlag(this.settings.getFuncRecord())) {
			return;
		}

		List menuItems = ListItem.buildItems(this.context, item, true);
		PopupMenuWindow popup = new PopupMenuWindow(this.context, v);
		popup.setItems(menuItems);
		popup.showList(240, 16.0F);
		popup.setItemCallback(new ListMenuItemListener(this, menuItems, item));
	}

	/**
	 * Requires a network connection. It opens the rename dialog over the current list and reloads
	 * the folder when that dialog reports status 0.
	 */
	void showFolderPicker(FileItem selected) {
		if (!DialogHelper.isNetworkConnected(this.context)) {
			DialogHelper.showNetworkError(this.context);
		} else {
			FileActionHandler handler = new FileActionHandler(this.context);
			handler.showRenameDialog(this.scheduleList, selected, buildFolderPath());
			handler.setResultListener(new FolderActionDoneListener(this));
		}
	}

	/**
	 * Example: in album mode with photos dir "Photos" and folderPath "trip", the result is
	 * "/FOLDER/Photos/trip". An unknown mode leaves the root empty, so the result begins
	 * "/FOLDER//".
	 */
	final String buildFolderPath() {
		AppBean app = (AppBean) this.context.getApplicationContext();
		String rootPath = "";

		if (this.viewMode == Constants.ALBUM) {
			rootPath = app.getPhotosDir();
		} else if (this.viewMode == Constants.MEMO) {
			rootPath = app.getMemoDir();
		} else if (this.viewMode == Constants.AUDIO) {
			rootPath = app.getRecorderDir();
		}

		return String.format("/FOLDER/%s/%s", new Object[] { rootPath, this.folderPath });
	}

	/**
	 * Saves the single item as an attachment with code 23 and reloads the folder when the result
	 * is 0.
	 */
	final void showFileDialog(final FileItem selected) {
		if (!DialogHelper.isNetworkConnected(this.context)) {
			DialogHelper.showNetworkError(this.context);
		} else {
			AttachmentSaver saver = new AttachmentSaver(this.context);
			List files = new ArrayList();
			files.add(selected);
			saver.saveAttachments(files, 23);
			saver.setResultCallback(new ItemActionDoneListener(this));
		}
	}

	/**
	 * Wraps the single item in a list and adds it to favorites; no reload follows.
	 */
	final void showShareDialog(final FileItem selected) {
		if (!DialogHelper.isNetworkConnected(this.context)) {
			DialogHelper.showNetworkError(this.context);
		} else {
			List files = new ArrayList();
			files.add(selected);
			FavoriteController fav = new FavoriteController(this.context);
			fav.saveFavorites(files);
		}
	}

	/**
	 * Starts the shared-folder load, whose outcome reaches the listener through finishLoad. Unlike
	 * load, it does not reset WebApiClient.cancelled.
	 */
	public void reload() {
		if (this.progressDialog == null) {
			this.progressDialog = DialogHelper.createProgressDialog(this.context);
		}
		this.errorCode = 0;

		ShareFolderLoadThread thread = new ShareFolderLoadThread(this);
		thread.start();
	}

	public void setListener(ScheduleLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Items whose isCopyDone is true are left alone. Selector 5 on an image opens the album pager
	 * at that image's index in scheduleList. Everything else goes to FileOpener, and a 404 or 409
	 * result from it reloads the folder.
	 */
	public void onItemAction(final FileItem selected, int selector) {
		if (!DialogHelper.isNetworkConnected(this.context)) {
			DialogHelper.showNetworkError(this.context);
		} else if (selected.isCopyDone()) {
		} else {
			if (selector == 5 && FileTypes.isImageFile(selected.getRootPath())) {
				KeepDataList datalist = new KeepDataList();
				int pos = datalist.findIndexOf(this.scheduleList, selected.getRootPath());

				Intent intent = new Intent(this.context, AlbumPageView.class);
				intent.putExtra("POSITION", pos);
				intent.putExtra("SDCARD", false);
				intent.putExtra("FROM_LIST_ID", Constants.ALBUM);
				intent.putExtra("ALBUM_DATALIST", datalist);
				this.context.startActivity(intent);
			} else {
				AppBean app = (AppBean) this.context.getApplicationContext();
				FileOpener worker = new FileOpener(this.context, app);
				worker.setFromListId(this.viewMode);
				worker.dispatchOpen(selected, selector);
				worker.setListener(new ShareLoadErrorListener(this));
			}
		}
	}

	/**
	 * Stores the arguments so the callback listeners can reload the same folder later. It then
	 * clears the global cancel flag and starts FolderContentLoadThread, which posts showList or
	 * showError.
	 */
	public void load(String folderName, ListView listView, int viewMode) {
		this.listView = listView;
		this.folderPath = folderName;
		this.viewMode = viewMode;
		WebApiClient.cancelled = false;
		if (this.progressDialog == null) {
			this.progressDialog = new DialogHelper(this.context).showProgressDialog(0, false);
		}
		this.errorCode = 0;
		FolderContentLoadThread task = new FolderContentLoadThread(this);
		task.start();
	}

}
