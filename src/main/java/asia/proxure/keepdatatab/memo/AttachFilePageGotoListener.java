/*
 * Shows a dialog listing every page of the attach-file list, with AttachFilePageItemListener
 * handling the pick.
 */
package asia.proxure.keepdatatab.memo;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class AttachFilePageGotoListener implements View.OnClickListener {
    final AttachFileSelectActivity activity;

    AttachFilePageGotoListener(AttachFileSelectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String[] items = new String[this.activity.pageInfo.getPageCount()];
        for (int i = 0; i < this.activity.pageInfo.getPageCount(); i++) {
            // Labels are one-based: with three pages the entries read the page string followed by
            // 1, 2 and 3.
            items[i] = this.activity.getString(R.string.page) + (i + 1);
        }
        new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.page_goto)).setItems(items, new AttachFilePageItemListener(this)).show();
    }
}
