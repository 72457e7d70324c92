/*
 * Receives thumbnails delivered by PageIndex.loadBitmap and puts each into the gallery ImageView
 * whose tag equals the page path, if such a view is still shown.
 */
package asia.proxure.keepdatatab.pdf;

import android.graphics.Bitmap;
import android.widget.ImageView;

// サムネルロードコールバック
class PdfThumbLoadCallback implements BitmapCallback {
    final PdfThumbAdapter adapter;
    PdfThumbLoadCallback(PdfThumbAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String v) {
        ImageView view = (ImageView)adapter.gallery.findViewWithTag(v);
        if(view != null){
            view.setImageBitmap(bitmap);
            view.invalidate();
        }
    }
}
