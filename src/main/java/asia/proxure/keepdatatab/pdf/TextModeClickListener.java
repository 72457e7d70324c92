/*
 * Click handler that switches the editor held by PdfDrawPanel to the TEXT drawing tool, then
 * refreshes the toolbar buttons.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// テキスト
class TextModeClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    TextModeClickListener(PdfDrawPanel panel) {
        super();
        this.panel = panel;
    }
    @Override
    public void onClick(View v) {
        PdfDrawPanel.editor.setShapeType(ToolMode.TEXT);
        PdfDrawPanel.updateButtons();
    }
};
