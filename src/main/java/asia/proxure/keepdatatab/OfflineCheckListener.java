package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.CheckBox;

/**
 * The offline screen's option: ask before syncing the folders a server check found changed.
 */
class OfflineCheckListener implements View.OnClickListener {
    final OfflineView view;

    OfflineCheckListener(final OfflineView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        OfflineService.getSettings().setCheckIsOver(((CheckBox) v).isChecked());
    }
}
