package asia.proxure.keepdatatab.pdf;

import android.view.View;

// 書き込みモードの切り替え
class NoteClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    NoteClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Notes on shows the draw panel and, as when a saved file is loaded, forces flick mode
        // off and disables it. Notes off returns to dragging with nothing selected.
        boolean on = !activity.btnNote.isSelected();
        activity.btnNote.setSelected(on);
        if (on) {
            activity.drawLayout.setVisibility(View.VISIBLE);
            activity.drawLayout.bringToFront();
            activity.flickFix.setSelected(false);
            activity.flickFix.setEnabled(false);
        } else {
            activity.editorControl.deselectAll();
            activity.editorControl.setShapeType(ToolMode.DRAG);
            PdfDrawPanel.updateButtons();
            activity.drawLayout.setVisibility(View.GONE);
            activity.flickFix.setEnabled(true);
        }
        FlickClick.showArrows(activity);
    }
}
