/*
 * Thumbnail callback that finds the row's ImageView by the cache-key tag set in getView and shows
 * the drawable. It does nothing if no view carries that tag any more, for example after the row
 * was rebound, or if the drawable is null.
 */
package asia.proxure.keepdatatab;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ThumbnailCallback implements DrawableLoadCallback {
  final FileListAdapter adapter;
  
  ThumbnailCallback(FileListAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void onLoaded(Drawable drawable, String cacheKey) {
    ImageView imageView = (ImageView) adapter.listView.findViewWithTag(cacheKey);

    if ((imageView != null) && (drawable != null)) {
      imageView.setImageDrawable(drawable);
      imageView.invalidate();
    }
  }  
}
