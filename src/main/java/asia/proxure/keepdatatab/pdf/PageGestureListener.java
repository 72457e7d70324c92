package asia.proxure.keepdatatab.pdf;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap shows or hides the title bar. A double tap edits the text note under it in select mode,
 * otherwise it zooms to full size at that point from the fitted page and fits the page again from
 * any other zoom. In flick mode a sideways fling turns the page.
 */
class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
    // ページめくりとみなす横移動（ピクセル）
    static final float FLING_DISTANCE = 100;

    final PdfPageEditorView activity;
    PageGestureListener(PdfPageEditorView activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        activity.toggleTitleBar();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (activity.btnNote.isSelected() && PdfShapeUtils.isSelectMode(activity.editorControl.getShapeType())) {
            activity.showTextEditDialog(e, true);
            return true;
        }
        float[] values = new float[9];
        activity.imageMatrixDisplay.getValues(values);
        // scaleFactor is set only by centerPage; the capped fit of a newly shown page is fitScale.
        if (activity.scaleFactor != 0 || Math.abs(values[Matrix.MSCALE_X] - activity.fitScale) < 0.001f) {
            activity.zoomAt(e);
        } else {
            activity.centerPage();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || !activity.flickFix.isSelected()) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < FLING_DISTANCE || Math.abs(dx) < Math.abs(dy)) {
            return false;
        }
        // A fling to the left shows the next page.
        activity.goToPage(dx < 0 ? activity.currentPage + 1 : activity.currentPage - 1);
        return true;
    }
}
