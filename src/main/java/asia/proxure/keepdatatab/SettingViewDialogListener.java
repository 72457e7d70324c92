/*
 * Routes the button action of the settings selection dialog to one of two confirmation prompts on
 * SettingView. The prompt is fixed by the boolean given at construction; item checks and name
 * entry are ignored.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.TextView;

class SettingViewDialogListener implements DialogCallbacks {
    final SettingView settingView;
    /**
     * True (function folders) routes confirmation to showResetConfirm, false (file types) to
     * showClearConfirm.
     */
    private final boolean showMode;

    SettingViewDialogListener(SettingView settingView, boolean value) {
        this.settingView = settingView;
        this.showMode = value;
    }

    /**
     * No-op; this listener reacts only to the dialog's button.
     */
    @Override
    public void onItemChecked(int index, boolean isChecked) {
    }

    @Override
    public void onNameEntered(String value, boolean isChecked, TextView title) {
    }

    @Override
    public void onDialogAction(AlertDialog dialog, int which) {
        // The dialog and button index are passed on unchanged.
        if (this.showMode) {
            this.settingView.showResetConfirm(dialog, which);
        } else {
            this.settingView.showClearConfirm(dialog, which);
        }
    }
}
