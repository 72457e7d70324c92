/*
 * Click handler that asks the editor held statically by PdfDrawPanel to delete the currently
 * selected shapes.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// 指定図形削除
class DeleteShapeClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    DeleteShapeClickListener(PdfDrawPanel panel) {
        super();
        this.panel = panel;
    }
    @Override
    public void onClick(View v) {
        PdfDrawPanel.editor.deleteSelected();
    }
};
