/*
 * Sync button handler for a folder row. Without network it shows an error dialog; otherwise it
 * queues the row's folder through OfflineService.addPending for the download worker.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class SyncButtonClickListener implements View.OnClickListener {
    final OfflineItemAdapter adapter;

    private final int position;

    SyncButtonClickListener(final OfflineItemAdapter adapter, final int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {

        // ready is cleared on every click, even when no network means nothing is queued.
        OfflineService.ready = false;
        if (!DialogHelper.isNetworkConnected(this.adapter.context)) {
            new AlertDialog.Builder(this.adapter.context).setTitle(R.string.offline_dialog_title_error)
            .setMessage(R.string.offline_dialog_message_networkerror)
            .setPositiveButton(R.string.btn_com_ok, null).show();
        } else {
            OfflineService.addPending((FolderInfo) this.adapter.items.get(position));

        }

    }
}
