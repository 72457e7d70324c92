/*
 * Fills the attachment picker's list. It builds a FileListAdapter from the pending items and file
 * list, shows the refresh button and the folder's display path, then updates the page buttons.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import asia.proxure.keepdatatab.FileListAdapter;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.ResourceLookup;

import jp.co.nsw.appnowtab.R;

class FileListLoader implements Runnable {

    final AttachFileSelectActivity activity;

    FileListLoader(AttachFileSelectActivity activity) {
    	this.activity = activity;
    }

	@Override
	public void run() {

		activity.dismissProgress();

		activity.pager = new FileListAdapter(activity, activity.pendingItems, activity.fileList);
        // Owner names are shown only for folders whose path starts with /SHAREFOLDER.
        activity.pager.setShowOwner(activity.currentFolder.startsWith("/SHAREFOLDER"));
		activity.pager.setActionListener(new MemoListItemListener(this));
		activity.setListAdapter(activity.pager);
		ImageView image = (ImageView) activity.findViewById(R.id.btnReflesh);
		image.setVisibility(View.VISIBLE);

        String ownName = activity.currentFolder;
		// The raw folder path is turned into a display name with PATH_LOCAL before it goes into
		// the path label.
		String showName = ResourceLookup.resolveFolderPath(activity.getApplicationContext(), ownName, Constants.PATH_LOCAL);
        TextView pathView = (TextView) activity.findViewById(R.id.txtDirName);
        pathView.setText(showName);

		activity.updatePageButtons();

		// Dismisses and nulls the picker's progress dialog field as well, so it is not dismissed
		// twice.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
