/*
 * Background worker that mirrors checked folders into local storage, taking
 * OfflineService.pendingList one folder at a time from its head. For the head folder it lists the
 * remote tree into one flat list and drops local entries that no longer match. It then records
 * missing folders, downloads missing files one by one and reports progress to
 * OfflineService.uiHandler, mostly as empty message 0. Status moves CHECKING, SYNC, then
 * DOWNLOADFINISH, or back to INIT on failure. start and stop control a single low-priority thread,
 * and run polls every second while idle or offline.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;

public class DownloadRunnable implements Runnable {

    private Context context = null;

    /**
     * Non-null only while a worker thread started by start is meant to be running; start and stop
     * use it to avoid a second thread.
     */
    private volatile Thread thread;

    /**
     * Read by run at the top of each loop and after each download, so a stop takes effect only at
     * those points.
     */
    private boolean stopped = false;

    public DownloadRunnable(final Context context) {
        this.context = context;
    }

    /**
     * Walks the remote tree depth first and appends every item except the two skipped names to
     * subfolders, each folder followed by its contents. It returns -1 when there is no transfer
     * client, no network, auto sync is on or the folder is no longer offline. Otherwise it returns
     * the first non-zero fetch status, or 0. On failure the list is left partly filled, and run
     * then discards it.
     */
    private int listRemoteFiles(final String ResourceName, final FolderInfo folderInfo,
                                final List subfolders) {
        int ret = -1;
        FileItem fi;
        ApiResponse resp;
        String displayName;
        List objects;

        if (OfflineService.fileTransfer == null) {
            return ret;
        } else if (!DialogHelper.isNetworkConnected(this.context)) {
            return ret;
        } else if (OfflineService.isAutoSync()) {
            return ret;
        }

        if (!folderInfo.getOffline()) {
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
                // The name is given a leading slash only so it can be compared with the fixed skip
                // names.
                displayName = "/" + fi.getName();

                // Skip if folder is CHAT or Trash
                if ("/.CHAT.".equals(displayName) || "/.Trash.".equals(displayName)) {
                    continue;
                }

                fi.setParentPath(ResourceName);
                fi.setChecked(true);

                subfolders.add(fi);

                if (fi.isFolder()) {
                    // The recursion uses the child's path, and the first failing level aborts the
                    // whole walk.
                    ret = listRemoteFiles(fi.getPath(), folderInfo, subfolders);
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

    /**
     * Does nothing if a thread is already running, and clears stopped so a restarted worker does
     * not exit at once.
     */
    public synchronized void start() {
        if (thread == null) {
            stopped = false;
            thread = new Thread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * Only flags the thread and forgets it. Any download in progress finishes first, and run
     * returns when it next checks the flag.
     */
    public synchronized void stop() {
        if (thread != null) {
            stopped = true;
            thread = null;
        }
    }

    @Override
    public void run() {
        while (true) {
            // cancelled is false while the worker is idle and set true once a folder is being
            // processed.
            OfflineService.cancelled = false;

            if (stopped) {
                return;
            }
            if (OfflineService.pendingList.size() == 0) {
                sleepQuietly(1000);
                continue;
            }

            if (!DialogHelper.isNetworkConnected(this.context)) {
                sleepQuietly(1000);
                continue;
            }

            // Reads the head without removing it, and the head is removed after processing. An
            // unchecked folder is dropped at once without touching its files.
            final FolderInfo folderInfo = (FolderInfo) OfflineService.pendingList.get(0);

            if (!folderInfo.getOffline()) {
                OfflineService.pendingList.remove(0);
                continue;
            }

            int ret = -1;

            OfflineService.cancelled = true;

            folderInfo.setStatus(SyncStatus.CHECKING);

            if (OfflineService.uiHandler != null) {
                OfflineService.uiHandler.sendEmptyMessage(0);
            }

            final List subfolders = new ArrayList<FileItem>();

            // Listing runs under the folder's monitor. Each failure branch sets status INIT, tells
            // the UI and drops the folder, and the continue also releases the monitor.
            synchronized (folderInfo) {
                ret = listRemoteFiles(folderInfo.getResourceName(), folderInfo, subfolders);

                // For a missing or gone folder (404 or 410), the UI gets message 404 after the
                // refresh.
                if (ret == 404 || ret == 410) {
                    folderInfo.setStatus(SyncStatus.INIT);

                    if (OfflineService.uiHandler != null) {
                        OfflineService.uiHandler.sendEmptyMessage(0);
                        OfflineService.uiHandler.sendEmptyMessage(404);
                    }
                    OfflineService.pendingList.remove(folderInfo);
                    continue;
                } else if (ret == 401) {
                    folderInfo.setStatus(SyncStatus.INIT);
                    if (OfflineService.uiHandler != null) {
                        OfflineService.uiHandler.sendEmptyMessage(0);

                    }
                    OfflineService.pendingList.remove(folderInfo);
                    OfflineService.pendingList.clear();
                    LoginView.logout(this.context, 2);
                    continue;
                } else if (!DialogHelper.isNetworkConnected(this.context)) {
                    folderInfo.setStatus(SyncStatus.INIT);
                    if (OfflineService.uiHandler != null) {
                        OfflineService.uiHandler.sendEmptyMessage(0);
                        OfflineService.uiHandler.sendEmptyMessage(99);
                    }
                    OfflineService.pendingList.remove(folderInfo);
                    continue;
                } else if (ret != 0) {
                    folderInfo.setStatus(SyncStatus.INIT);
                    if (OfflineService.uiHandler != null) {
                        OfflineService.uiHandler.sendEmptyMessage(0);
                    }
                    OfflineService.pendingList.remove(folderInfo);
                    continue;
                }
            }

            // From here subFolders holds the full flat remote listing, which both comparison
            // passes below read.
            folderInfo.subFolders = subfolders;

            if (!OfflineService.isAutoSync()) {
                folderInfo.updateStatusInDb(OfflineService.instance.getApplicationContext());
            }

            // drop local entries whose remote item is gone or has another timestamp
            FileItem localfi;
            // i advances only when the entry is kept, because remove(i) shifts later entries down.
            // For example, with files [A, B] and A stale, A is removed, B moves to index 0 and i
            // stays 0.
            for (int i = 0; i < folderInfo.files.size(); ) {
                localfi = (FileItem) folderInfo.files.get(i);
                boolean find = false;

                for (final Iterator iter = folderInfo.subFolders.iterator();
                     iter.hasNext(); ) {
                    FileItem nedtempfi = (FileItem) iter.next();
                    if (nedtempfi.getId().equals(localfi.getId())) {
                        // An id match with a different title counts as not found, so the old local
                        // copy is deleted and fetched again below.
                        find = nedtempfi.getTitle().equals(localfi.getTitle());
                        break;
                    }
                }

                if (!find) {
                    File deletefile = new File(OfflineService.getItemPath(folderInfo,
                            localfi.getFileName()));
                    if (deletefile.isFile() && deletefile.exists()) {
                        deletefile.delete();
                    }
                    folderInfo.files.remove(i);
                } else {
                    i++;
                }
            }

            // Collects the remote files that have no matching local entry; only these are
            // downloaded.
            List needdownload = new ArrayList<FileItem>();

            // remote items missing locally: folders go to the done list, files are downloaded
            for (final Iterator iter = folderInfo.subFolders.iterator(); iter.hasNext(); ) {
                FileItem needtempfi = (FileItem) iter.next();
                boolean find = false;

                for (int i = 0; i < folderInfo.files.size(); i++) {
                    final FileItem tempfi = (FileItem) folderInfo.files.get(i);
                    if (needtempfi.getId().equals(tempfi.getId())) {
                        if (needtempfi.getTitle().equals(tempfi.getTitle())) {
                            find = true;
                        } else {
                            folderInfo.files.remove(i);
                        }
                        break;
                    }
                }

                if (!find) {
                    // Folders need no download. They are stored in files at once, so the next pass
                    // finds them by id and title.
                    if (needtempfi.isFolder()) {
                        // Stored with the /LOCALFOLDER prefix as a saved file is, so that the
                        // device folder view lists its copies.
                        needtempfi.setPath("/LOCALFOLDER" + needtempfi.getPath());
                        folderInfo.files.add(needtempfi);
                        Logger.logInfo("add donelist", "add donelist  " + needtempfi.getPath());
                    }

                    if (!needtempfi.isFolder()) {
                        needdownload.add(needtempfi);
                    }
                }
            }

            // Called again after the downloads; its return value is not used here.
            OfflineService.diffItems(folderInfo);

            folderInfo.setStatus(SyncStatus.SYNC);
            // The row shows these as current/total while the status is SYNC. For example, 3 new
            // files show (0/3) before the first download.
            folderInfo.setDownloadCount(needdownload.size());
            folderInfo.setCurrentDownloadCount(0);


            if (OfflineService.uiHandler != null) {
                OfflineService.uiHandler.sendEmptyMessage(0);
            }

            if (!OfflineService.isAutoSync()) {
                folderInfo.updateStatusInDb(OfflineService.instance.getApplicationContext());
            }

            boolean unExpected = false;

            FileItem finfo;

            for (final Iterator iter = needdownload.iterator(); iter.hasNext(); ) {
                finfo = (FileItem) iter.next();

                // Checked before each download. If the user unchecked the folder meanwhile, every
                // local copy and the folder's item directory are removed and syncing ends with
                // INIT.
                if (!folderInfo.getOffline()) {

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
                    unExpected = true;
                    break;
                }

                // A non-zero result is sent to the UI as the message code and stops this folder's
                // downloads.
                final int checkResult = FileUtils.checkStorage(20);
                if (checkResult != 0) {
                    if (OfflineService.uiHandler != null) {
                        OfflineService.uiHandler.sendEmptyMessage(checkResult);
                    }
                    unExpected = true;
                    break;
                }

                final String filePate = OfflineService.getItemPath(folderInfo,
                        finfo.getFileName());
                final int code = OfflineService.fileTransfer
                        .downloadFile(finfo.getPath(), filePate, finfo.getName(),
                                finfo.getSize(), finfo.getTitle(), 6);

                // On stop the worker returns without a final status or queue update, so the folder
                // stays at the head of pendingList.
                if (stopped) {
                    if (OfflineService.uiHandler != null) {
                        OfflineService.uiHandler.sendEmptyMessage(0);
                    }
                    return;
                }

                // A 401 clears the whole queue and logs out, ending this folder's downloads.
                if (code == 401) {
                    OfflineService.pendingList.clear();
                    LoginView.logout(this.context, 2);
                    unExpected = true;
                    break;
                }

                if (code != 0) {
                    if (OfflineService.uiHandler != null) {
                        final Message m = new Message();
                        // A download failure of -1 is reported as 99, the same code used for a
                        // lost network. A 404 also sets arg1 to 1.
                        if (code == -1) {
                            m.what = 99;
                        } else {
                            m.what = code;
                        }

                        if (code == 404) {
                            m.arg1 = 1;
                        }

                        OfflineService.uiHandler.sendMessage(m);
                        OfflineService.cancelled = false;
                    }

                    unExpected = true;
                    break;
                }

                // The saved file is given the same /LOCALFOLDER prefix as the stored folders, and
                // added to files so later passes treat it as present.
                folderInfo.setCurrentDownloadCount(folderInfo.getCurrentDownloadCount() + 1);
                finfo.setPath("/LOCALFOLDER" + finfo.getPath());
                folderInfo.files.add(finfo);

                if (OfflineService.uiHandler != null) {
                    OfflineService.uiHandler.sendEmptyMessage(0);
                }

                if (!OfflineService.isAutoSync()) {
                    folderInfo.updateJsonInDb(OfflineService.instance.getApplicationContext());
                    folderInfo.addDoneItem(OfflineService.instance.getApplicationContext(), finfo);
                }

                // In auto sync mode the file just fetched is deleted and the loop ends after it.
                // unExpected then keeps the status from reaching DOWNLOADFINISH.
                if (OfflineService.isAutoSync()) {
                    final File f = new File(filePate);
                    if (f.exists()) {
                        f.delete();
                    }

                    unExpected = true;
                    break;
                }

                // Repeats the uncheck test after each download, so a folder unchecked during a
                // transfer is wiped once that transfer ends.
                if (!folderInfo.getOffline()) {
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
                    unExpected = true;
                    break;
                }
            }

            OfflineService.diffItems(folderInfo);

            // DOWNLOADFINISH is set only when every file was fetched, or there were none, and no
            // branch reset the status to INIT.
            if (folderInfo.getStatus() != SyncStatus.INIT && !unExpected) {
                folderInfo.setStatus(SyncStatus.DOWNLOADFINISH);
            }

            if (!OfflineService.isAutoSync()) {
                folderInfo.updateStatusInDb(OfflineService.instance.getApplicationContext());
            }

            // Removes the head entry, which was this folder when the pass began.
            if (OfflineService.pendingList != null && OfflineService.pendingList.size() > 0) {
                OfflineService.pendingList.remove(0);
            }

            if (OfflineService.uiHandler != null) {
                OfflineService.uiHandler.sendEmptyMessage(0);
            }

        }
    }

}
