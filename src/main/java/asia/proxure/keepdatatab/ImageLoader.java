/*
 * Caches drawables by path and keeps one callback per requested path. getDrawable returns a cached
 * drawable at once; otherwise it registers the callback and returns null, and ImageLoadHandler
 * later delivers the drawable.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.HashMap;

public class ImageLoader {
	protected HashMap thumbnails;
	protected HashMap callbacks;
	protected Handler handler;
	/**
	 * Because this field is static, the context of the most recently built loader is shared by
	 * every instance.
	 */
	protected static Context context;
	protected boolean halted = false;

	public ImageLoader(Context c) {
		context = c;
		thumbnails = new HashMap();
		callbacks = new HashMap();
	}

	public Drawable getDrawable(String path, DrawableLoadCallback callback) {
		Drawable d;
		if (thumbnails.containsKey(path)) {
			d = (Drawable) thumbnails.get(path);
		} else {
			callbacks.put(path, callback);
			handler = new ImageLoadHandler(this);
			d = null;
		}
		return d;
	}

    public void haltLoading() {
        halted = true;
    }

    public void resumeLoading() {
        halted = false;
    }
}
