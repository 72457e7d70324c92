/*
 * Refreshes the search result screen after a load. An empty result gets an empty page list and the
 * no-data text, and the adapter is refreshed. The result count is shown only at the search root,
 * the search bar is updated, and the progress dialog is closed last.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.nsw.appnowtab.R;

class SearchUpdater implements java.lang.Runnable {
    SearchUpdater(SearchResultView owner) {
        this.owner = owner;
    }

    final SearchResultView owner;

    @Override
    public void run() {
        if(this.owner.fileItems.size() == 0) {
            // Replaces the page list rather than clearing it; this method only ever makes the
            // no-data text visible.
            this.owner.pageItems = new ArrayList();
            this.owner.noDataText.setVisibility(View.VISIBLE);
        }

        this.owner.refreshAdapter(true);
        TextView commentView = (TextView)this.owner.findViewById(R.id.txtComment);
        if(this.owner.currentPath.equals(this.owner.searchRootPath)) {
            commentView.setText(this.owner.getString(R.string.search_count, new Object[]{Integer.valueOf(this.owner.fileItems.size())}));
        } else {
            commentView.setText("");
        }

        this.owner.updateSearchBar();
        if(this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
            this.owner.progressDialog = null;
        }

    }
}
