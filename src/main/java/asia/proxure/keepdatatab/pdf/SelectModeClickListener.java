/*
 * Switches the PdfDrawPanel editor to the SELECT tool and refreshes the buttons; unlike the drag
 * button, it leaves selections untouched.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// 編集モード選択
class SelectModeClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    SelectModeClickListener(PdfDrawPanel panel) {
        super();
        this.panel = panel;
    }
    @Override
    public void onClick(View v) {
        PdfDrawPanel.editor.setShapeType(ToolMode.SELECT);
        PdfDrawPanel.updateButtons();
    }
};
