package asia.proxure.keepdatatab.history;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.RequestBody;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/**
 * The auto-upload service that HandleService starts and stops. One worker thread sends the queued
 * uploads (AccountLoader.registerFile) oldest first through WebApiClient's resumable upload, while
 * the service is started, the user is signed in and a network is up. A finished file leaves the
 * queue; one stopped or cut off stays and resumes at the server's offset on the next pass; any
 * other error is kept on the entry, which is then skipped. Every change sends message 0 to the
 * handler the send tab registered and to TabMain's status handler (without one, it sets TabMain's
 * status line itself); WebApiClient sends the first one message -1 with the upload's progress.
 */
public class CloudService implements Runnable {

    /** Set while the user has stopped the uploads; WebApiClient ends an upload between parts. */
    public static volatile boolean stopRequested = false;

    /** The fraction of the current file sent so far, set by WebApiClient. */
    public static volatile float progress = 0f;

    /** How long the worker waits before it looks at the queue again, idle or after a failure. */
    private static final long WAIT_MILLIS = 30000L;

    /** The upload failed for want of the local file. */
    private static final int FILE_MISSING = 13;

    private static final Object LOCK = AccountLoader.QUEUE_LOCK;

    private static Thread worker = null;

    private static Handler progressHandler = null;

    /** The name of the file being sent, or null between files. */
    private static volatile String currentName = null;

    private final Context context;

    public CloudService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The handler of the send tab: it gets message 0 when the queue changes and -1 on progress.
     */
    public static void registerHandler(Handler handler) {
        progressHandler = handler;
    }

    public static Handler getProgressHandler() {
        return progressHandler;
    }

    /**
     * The name of the file being sent, or null between files (the send tab marks its row).
     */
    public static String getCurrentName() {
        return currentName;
    }

    /**
     * The status line: null while stopped, the file being sent with its progress, or else the used
     * space.
     */
    public static String getStatusText(Context context) {
        if (stopRequested) {
            return null;
        }
        String name = currentName;
        if (name != null) {
            return context.getString(R.string.current_upload) + " " + name + " ("
                    + (int) (progress * 100) + "%)";
        }
        return new PrefStore(context).getSpaceSizeText();
    }

    public void start() {
        synchronized (LOCK) {
            stopRequested = false;
            if (worker == null) {
                worker = new Thread(this, "CloudService");
                worker.start();
            }
            LOCK.notifyAll();
        }
        notifyChanged();
    }

    /**
     * The worker ends after the part being sent, if any.
     */
    public void stop() {
        synchronized (LOCK) {
            stopRequested = true;
            LOCK.notifyAll();
        }
        notifyChanged();
    }

    @Override
    public void run() {
        AccountLoader queue = new AccountLoader(context);
        while (true) {
            synchronized (LOCK) {
                if (stopRequested) {
                    worker = null;
                    return;
                }
            }
            ContentValues entry = null;
            if (isConnected() && new PrefStore(context).isSigninStatus()) {
                entry = queue.nextUpload();
            }
            if (entry == null) {
                pause();
                continue;
            }
            int result = upload(entry);
            currentName = null;
            long id = entry.getAsLong(AccountLoader.ID);
            if (result == 0) {
                queue.clearData(id);
            } else if (result == -1 || result == 8 || result == 98 || result == 99 || result == 401) {
                // Stopped, cut off or signed out: the entry waits and resumes later.
                notifyChanged();
                pause();
                continue;
            } else {
                queue.setStatus(id, result);
            }
            notifyChanged();
        }
    }

    private int upload(ContentValues entry) {
        String localPath = entry.getAsString(AccountLoader.LOCAL_PATH);
        String remotePath = entry.getAsString(AccountLoader.REMOTE_PATH);
        String uptype = entry.getAsString(AccountLoader.UPTYPE);
        currentName = remotePath.substring(remotePath.lastIndexOf("/") + 1);
        progress = 0f;
        notifyChanged();
        if (!new File(localPath).isFile()) {
            return FILE_MISSING;
        }
        RequestBody body;
        try {
            body = new RequestBody(localPath);
        } catch (Exception e) {
            return FILE_MISSING;
        }
        // uptype "0" overwrites an existing entry (PUT); the others create one (POST).
        return new WebApiClient(context).uploadFile(remotePath,
                entry.getAsString(AccountLoader.TIMESTAMP), uptype,
                entry.getAsInteger(AccountLoader.PERMISSION) == 1 ? "1" : "0", body,
                !"0".equals(uptype));
    }

    private void pause() {
        synchronized (LOCK) {
            if (!stopRequested) {
                try {
                    LOCK.wait(WAIT_MILLIS);
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the loop looks at the queue again.
                }
            }
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void notifyChanged() {
        Handler handler = progressHandler;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        handler = HandlerHolder.getStatusHandler();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        } else {
            // The legacy mode registers no status handler: the line is set on the main thread.
            new Handler(Looper.getMainLooper()).post(new StatusLineRunnable(context));
        }
    }
}
