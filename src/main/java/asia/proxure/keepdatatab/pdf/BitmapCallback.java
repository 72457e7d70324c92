/*
 * Receives a loaded bitmap together with the path it was loaded for.
 */
package asia.proxure.keepdatatab.pdf;

import android.graphics.Bitmap;

// サムネイル読み込み完了の通知
interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String path);
}
