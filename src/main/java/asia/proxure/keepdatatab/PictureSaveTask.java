package asia.proxure.keepdatatab;

import android.graphics.Bitmap;

import asia.proxure.keepdatatab.history.AccountLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves the page on a background thread, then posts moveRunnable to the page handler.
 */
class PictureSaveTask extends Thread {
    final AlbumPageView view;

    PictureSaveTask(AlbumPageView album) {

        this.view = album;
    }

    @Override
    public void run() {
        try {
            // The writer is created once, on the first save, and reused by later saves.
            if (view.commentHelper == null) {
                view.commentHelper = new CacheWriter(view.filePath);
            }

            if (view.fromCamera) {
                OutputStream fos;
                File dst = new File(view.filePath);
                fos = new FileOutputStream(dst);

                view.bitmap.compress(Bitmap.CompressFormat.JPEG, view.settings.getImageQuality(), fos);
                fos.close();

                view.commentHelper.write(view.filePath, null, view.comment);
                CameraPathProvider.refresh();
            } else {
                StringBuilder linkStringBuilder = new StringBuilder();
                // The link is base URL, a slash, then root path; base X and root a/b give X/a/b.
                linkStringBuilder.append(view.app.getBaseUrl()).append("/").append(view.currentItem.getRootPath());
                String linkString = linkStringBuilder.toString();

                view.commentHelper.write(view.filePath, linkString, view.comment);

                String path = AccountLoader.buildRemotePath(view.currentItem.getPath(), view.currentItem.getRootPath(), view.currentItem.getFullPath());

                AccountLoader pictureHelper = new AccountLoader(view);
                pictureHelper.registerFile(linkString, path, "picture", view.currentItem.getTitle(), "0", view.currentItem.isShared());
                pictureHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the move is posted whether or not saving failed.
        view.handler.post(view.moveRunnable);
    }
}
