/*
 * Click handler that switches the editor held by PdfDrawPanel to the STRAIGHT drawing tool, then
 * refreshes the toolbar buttons.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// 直線
class StraightModeClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    StraightModeClickListener(PdfDrawPanel panel) {
        super();
        this.panel = panel;
    }
    @Override
    public void onClick(View v) {
        PdfDrawPanel.editor.setShapeType(ToolMode.STRAIGHT);
        PdfDrawPanel.updateButtons();
    }
};
