/*
 * Callback that receives a loaded drawable together with the path it was loaded for.
 */
package asia.proxure.keepdatatab;

import android.graphics.drawable.Drawable;

public interface DrawableLoadCallback {
	public void onLoaded(Drawable drawable, String path);
}
