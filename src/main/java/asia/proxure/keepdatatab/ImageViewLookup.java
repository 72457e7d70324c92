/*
 * Caches an ImageView found by id inside a given view; the lookup runs on the first call and
 * repeats only while it still yields null.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.ImageView;

public class ImageViewLookup {
    private View view;
    private int viewId;
    private ImageView imageView;

    public ImageViewLookup(View view, int viewId) {
        this.view = view;
        this.viewId = viewId;
    }

    public ImageView getImageView() {
        if (imageView == null)
            imageView = (ImageView) view.findViewById(viewId);
        return imageView;
    }
}
