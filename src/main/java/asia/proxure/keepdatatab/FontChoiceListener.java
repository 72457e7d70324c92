/*
 * Saves the tapped row index of the font dialog as the PDF note font and closes the dialog; the
 * index follows the item order that SettingViewFontClickListener builds.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class FontChoiceListener implements DialogInterface.OnClickListener {
    final SettingViewFontClickListener fontListener;

    FontChoiceListener(SettingViewFontClickListener fontListener) {
        this.fontListener = fontListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fontListener.settingView.settings.setPdfNoteFont(which);
        dialog.dismiss();
    }
}
