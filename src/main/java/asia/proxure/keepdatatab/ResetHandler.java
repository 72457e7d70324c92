/*
 * Runs on a given Looper to handle messages whose obj is a FolderInfo. It marks the service ready
 * on every message. It then wipes the folder's local file list and item directory and sets INIT,
 * except while that folder heads the pending list and is in a state other than INIT,
 * DOWNLOADFINISH or WAIT.
 */
package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

class ResetHandler extends Handler {

    ResetHandler(final Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(final Message msg) {

        // ready is set before the null check, so even a message without a folder sets it.
        OfflineService.ready = true;

        final FolderInfo folderInfo = (FolderInfo) msg.obj;

        if (folderInfo == null) {
            return;
        }

        boolean isDownload = OfflineService.getPendingList() != null
                && OfflineService.getPendingList().size() > 0
                && OfflineService.getPendingList().get(0) == folderInfo;

        // When the folder heads the queue in, for example, CHECKING or SYNC, its files are left
        // alone. The download worker's own offline checks wipe them instead.
        if (folderInfo.getStatus() == SyncStatus.INIT
                || folderInfo.getStatus() == SyncStatus.DOWNLOADFINISH
                || folderInfo.getStatus() == SyncStatus.WAIT || !isDownload) {

            folderInfo.files.clear();
            final File table = new File(OfflineService.getItemFilePath(folderInfo));
            if (table.isDirectory() && table.exists()) {
                for (final File f : table.listFiles()) {
                    if (f.isFile() && f.exists()) {
                        f.delete();
                    }
                }
                table.delete();
            }
            folderInfo.setStatus(SyncStatus.INIT);
        }

    }
}
