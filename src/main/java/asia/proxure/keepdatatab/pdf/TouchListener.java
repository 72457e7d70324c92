package asia.proxure.keepdatatab.pdf;

import android.view.MotionEvent;
import android.view.View;

/**
 * Routes touches on the page: with notes on, drawing tools draw and the select tool selects and
 * moves shapes; everything else pans, zooms and turns pages.
 */
class TouchListener implements View.OnTouchListener {
    final PdfPageEditorView activity;
    TouchListener(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Nothing to touch until a page is shown.
        if (activity.pageImage == null) {
            return true;
        }
        if (activity.btnNote.isSelected()) {
            ToolMode mode = activity.editorControl.getShapeType();
            if (PdfShapeUtils.isDrawMode(mode)) {
                return activity.handleEditTouch(event);
            }
            if (PdfShapeUtils.isSelectMode(mode)) {
                return activity.handleDrawTouch(event);
            }
        }
        return activity.handlePanTouch(event);
    }
}
