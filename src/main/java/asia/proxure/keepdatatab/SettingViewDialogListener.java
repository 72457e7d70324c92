package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.TextView;

class SettingViewDialogListener implements DialogCallbacks {
    final SettingView settingView;
    /**
     * True routes confirmation to confirmSelection, false to confirmAltSelection.
     */
    private final boolean showMode;

    SettingViewDialogListener(SettingView settingView, boolean value) {
        this.settingView = settingView;
        this.showMode = value;
    }

    /**
     * Item and text callbacks are left empty; only confirmation acts.
     */
    @Override
    public void onItemChecked(int index, boolean isChecked) {
    }

    @Override
    public void onNameEntered(String value, boolean isChecked, TextView title) {
    }

    @Override
    public void onDialogAction(AlertDialog dialog, int which) {
        if (this.showMode) {
            this.settingView.confirmSelection(dialog, which);
        } else {
            this.settingView.confirmAltSelection(dialog, which);
        }
    }
}
