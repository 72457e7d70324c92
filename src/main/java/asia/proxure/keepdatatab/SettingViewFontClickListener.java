/*
 * Shows a single-choice dialog of the two PDF note fonts with the stored font preselected;
 * FontChoiceListener saves the tapped row and closes the dialog.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class SettingViewFontClickListener implements View.OnClickListener {
    final SettingView settingView;

    SettingViewFontClickListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        // Gothic sits at index 0 and Mincho at 1, so the stored font value doubles as the list
        // index.
        CharSequence[] items = new CharSequence[]{this.settingView.getString(R.string.pdfnote_font_gothic), this.settingView.getString(R.string.pdfnote_font_mincho)};
        int checkItem = this.settingView.settings.getPdfNoteFont();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.settingView);
        builder.setTitle(R.string.pdfnote_font);
        builder.setSingleChoiceItems(items, checkItem, new FontChoiceListener(this));
        AlertDialog sortAlert = builder.create();
        sortAlert.show();
    }
}
