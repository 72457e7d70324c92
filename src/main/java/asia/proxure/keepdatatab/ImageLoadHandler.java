/*
 * Delivers a LoadedThumbnail message to the callback registered in the loader for its path.
 * Messages for paths with no registered callback are dropped.
 */
package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
	final ImageLoader loader;

	/* package */ ImageLoadHandler(ImageLoader l) {
		loader = l;
	}

	@Override
	public void handleMessage(Message msg) {
		LoadedThumbnail thumb = (LoadedThumbnail)msg.obj;
		if (loader.callbacks.containsKey(thumb.getPath())) {
			DrawableLoadCallback cb = (DrawableLoadCallback)loader.callbacks.get(thumb.getPath());
			cb.onLoaded(thumb.getDrawable(), thumb.getPath());
		}
	}
}
