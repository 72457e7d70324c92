package asia.proxure.keepdatatab;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.net.ChangeType;

/**
 * The offline service's periodic pass, on the main thread. Message 0: expired offline copies are
 * turned off and wiped (OfflineItemAdapter.refreshAllStates, ResetHandler), and the folders that
 * finished downloading are queued for FolderCheckRunnable, which compares them with the server.
 * Message 1 (sent by FolderCheckRunnable): that check found changes; the user is asked whether to
 * sync them (OfflineSyncDialog), or, with the confirmation option off, they are queued for
 * download at once.
 */
public class CacheCleaner extends Handler {

    /** Time between two passes. */
    static final long INTERVAL = 5 * 60 * 1000L;

    /** The running instance; null until the service has started one. */
    static Handler handler = null;

    private final OfflineService service;

    CacheCleaner(final OfflineService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    /**
     * Starts the passes, or runs the next one now when they already run.
     */
    public void start() {
        handler = this;
        removeMessages(0);
        sendEmptyMessage(0);
    }

    /**
     * The folder lists were refreshed from the server: the screen is redrawn and a pass runs now.
     */
    static void notifyUpdated() {
        if (OfflineService.uiHandler != null) {
            OfflineService.uiHandler.sendEmptyMessage(0);
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        // A stopped service ends the passes.
        if (OfflineService.instance != service) {
            return;
        }

        if (msg.what == 0) {
            OfflineItemAdapter.refreshAllStates();
            if (!OfflineService.isAutoSync()) {
                queueCheck(OfflineService.folderList);
                queueCheck(OfflineService.shareFolderList);
            }
            sendEmptyMessageDelayed(0, INTERVAL);
        } else if (msg.what == 1) {
            if (OfflineService.isSyncDialogShowing()) {
                return;
            }
            if (OfflineService.getSettings().isCheckIsOver()) {
                final Intent intent = new Intent(service, OfflineSyncDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            } else {
                syncChanged();
            }
        }
    }

    /**
     * Offline folders already downloaded go to the check queue, once each.
     */
    private static void queueCheck(final List<FolderInfo> folders) {
        if (folders == null || OfflineService.doneList == null) {
            return;
        }
        for (final FolderInfo folder : new ArrayList<FolderInfo>(folders)) {
            if (folder.getOffline() && folder.getStatus() == SyncStatus.DOWNLOADFINISH
                    && !OfflineService.doneList.contains(folder)) {
                OfflineService.doneList.add(folder);
            }
        }
    }

    /**
     * Queues every offline folder whose check found changes for download.
     */
    static void syncChanged() {
        for (final FolderInfo folder : changedFolders()) {
            OfflineService.addPending(folder);
        }
        if (OfflineService.uiHandler != null) {
            OfflineService.uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Leaves the changed folders unsynced: they are marked as needing a check, and the passes
     * don't ask about them again until they are synced.
     */
    static void keepChanged() {
        for (final FolderInfo folder : changedFolders()) {
            folder.setStatus(SyncStatus.NEEDCHECK);
            if (!OfflineService.isAutoSync() && OfflineService.instance != null) {
                folder.updateJsonInDb(OfflineService.instance.getApplicationContext());
            }
        }
        if (OfflineService.uiHandler != null) {
            OfflineService.uiHandler.sendEmptyMessage(0);
        }
    }

    private static List<FolderInfo> changedFolders() {
        final List<FolderInfo> result = new ArrayList<FolderInfo>();
        final List<FolderInfo> all = new ArrayList<FolderInfo>();
        if (OfflineService.folderList != null) {
            all.addAll(OfflineService.folderList);
        }
        if (OfflineService.shareFolderList != null) {
            all.addAll(OfflineService.shareFolderList);
        }
        for (final FolderInfo folder : all) {
            if (folder.getOffline() && folder.getOfflineStatus() != ChangeType.NORMAL) {
                result.add(folder);
            }
        }
        return result;
    }
}
