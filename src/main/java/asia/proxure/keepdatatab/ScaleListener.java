package asia.proxure.keepdatatab;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of the album page: scales translateMatrix about the fingers' focus and redraws the
 * image with base and translate combined, as loading does. The shown scale stays between fitScale
 * (half the fitted size) and eight times that (four times the fitted size).
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final AlbumPageView pageView;
	private final float[] values = new float[9];

	ScaleListener(AlbumPageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (pageView.bitmap == null) {
			return false;
		}
		pageView.drawMatrix.getValues(values);
		float current = values[android.graphics.Matrix.MSCALE_X];
		float factor = detector.getScaleFactor();
		float next = current * factor;
		if (next < pageView.fitScale) {
			factor = pageView.fitScale / current;
		} else if (next > pageView.fitScale * 8f) {
			factor = pageView.fitScale * 8f / current;
		}
		pageView.translateMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		pageView.drawMatrix.set(pageView.baseMatrix);
		pageView.drawMatrix.postConcat(pageView.translateMatrix);
		pageView.imageView.setImageMatrix(pageView.drawMatrix);
		return true;
	}
}
