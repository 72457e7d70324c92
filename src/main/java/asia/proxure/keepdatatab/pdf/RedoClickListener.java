/*
 * Click handler that asks the editor held statically by PdfDrawPanel to redo.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

class RedoClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    RedoClickListener(PdfDrawPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        PdfDrawPanel.editor.redo();
    }
};
