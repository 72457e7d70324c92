package asia.proxure.keepdatatab.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One page image of the open PDF: the local file it is downloaded to and whether it has arrived.
 * The pages of the PDF shown now are kept in a static list (index 0 is page 1), shared by the
 * viewer, the background downloader and the thumbnail gallery, together with the thumbnails
 * decoded so far. (history.PageIndex is a different thing: a page number and a total.)
 */
public class PageIndex {

    // サムネイルの最大幅
    static final int THUMBNAIL_WIDTH = 120;

    private static List<PageIndex> pages = null;
    private static final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
    private static final Set<String> loading = new HashSet<String>();

    private final String filePath;
    private volatile String path;
    private volatile boolean downloaded = false;

    PageIndex(String filePath) {
        this.filePath = filePath;
        this.path = filePath;
    }

    /**
     * The page list, or null while no page of a PDF has arrived. The viewer asks on the main
     * thread; a background downloader still ending after a reset (the viewer resets before it
     * stops the downloader) gets an empty list, so it finds no more pages and ends.
     */
    public static List<PageIndex> getPages() {
        List<PageIndex> list = pages;
        if (list == null && Looper.myLooper() != Looper.getMainLooper()) {
            return new ArrayList<PageIndex>();
        }
        return list;
    }

    /**
     * Builds the list for a PDF of count pages from the local file of the page that arrived
     * first. Page files differ only in the number before ".jpg", so "doc-2.jpg" for page 2 gives
     * "doc-5.jpg" for page 5.
     */
    public static void create(int count, String pagePath, int pageNo) {
        reset();
        String suffix = "-" + pageNo + ".jpg";
        String base = pagePath.endsWith(suffix) ? pagePath.substring(0, pagePath.length() - suffix.length()) : pagePath;
        List<PageIndex> list = new ArrayList<PageIndex>();
        for (int i = 1; i <= count; i++) {
            list.add(new PageIndex(base + "-" + i + ".jpg"));
        }
        pages = list;
    }

    /**
     * Forgets the pages and the thumbnails of the PDF that was shown.
     */
    public static void reset() {
        pages = null;
        synchronized (thumbnails) {
            for (Bitmap bitmap : thumbnails.values()) {
                bitmap.recycle();
            }
            thumbnails.clear();
            loading.clear();
        }
    }

    /**
     * Returns the thumbnail of a page file if it was decoded already. Otherwise, when the file is
     * there, it is decoded in the background and handed to the callback on the main thread, and
     * null is returned.
     */
    public static Bitmap loadBitmap(final String path, final BitmapCallback callback) {
        synchronized (thumbnails) {
            Bitmap bitmap = thumbnails.get(path);
            if (bitmap != null || loading.contains(path) || !new File(path).exists()) {
                return bitmap;
            }
            loading.add(path);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final Bitmap thumbnail = decodeThumbnail(path);
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (thumbnails) {
                            // A reset while decoding drops the result.
                            if (!loading.remove(path) || thumbnail == null) {
                                return;
                            }
                            thumbnails.put(path, thumbnail);
                        }
                        callback.onBitmapLoaded(thumbnail, path);
                    }
                });
            }
        }).start();
        return null;
    }

    static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMBNAIL_WIDTH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // 表示に使うファイル
    public String getPath() {
        return path;
    }

    // ダウンロード先のファイル
    public String getFilePath() {
        return filePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded, String path) {
        this.path = path;
        this.downloaded = downloaded;
    }

    // ダウンロード済みでファイルがあるとき
    public boolean isReady() {
        return downloaded && new File(path).exists();
    }
}
