/*
 * Loads one folder's contents in the background for the schedule list controller. The folder path
 * comes from the controller's view mode and folder path. Every subfolder is kept, but files are
 * kept only if they match the view mode; the result is sorted and wrapped in a fresh
 * FileListAdapter. Success and failure are handed to the UI thread by posting the controller's
 * showList or showError runnable on its handler.
 */
package asia.proxure.keepdatatab.calendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.CheckBoxVisibility;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileListAdapter;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FolderFirstComparator;

class FolderContentLoadThread extends Thread {

	final ScheduleListController controller;

	FolderContentLoadThread(ScheduleListController controller) {
		this.controller = controller;
	}

	public void run() {
		// The list is replaced before the fetch, so on the error path the controller is left
		// holding an empty list.
		this.controller.scheduleList = new ArrayList();
		String path = this.controller.buildFolderPath();

		ApiResponse response = this.controller.api.fetchFolder(path, 2);

		// A 404 falls through to the listing path like status 0. Any other non-zero status is
		// stored in errorCode and shown through showError.
		if (response.getStatus() != 0 && response.getStatus() != 404) {
			this.controller.errorCode = response.getStatus();
			this.controller.handler.post(this.controller.showError);
		} else {
			List files = response.getItems();

			for (int i = 0; i < files.size(); i++) {
				FileItem item = (FileItem) files.get(i);
				if (item.isFolder()) {
					FileItem fi = new FileItem();
					fi.setFromFolder(item, path);
					this.controller.scheduleList.add(fi);
				} else {
					boolean allowed = false;
					// A view mode other than album, memo or audio leaves allowed false, so only
					// folders are listed.
					if (this.controller.viewMode == Constants.ALBUM) {
						allowed = FileTypes.isImageFile(item.getName())
								|| FileTypes.isVideo(item.getName());
					} else if (this.controller.viewMode == Constants.MEMO) {
						allowed = FileTypes.isText(item.getName());
					} else if (this.controller.viewMode == Constants.AUDIO) {
						allowed = FileTypes.isAudio(item.getName());
					}
					if (allowed) {
						FileItem fi = new FileItem();
						fi.setFromFile(item, path);
						this.controller.scheduleList.add(fi);
					}
				}
			}

			Collections.sort(this.controller.scheduleList, new FolderFirstComparator("",
					this.controller.settings.getSortId()));

			// The previous adapter's thumbnail cache is cleared before that adapter is replaced.
			if (this.controller.listAdapter != null) {
				this.controller.listAdapter.clearThumbnailCache();
			}
			// The adapter is built on this worker thread but only attached to the ListView later,
			// when showList runs on the UI thread.
			this.controller.listAdapter = new FileListAdapter(this.controller.context,
					this.controller.scheduleList, this.controller.listView);
			this.controller.listAdapter.setCheckVisibility(CheckBoxVisibility.GONE);
			this.controller.listAdapter.setActionListener(new ItemActionListener(this));

			this.controller.handler.post(this.controller.showList);
		}
	}
}
