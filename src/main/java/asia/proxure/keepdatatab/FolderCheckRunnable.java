/*
 * Background worker that re-checks every folder in OfflineService.doneList against the server, one
 * at a time from the head. It lists the remote tree into subFolders, lets OfflineService.diffItems
 * compare it and tracks in OfflineService.active whether anything changed. A 404 marks the folder
 * DELETED unless it is already MODIFY. After the last folder of a pass, if a change was seen,
 * CacheCleaner's handler gets message 1. start and stop manage one low-priority thread as in the
 * download worker.
 */
package asia.proxure.keepdatatab;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import asia.proxure.net.ApiResponse;
import asia.proxure.net.ChangeType;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.FolderType;

public class FolderCheckRunnable implements Runnable {

    private Context context = null;

    private volatile Thread thread;

    private boolean stopped = false;

    public FolderCheckRunnable(final Context context) {
        this.context = context;
    }

    /**
     * Same depth-first flat listing as the download worker, but without its auto-sync and offline
     * checks. folderType is only passed down the recursion.
     */
    private int listRemoteFiles(final String ResourceName, final FolderType folderType,
                                final List subfolders) {
        int ret = -1;
        FileItem fi;
        ApiResponse resp = null;
        String displayName;
        List objects;

        if (OfflineService.fileTransfer == null) {
            return ret;
        } else if (!DialogHelper.isNetworkConnected(this.context)) {
            return ret;
        }

        int countSelect = 7;
        resp = OfflineService.fileTransfer.fetchEntry(ResourceName, countSelect);
        int code = resp.getStatus();

        if (code != 0) {
            ret = code;
            return ret;
        } else {
            objects = resp.getItems();

            for (final Iterator iter = objects.iterator(); iter.hasNext(); ) {
                fi = (FileItem) iter.next();
                displayName = "/" + fi.getName();

                // Skip if folder is CHAT or Trash
                if ("/.CHAT.".equals(displayName) || "/.Trash.".equals(displayName)) {
                    continue;
                }

                fi.setParentPath(ResourceName);
                fi.setChecked(true);

                subfolders.add(fi);

                if (fi.isFolder()) {
                    ret = listRemoteFiles(fi.getPath(), folderType, subfolders);
                    if (ret != 0) {
                        return ret;
                    }
                }
            }
        }
        return 0;
    }

    private void sleepQuietly(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void start() {
        if (thread == null) {
            stopped = false;
            thread = new Thread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            stopped = true;
            thread = null;
        }
    }

    @Override
    public void run() {

        // The loop ends once stop has set the flag. Without network or with an empty doneList it
        // sleeps a second and retries.
        while (!stopped) {

            if (!DialogHelper.isNetworkConnected(this.context)) {
                sleepQuietly(1000);
                continue;
            }

            if (OfflineService.doneList.size() == 0) {
                // An empty queue resets active, so a later pass starts from no change seen.
                OfflineService.active = false;
                sleepQuietly(1000);
                continue;
            }

            final FolderInfo folderInfo = (FolderInfo) OfflineService.doneList.get(0);

            int ret = -1;

            if (OfflineService.uiHandler != null) {
                OfflineService.uiHandler.sendEmptyMessage(0);
            }

            final List subfolders = new ArrayList<FileItem>();

            synchronized (folderInfo) {
                ret = listRemoteFiles(folderInfo.getResourceName(), folderInfo.getFolderType(),
                        subfolders);

                // A 404 falls through to the code below, so the folder can be marked deleted
                // instead of being dropped.
                if (ret == 404) {
                    // handled below: the folder is marked as deleted
                } else if (ret == 401) {
                    OfflineService.doneList.remove(folderInfo);
                    OfflineService.doneList.clear();
                    LoginView.logout(this.context, 2);
                    continue;
                } else if (ret != 0) {
                    OfflineService.doneList.remove(folderInfo);
                    continue;
                }
            }

            folderInfo.subFolders = subfolders;

            if (OfflineService.uiHandler != null) {
                OfflineService.uiHandler.sendEmptyMessage(0);
            }

            // active is only raised here, never lowered per folder, so one changed folder keeps it
            // true for the rest of the pass.
            final boolean actived = OfflineService.diffItems(folderInfo);

            if (actived) {
                OfflineService.active = true;
            }

            if (ret == 404) {
                OfflineService.active = true;
                if (folderInfo.getOfflineStatus() != ChangeType.MODIFY) {
                    folderInfo.setOfflineStatus(ChangeType.DELETED);
                }
            }

            // An unchecked folder resets active even if earlier folders set it.
            if (!folderInfo.getOffline()) {
                OfflineService.active = false;
            }

            if (!OfflineService.isAutoSync()) {
                folderInfo.updateStatusInDb(OfflineService.instance.getApplicationContext());
            }

            if (OfflineService.doneList.size() > 0) {
                OfflineService.doneList.remove(0);
            }

            // Message 1 is sent only when the last queued folder is processed and active is still
            // true.
            if (OfflineService.active && OfflineService.doneList.size() == 0) {
                CacheCleaner.handler.sendEmptyMessage(1);
            }

        }
    }
}
