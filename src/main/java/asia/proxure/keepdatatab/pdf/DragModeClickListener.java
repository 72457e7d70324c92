/*
 * Click handler that switches the editor held by PdfDrawPanel to the DRAG tool, deselects all
 * shapes, then refreshes the toolbar buttons.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// 編集モードドラッグ
class DragModeClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    DragModeClickListener(PdfDrawPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        PdfDrawPanel.editor.setShapeType(ToolMode.DRAG);
        PdfDrawPanel.editor.deselectAll();
        PdfDrawPanel.updateButtons();
    }
};
