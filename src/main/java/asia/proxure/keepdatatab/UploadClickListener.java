package asia.proxure.keepdatatab;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.util.FileTypes;

import jp.co.nsw.appnowtab.R;

/**
 * Upload of the import list: every marked file is queued for CloudService into the album's
 * upload folder under its own name, the folder is remembered as the next import path, and the
 * list closes with RESULT_OK. The send tab shows the queue.
 */
class UploadClickListener implements View.OnClickListener {
	final SelectFolderView view;

	UploadClickListener(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.selectedList = new ArrayList();
		for (int i = 0; i < view.fileList.size(); i++) {
			FileItem item = (FileItem) view.fileList.get(i);
			if (item.isMarked() && item.isDownloadable()) {
				view.selectedList.add(item);
			}
		}
		if (view.selectedList.isEmpty()) {
			return;
		}
		AccountLoader queue = new AccountLoader(view);
		String folder = queue.getFolderPath(0);
		for (int i = 0; i < view.selectedList.size(); i++) {
			String path = ((FileItem) view.selectedList.get(i)).getRelativePath();
			String name = new File(path).getName();
			String kind = FileTypes.isVideo(name) ? "video" : FileTypes.isImageFile(name) ? "picture" : "file";
			queue.registerFile(path, folder + name, kind, "0", "2", false);
		}
		queue.close();
		view.settingsStore.setImportPath(view.currentDir);
		Toast.makeText(view, view.getString(R.string.upload_count, view.selectedList.size()), Toast.LENGTH_SHORT).show();
		view.setResult(Activity.RESULT_OK);
		RunningActivities.finishActivity(view.getClass().getSimpleName(), view);
	}
}
