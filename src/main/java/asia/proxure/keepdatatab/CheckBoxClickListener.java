/*
 * Keeps a folder's offline flag in step with its row CheckBox. The listener is built per row with
 * the adapter and position, and it writes the box state into that FolderInfo. When the box is
 * cleared, it posts the folder to the adapter's static handler, then asks the service UI handler
 * to redraw.
 */
package asia.proxure.keepdatatab;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final OfflineItemAdapter adapter;

    private final int position;

    CheckBoxClickListener(final OfflineItemAdapter adapter, final int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View button) {

        final boolean ischecked = ((CheckBox) button).isChecked();
        ((FolderInfo) adapter.items.get(position)).setOffline(Boolean.valueOf(ischecked));

        // Only clearing the box sends the folder, carried in obj, so a handler can remove its
        // local copies. Checking it sends nothing here.
        if (!ischecked && OfflineItemAdapter.handler != null) {
            final Message m = new Message();
            m.obj = this.adapter.items.get(position);
            OfflineItemAdapter.handler.sendMessage(m);
        }

        if (OfflineService.uiHandler != null) {
            OfflineService.uiHandler.sendEmptyMessage(0);
        }

    }
}
