/*
 * Confirms removal of the checked file types. The title of each checked item in
 * settingView.selectItems, prefixed with a dot, is removed from AppFileStore. Message 3 then makes
 * SettingViewHandler re-check whether files remain, and so whether the clear button is enabled,
 * and the selection dialog is dismissed.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.content.DialogInterface;

import asia.proxure.keepdatatab.history.AppFileStore;

class SettingViewDeleteListener implements DialogInterface.OnClickListener {
    final SettingView settingView;
    private final AlertDialog selectDialog;

    SettingViewDeleteListener(SettingView settingView, AlertDialog dialog
    ) {
        this.settingView = settingView;
        this.selectDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppFileStore fileStore = new AppFileStore(this.settingView.getApplicationContext());
        for (int i = 0; i < this.settingView.selectItems.size(); i++) {
            ListItem item = (ListItem) this.settingView.selectItems.get(i);
            if (item.isChecked()) {
                fileStore.removeChoice("." + item.getTitle());
            }
        }
        this.settingView.handler.sendEmptyMessage(3);
        this.selectDialog.dismiss();
    }
}
