package asia.proxure.keepdatatab;

import android.graphics.drawable.Drawable;

/**
 * One thumbnail the loader thread has finished: the path it was loaded for and the drawable
 * (null when loading failed). ThumbnailLoadRunnable hands it to ImageLoadHandler in a message.
 */
class LoadedThumbnail {
	final ImageLoader loader;
	private Drawable drawable;
	private String path;

	/* package */ LoadedThumbnail(ImageLoader l) {
		loader = l;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable d) {
		drawable = d;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String p) {
		path = p;
	}
}
