package asia.proxure.keepdatatab;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import asia.proxure.keepdatatab.history.AccountLoader;

/**
 * A row of the upload queue asks whether to take that file out of the queue; yes removes it and
 * reads the queue again. The file itself stays on the device.
 */
class ItemClickListener implements AdapterView.OnItemClickListener, PageIndexListener {

	final UploadingFileList fileList;

	private ContentValues selected = null;

	/**
	 * The rows are read through the list's adapter, which setFileList keeps current; the list given
	 * here is only the first one read.
	 */
	ItemClickListener(UploadingFileList fileList, List items) {
		this.fileList = fileList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = (ContentValues) parent.getItemAtPosition(position);
		DialogHelper dialog = new DialogHelper(fileList);
		dialog.setListener(this);
		// Type 8 asks to delete a file, by name.
		dialog.showConfirmDialog(UploadingListAdapter.getFileName(selected), 8);
	}

	@Override
	public void onIndexSelected(int index) {
		if (index == 0 && selected != null) {
			new AccountLoader(fileList).clearData(selected.getAsLong(AccountLoader.ID));
			selected = null;
			fileList.loadFiles();
		}
	}
}
