/*
 * Loads thumbnails for the image items, in list order, on a background thread. Each result is
 * cached in the loader and, when a handler exists, posted to it. Checked items are decoded from
 * their relative path as a local file, and the others go through loadDrawable with their path.
 */
package asia.proxure.keepdatatab;

import android.graphics.drawable.Drawable;
import android.os.Message;

import java.util.List;

import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.Logger;

class ThumbnailLoadRunnable implements Runnable {
	final ThumbnailLoader loader;
	private final List items;

	/* package */ ThumbnailLoadRunnable(ThumbnailLoader l, List list) {
		loader = l;
		items = list;
	}

	@Override
	public void run() {
		for (int i = 0; i < items.size(); i++) {
			if (FileTypes.isImage(((FileItem) items.get(i)).getRootPath())) {
				Drawable d;
				String s;
				if (((FileItem) items.get(i)).isChecked()) {
					s = ((FileItem) items.get(i)).getRelativePath();
					d = ThumbnailLoader.decodeScaledBitmap(s);
				} else {
					s = ((FileItem) items.get(i)).getPath();
					d = ThumbnailLoader.loadDrawable(s);
				}
				// A null result is cached as well, so later getDrawable calls for that path return
				// null without registering a callback.
				loader.thumbnails.put(s, d);
				LoadedThumbnail thumb = new LoadedThumbnail(loader);
				thumb.setDrawable(d);
				thumb.setPath(s);
				if (loader.handler != null) {
					Message msg = loader.handler.obtainMessage(0, thumb);
					loader.handler.sendMessage(msg);
				}
			}
			// halted is checked only after each item, so the item in progress always finishes
			// before the loop stops.
			if (loader.halted) {
				Logger.logErrorAlways("AppNow", "Thread Halt!!");
				break;
			}
		}
	}
}
