/*
 * Pairs a bitmap with a rotation in degrees, set to 0 by the constructor, and reports width and
 * height with the rotation taken into account; a null bitmap gives 0 for both.
 */
package asia.proxure.keepdatatab;

import android.graphics.Bitmap;

public class RotatedBitmap {

	private Bitmap bitmap;

	private int rotation;

	public RotatedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isRotated() {
		// True for odd multiples of 90: 90 gives 1 and 270 gives 3, while 0 and 180 give even
		// quotients.
		return ((rotation / 90) % 2) != 0;
	}

	public int getWidth() {
		return (bitmap == null ? 0 : (isRotated() ? bitmap.getWidth() : bitmap.getHeight()));
	}

	public int getHeight() {
		return (bitmap == null ? 0 : (isRotated() ? bitmap.getHeight() : bitmap.getWidth()));
	}

}
