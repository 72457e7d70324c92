/*
 * Builds thumbnails bounded by thumbSize pixels. loadDrawable reads /LOCALFOLDER paths through the
 * offline store and fetches other paths from the web API, while decodeScaledBitmap downsamples a
 * local image file. preloadThumbnails copies the item list and loads it on a new thread.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.net.WebApiClient;

public class ThumbnailLoader extends ImageLoader {
	/**
	 * Because this field is static, the size passed to the latest constructor applies to every
	 * loader.
	 */
	protected static int thumbSize = 80;

	public ThumbnailLoader(Context c, int size) {
		super(c);
		thumbSize = size;
	}

	public static Drawable loadDrawable(String path) {
		Drawable d = null;
		if (path.startsWith("/LOCALFOLDER")) {
			// The local item is written to a temp file, decoded, and then deleted.
			String output = OfflineService.getApp().getTempDir() + path;
			OfflineService.openItemFile(path, output);
			d = decodeScaledBitmap(output);
			new File(output).delete();
		} else {
			byte[] data = new WebApiClient(context).fetchThumbnail(path, "", thumbSize, thumbSize);
			if (data == null) {
				Logger.logErrorAlways("AppNow", "Thumbnail get error");
				return null;
			}
	    	Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
	    	if (src == null) {
	    		return null;
	    	}
	    	// Only bitmaps taller than thumbSize are scaled, to thumbSize high with the width in
	    	// proportion, so 160x240 at 80 becomes 53x80.
	    	if (src.getHeight() > thumbSize) {
	    		src = Bitmap.createScaledBitmap(src, thumbSize * src.getWidth() / src.getHeight(), thumbSize, true);
	    	}
	    	d = new BitmapDrawable(src);
		}
    	return d;
	}

	/* package */ static Drawable decodeScaledBitmap(String path) {
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
        options.inSampleSize = 1;
        // The first decode reads only the dimensions into outWidth and outHeight.
        options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		float largest = (options.outHeight < options.outWidth) ? options.outWidth  : options.outHeight;
		// The sample size is the longer side divided by thumbSize, so 800 px at 80 gives 10, and
		// values below 1 decode at full size.
		options.inSampleSize = (int) largest / thumbSize;
		options.inJustDecodeBounds = false;
		try {
			bmp = BitmapFactory.decodeFile(path, options);
			if (bmp != null) {
				int s = (bmp.getWidth() > bmp.getHeight()) ? bmp.getWidth() : bmp.getHeight();
				// The longer side is then scaled to exactly thumbSize, so 100x50 at 80 becomes
				// 80x40.
				bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * thumbSize / s, bmp.getHeight() * thumbSize / s, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (bmp == null) ? null : new BitmapDrawable(bmp);
	}

	public void preloadThumbnails(List items) {
		// Copying the list keeps the background loop apart from later changes to the caller's
		// list.
		List thumbs = new ArrayList();
		thumbs.addAll(items);
		final Thread th = new Thread(new ThumbnailLoadRunnable(this, thumbs));
		th.start();
	}
}
