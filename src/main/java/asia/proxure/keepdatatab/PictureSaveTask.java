/*
 * Background thread that saves a picture from an album page, registers it through an
 * AccountLoader, and then posts the page's moveRunnable to its handler, even after a caught
 * exception. A camera shot is written to filePath as JPEG at the quality from the settings, gets
 * its comment, and is registered under the loader's folder path. Any other picture gets its
 * comment with a link into the temp folder and is registered under a remote path built from the
 * current item.
 */
package asia.proxure.keepdatatab;

import android.graphics.Bitmap;

import asia.proxure.keepdatatab.history.AccountLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class PictureSaveTask extends Thread {
    final AlbumPageView view;

    PictureSaveTask(AlbumPageView album) {

        this.view = album;
    }

    @Override
    public void run() {
        try {
            // The comment writer is created on the first save and kept on the view for later
            // saves.
            if (view.commentHelper == null) {
                view.commentHelper = new SaveTask(view.filePath);
            }

            if (view.fromCamera) {
                OutputStream fos;
                File dst = new File(view.filePath);
                fos = new FileOutputStream(dst);

                view.bitmap.compress(Bitmap.CompressFormat.JPEG, view.settings.getImageQuality(), fos);
                fos.close();

                // A camera shot has no link string, so only the comment is written.
                view.commentHelper.write(view.filePath, null, view.comment);
                // The shot goes into the album's upload folder under its own name.
                AccountLoader queue = new AccountLoader(view);
                queue.registerFile(view.filePath, queue.getFolderPath(0) + dst.getName(), "picture", "0", "2", false);
                queue.close();
                CameraPathProvider.refresh();
            } else {
                StringBuilder linkStringBuilder = new StringBuilder();
                // The copy to send is the temp folder, a slash, then root path, where the download
                // was put: temp X and root a/b give X/a/b.
                linkStringBuilder.append(view.app.getTempDir()).append("/").append(view.currentItem.getRootPath());
                String linkString = linkStringBuilder.toString();

                view.commentHelper.write(view.filePath, linkString, view.comment);

                // The remote path is built from the item's path, root path and full path together.
                String path = AccountLoader.buildRemotePath(view.currentItem.getPath(), view.currentItem.getRootPath(), view.currentItem.getFullPath());

                AccountLoader pictureHelper = new AccountLoader(view);
                pictureHelper.registerFile(linkString, path, "picture", view.currentItem.getTitle(), "0", view.currentItem.isShared());
                pictureHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.handler.post(view.moveRunnable);
    }
}
