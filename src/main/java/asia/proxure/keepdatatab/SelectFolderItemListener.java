package asia.proxure.keepdatatab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Rows of the import list. A folder (or the parent entry) is opened. A file is shown: in MODE 2
 * (a phone-book picture) tapping it picks it and returns its path as FILE_PATH; otherwise it opens
 * in the viewer, and its menu offers the same. Marks switch the upload button on while any file
 * is marked.
 */
class SelectFolderItemListener implements FileActionListener, CheckChangeListener {
	final SelectFolderView view;

	SelectFolderItemListener(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(int position) {
		FileItem item = view.listAdapter.getFileItem(position);
		if (item.isFolder()) {
			view.openItem(item);
		} else if (view.mode == 2) {
			Intent data = new Intent();
			data.putExtra("FILE_PATH", item.getRelativePath());
			view.setResult(Activity.RESULT_OK, data);
			RunningActivities.finishActivity(view.getClass().getSimpleName(), view);
		} else {
			view.openFile(item);
		}
	}

	@Override
	public void onItemLongClick(int position) {
		onItemClick(position);
	}

	@Override
	public void onDropMenuClick(View anchor, int position) {
		FileItem item = view.listAdapter.getFileItem(position);
		if (item.isFolder()) {
			view.openItem(item);
		} else {
			view.showDisplayMenu(anchor, item);
		}
	}

	@Override
	public void onCheckChanged(boolean selectAll) {
		boolean marked = false;
		for (int i = 0; i < view.fileList.size(); i++) {
			if (((FileItem) view.fileList.get(i)).isMarked()) {
				marked = true;
				break;
			}
		}
		view.uploadButton.setEnabled(marked);
	}
}
