/*
 * Click handler that opens the options dialog of the editor held statically by PdfDrawPanel.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

class OptionsDialogClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    OptionsDialogClickListener(PdfDrawPanel panel) {
    super();
    this.panel = panel;
    }
    @Override
    public void onClick(View v) {
    PdfDrawPanel.editor.showOptionsDialog();
    }
};
