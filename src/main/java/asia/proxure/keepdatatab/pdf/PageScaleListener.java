/*
 * Each pinch step turns the gesture's scale factor into a bounded step, applies that step to the
 * accumulated display matrix around the gesture focus, and pushes the combined matrix to the image
 * view and the editor.
 */
package asia.proxure.keepdatatab.pdf;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom around the fingers, kept between half the fitted scale and MAX_SCALE. Shapes follow
 * the new matrix.
 */
class PageScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    static final float MAX_SCALE = 5;

    final PdfPageEditorView activity;
    PageScaleListener(PdfPageEditorView activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float[] values = new float[9];
        activity.imageMatrixDisplay.getValues(values);
        float current = values[Matrix.MSCALE_X];
        // A zero or negative scale would make the division below fail or flip the image, so that
        // step is skipped but still reported as handled.
        if (current <= 0) {
            return true;
        }
        // The clamp applies to the resulting scale, not the step. With current 2 and a step of 4,
        // target 8 becomes 5 and factor 2.5, so the zoom stops exactly at MAX_SCALE.
        float target = current * detector.getScaleFactor();
        target = Math.max(activity.fitScale / 2, Math.min(MAX_SCALE, target));
        float factor = target / current;

        activity.baseMatrixDisplay.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // The combined matrix is rebuilt as the bitmap fit followed by the accumulated display
        // matrix, so successive steps build up in baseMatrixDisplay.
        activity.imageMatrixDisplay.set(activity.baseMatrixBitmap);
        activity.imageMatrixDisplay.postConcat(activity.baseMatrixDisplay);
        activity.imageViewer.setImageMatrix(activity.imageMatrixDisplay);
        activity.editorControl.setBaseMatrix2(activity.imageMatrixDisplay);
        activity.scaleFactor = 0;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
