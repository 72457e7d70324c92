/*
 * Runs when a folder load in the search result view ends. It closes the progress dialog and clears
 * the loading flag. Away from the search root, it swaps in all loaded items and updates the path
 * stack. pageIndex then acts as a result code: 8 is success, 404 and 410 show their toasts, and
 * any other value goes to DialogHelper.showError; in each case it is reset to 0.
 */
package asia.proxure.keepdatatab;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class SearchFinishedUpdater implements Runnable {
	SearchFinishedUpdater(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}

		owner.loadFlag = false;
		if (!owner.currentPath.equals(owner.searchRootPath)) {
			owner.fileItems = owner.allItems;
			// Going to the parent entry saves the current path on the stack; any other move
			// restores the previous path from the stack when there is one.
			if (owner.selectedPath.equals(owner.parentFolderLabel)) {
				owner.pathStack.push(owner.currentPath);
			} else if (!owner.pathStack.isEmpty()) {
				owner.currentPath = (String) owner.pathStack
						.pop();
			}
		}
		// The search bar is refreshed on success only at the search root.
		if (owner.pageIndex == 8) {
			owner.pageIndex = 0;
			if (owner.currentPath.equals(owner.searchRootPath)) {
				owner.updateSearchBar();
			}
		} else {
			if (owner.pageIndex == 404) {
				Toast.makeText(
						owner,
						R.string.folder_not_found,
						Toast.LENGTH_LONG).show();
			} else if (owner.pageIndex == 410) {
				Toast.makeText(
						owner,
						R.string.conf_sharefolder_gone,
						Toast.LENGTH_LONG).show();
			} else {
				DialogHelper dh = new DialogHelper(
						owner.getApplicationContext());
				dh.showError(owner.pageIndex);
			}
			owner.pageIndex = 0;
		}
	}

}
