/*
 * UI-thread task that closes the progress dialog and reports the status left in pageNo by a failed
 * folder load. Status 8 only pops the folder. A 404 shows a toast. A 410 shows either a
 * reset-confirm dialog or a toast. Any other code goes to DialogHelper.showError, and the folder
 * is then popped.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.Toast;

import java.net.HttpURLConnection;

import asia.proxure.keepdatatab.util.ResourceLookup;
import jp.co.nsw.appnowtab.R;

class FolderResultRunnable implements Runnable {
	
	final ShareFolderView folderView;
	
	FolderResultRunnable(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void run() {
		if (folderView.progressDialog != null) {
			folderView.progressDialog.dismiss();
			folderView.progressDialog = null;
		}
		if (folderView.pageNo == 8) {
			folderView.popFolder();
			
		} else {
			if (folderView.pageNo == HttpURLConnection.HTTP_NOT_FOUND) {
				Toast.makeText(folderView, R.string.folder_not_found, Toast.LENGTH_LONG).show();
				
			} else if (folderView.pageNo == HttpURLConnection.HTTP_GONE) {
				// The reset dialog appears only when a tab tag is saved and the missing folder is
				// the saved path. OK resets that function's folder, and cancel only switches to
				// the saved tab.
				if (!"".equals(ShareFolderView.savedTabTag) 
						&& ShareFolderView.savedPath.equals(folderView.currentFolder.getPath())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(folderView);
					builder.setTitle(R.string.confrim_title);
					builder.setMessage(R.string.conf_reset_upfolder_not_be_found);
					builder.setPositiveButton(R.string.btn_com_ok, new ResetFolderConfirmClickListener(this));
					builder.setOnCancelListener(new ResetFolderCancelListener(this));
					builder.create().show();
					
				} else {
					Toast.makeText(folderView, ResourceLookup.getShareFolderGoneId(), Toast.LENGTH_LONG).show();
				}
				
			} else {
				new DialogHelper(folderView.getApplicationContext()).showError(folderView.pageNo);
			}
			folderView.popFolder();
		}
	}
}
