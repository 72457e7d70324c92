package asia.proxure.keepdatatab.pdf;

import android.view.View;

class ActionTwoClickListener implements View.OnClickListener {
    final PdfDrawPanel panel;
    ActionTwoClickListener(PdfDrawPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // Calls redo on the static editor shared through PdfDrawPanel.
        PdfDrawPanel.editor.redo();
    }
};
