/*
 * Click handler that opens the style dialog of the editor held statically by PdfDrawPanel.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

class StyleClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    StyleClickListener(PdfDrawPanel panel) {
        super();
        this.panel = panel;
    }
    @Override
    public void onClick(View v) {
        PdfDrawPanel.editor.showStyleDialog();
    }
};
