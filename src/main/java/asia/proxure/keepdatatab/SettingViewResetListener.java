/*
 * Confirms a reset of the checked function folders. For each checked item it saves a FolderConfig
 * with the item's type as mode, enabled set to 1 and an empty root path. It then posts message 4
 * so SettingViewHandler re-checks whether any folder configuration exists, and dismisses the
 * selection dialog.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.content.DialogInterface;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.FolderConfig;

class SettingViewResetListener implements DialogInterface.OnClickListener {
    final SettingView settingView;
    private final AlertDialog selectDialog;

    SettingViewResetListener(SettingView settingView, AlertDialog dialog) {
        this.settingView = settingView;
        this.selectDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < this.settingView.selectItems.size(); i++) {
            ListItem item = (ListItem) this.settingView.selectItems.get(i);
            if (item.isChecked()) {
                FolderConfig setting = new FolderConfig();
                setting.setMode(item.getType());
                setting.setEnabled(1);
                setting.setRootPath("");
                new AccountLoader(this.settingView).saveFolderConfig(setting);
            }
        }
        this.settingView.handler.sendEmptyMessage(4);
        this.selectDialog.dismiss();
    }
}
