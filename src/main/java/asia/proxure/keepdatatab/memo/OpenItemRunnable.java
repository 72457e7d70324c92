/*
 * UI-thread step that closes any progress dialog and opens owner.selectedItem when one is set.
 * Image files, judged by owner.fileName, open in AlbumPageView from a one-item KeepDataList,
 * started for a result. Other files go through FileOpener, which uses open when the root path ends
 * in ".fvrt" and dispatchOpen otherwise.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Intent;

import asia.proxure.keepdatatab.AlbumPageView;
import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.KeepDataList;
import asia.proxure.keepdatatab.FileOpener;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileTypes;

import java.util.ArrayList;
import java.util.List;

class OpenItemRunnable implements Runnable {
	final ChatMemoController owner;

	OpenItemRunnable(ChatMemoController view){
		owner = view;
	}
	
	@Override
	public void run() {
		if(owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		// A null selectedItem leaves only the dialog dismissal, and nothing is opened.
		if(owner.selectedItem != null) {
			if(FileTypes.isImageFile(owner.fileName)) {
				KeepDataList keepDataList = new KeepDataList();
				List list_ = new ArrayList<Object>();
				list_.add(owner.selectedItem);
				int pos = keepDataList.findIndexOf(list_, owner.fileName);
				Intent intent = new Intent(owner.activity, AlbumPageView.class);
				intent.putExtra("POSITION", pos);
				intent.putExtra("FROM_LIST_ID", Constants.FROM_LIST_ALBUM);
				intent.putExtra("ACTION_ID", 5);
				intent.putExtra("ALBUM_DATALIST", keepDataList);
				owner.activity.startActivityForResult(intent, 4);
			} else {
				FileOpener fileOpener = new FileOpener(owner.activity, (AppBean)owner.activity.getApplication());
				if(owner.selectedItem.getRootPath().endsWith(".fvrt"))
					fileOpener.open(owner.selectedItem, 5);
				else
					fileOpener.dispatchOpen(owner.selectedItem, 5);
			}
		}
	}
}
