/*
 * Signs in and sets up the account on a background thread, then reports a result code on the
 * thread that built the runner. startSync stores the options, may show a progress dialog, and
 * starts a SyncThread, which calls runSync. runSync loads and validates the stored account, checks
 * connectivity, then connects and authenticates through SyncClient and saves settings. Finally it
 * posts ResultNotifier to the Handler so the dialog closes and the callback sees resultCode. The
 * Handler is created at construction, so the runner has to be built on a thread that has a Looper.
 */
package asia.proxure.keepdatatab.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.OfflineService;
import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.AppFileStore;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.history.ResourceInfo;
import asia.proxure.net.SyncClient;
import asia.proxure.net.SyncResponse;

import java.util.List;

public class SyncRunner {

    /**
     * ResultNotifier reads this field, so setListener has to be called before startSync for the
     * result to arrive.
     */
    ResultCallback callback = null;
    /**
     * 1 shows a progress dialog during the sync, and only in that mode does ResultNotifier dismiss
     * it.
     */
    int progressMode = 2;
    ProgressDialog progressDialog = null;
    final Handler handler = new Handler();
    final Runnable postResult = new ResultNotifier(this);
    /**
     * Code given to the callback. 0 means success; 9 or 12 mean incomplete settings; 10 means an
     * invalid title or author; 99 means no network; 12 also means failed authentication. Any other
     * value is the connect result, including 4037.
     */
    int resultCode = 0;
    /**
     * This field and forceRefresh carry startSync's arguments to SyncThread, which passes them on
     * to runSync.
     */
    boolean skipPrepare = false;
    boolean forceRefresh = false;
    private boolean offlineMode = false;
    private Context context = null;
    private static Object lock = new Object();

    public SyncRunner(Context context, int progressMode)
    {
        this.context = context;
        this.progressMode = progressMode;
    }

    /**
     * Returns 0 when title and author are non-empty and pass FileUtils.isValidValue, file name and
     * count are set, and tag and level are set. It returns 10 when a non-empty title or author
     * fails validation, 9 when title, author, file name or count is missing, and 12 when only tag
     * or level is missing. For example, a valid title and author with count 0 gives 9.
     */
    private int validateSettings(ContentInfo info)
    {
        int result = 0;

        if("".equals(info.getTitle()) == false)
        {
            if(FileUtils.isValidValue(info.getTitle()) == false)
            {
                return 10;
            }

            if("".equals(info.getAuthor()) == false)
            {
                if(FileUtils.isValidValue(info.getAuthor()) == false)
                {
                    return 10;
                }

                if("".equals(info.getFileName()) || (info.getCount() == 0))
                {
                    result = 9;
                }
                else if("".equals(info.getTag()) || (info.getLevel() == 0))
                {
                    result = 12;
                }
            }
            else
            {
                result = 9;
            }
        }
        else
        {
            result = 9;
        }

        return result;
    }

    /**
     * Turns off auto sync first. When receiving is enabled, it blocks the calling thread in
     * one-second sleeps until OfflineService.instance exists; an interrupt is printed and the wait
     * continues. With forceRefresh set and the service settings not paused, it starts a transfer
     * and reloads the service using offlineMode.
     */
    private void waitForOfflineService()
    {
        OfflineService.setAutoSync(false);

        if(AppSettings.receiveEnabled)
        {
            // wait until the offline service has been created
            while (OfflineService.instance == null)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {

                    e.printStackTrace();
                }
            }
        }

        if(AppSettings.receiveEnabled && forceRefresh)
        {
            if(! OfflineService.getSettings().isPaused())
            {
                if(OfflineService.instance != null)
                {
                    OfflineService.instance.startTransfer();
                }

                OfflineService.reload(offlineMode);
            }
        }
    }

    /**
     * Called only in the SMART build mode. When the stored test-version flag differs from
     * AppSettings.enabledFlag, it stores the flag and saves a new account record for the selected
     * server. It then removes every stored resource record together with its file.
     */
    private void setupServerEndpoints(PrefStore store)
    {
        if(! store.hasTestVerSetting())
        {
            store.saveTestVer();
        }

        ContentInfo account = new ContentInfo();

        // the server selection changed: store the new endpoints and drop the cached resources
        if(store.isTestVer() != AppSettings.enabledFlag)
        {
            store.saveTestVer();

            if(AppSettings.enabledFlag)
            {
                // The selected server's values go into file name, count, tag and level, the same
                // fields validateSettings requires to be set.
                account.setFileName("203.0.113.10");
                account.setCount(55443);
                account.setTag("203.0.113.10");
                account.setLevel(8443);
            }
            else
            {
                account.setFileName("server.example");
                account.setCount(443);
                account.setTag("server.example");
                account.setLevel(8443);
            }

            new AccountLoader(context).saveAccount(account, 0, false, false);

            List<ResourceInfo> banks = new AccountLoader(context).loadResources();

            // Each resource's record is deleted by its status value, and its file by its name.
            for(int i = 0;i < banks.size();++i)
            {
                new AccountLoader(context).deleteResource(banks.get(i).getStatus());
                FileUtils.deleteFile(banks.get(i).getName());
            }
        }
    }

    /**
     * Each exit sets resultCode and, when notify is true, posts postResult so the callback runs on
     * the Handler's thread. The returned value equals resultCode on every path.
     */
    final int runSync(boolean notify, boolean skipPrepare, boolean skipWait)
    {
        int ret = 0;
        ContentInfo account = new AccountLoader(context).load();
        PrefStore store = new PrefStore(context);
        // The source key is taken from the account only when the store holds an empty one.
        if("".equals(store.getSourceKey()))
        {
            store.setSourceKey(account.getSource());
        }

        if(AppSettings.mode == BuildType.SMART)
        {
            setupServerEndpoints(store);
        }

        this.resultCode = this.validateSettings(account);

        if(this.resultCode != 0)
        {
            if(notify)
            {
                this.handler.post(this.postResult);
            }

            return this.resultCode;
        }
        else if(! (this.offlineMode && AppSettings.receiveEnabled || DialogHelper.isNetworkConnected(context)))
        {
            this.resultCode = 99;

            if(notify)
            {
                this.handler.post(this.postResult);
            }

            return this.resultCode;
        }

        int result;
        SyncClient network = new SyncClient(context);

        SyncResponse response;
        // Without skipWait, connect receives true as its third argument; with skipWait, it
        // receives the offlineMode flag instead.
        if(! skipWait)
        {
            response = network.connect(account, store, true);
        }
        else
        {
            response = network.connect(account, store, this.offlineMode);
        }

        result = response.getResultCode();
        // Holds whether the offline service settings are paused.
        boolean isServiceActive = OfflineService.getSettings().isPaused();

        // In offline mode with the settings not paused, a -1 connect result is accepted and the
        // method continues. The sign-in block below is then skipped because result is neither 0
        // nor 4037, and the method ends with 0.
        if((this.offlineMode && (isServiceActive == false)) && (result == -1))
        {
            result = response.getResultCode();
        }
        else if((result != 0) && (result != 4037))
        {
            // Any code other than 0 and 4037 marks the user signed out and is returned unchanged.
            store.setSigninStatus(false);
            this.resultCode = result;

            if(notify)
            {
                this.handler.post(this.postResult);
            }

            return result;
        }

        // The sign-in steps run only when prepare is not skipped. With skipPrepare, a successful
        // connect goes straight to the final step without authenticate; even 4037 then ends as 0.
        if(((result == 0) || (result == 4037)) && (skipPrepare == false))
        {
            store.setSigninStatus(true);

            if(skipPrepare == false)
            {
                // another account signed in: clear the local data first
                if(store.isServerSettingChanged(account))
                {
                    store.clearLoginData();

                    new AccountLoader(context).deleteAll();
                    new AppFileStore(context).deleteFiles(null);
                }

                store.saveCredentials(account.getTitle(), account.getAuthor(), account.getFolder());
                store.saveServerSettings(account);
            }

            store.saveAccountInfo(response);

            // 4037 stops after the account info is saved, before authenticate runs, and is
            // returned to the caller.
            if (result == 4037)
            {
                ret = result;
                this.resultCode = ret;

                if (notify)
                    handler.post(postResult);

                return ret;
            }


            // Any non-zero authenticate result is reported as 12, not as its own value.
            result = network.authenticate(account, store.getSourceKey());

            if(result != 0)
            {
                this.resultCode = 12;

                if(notify)
                {
                    this.handler.post(this.postResult);
                }

                return this.resultCode;
            }
        }

        // Reached on success, on the accepted offline -1 result, and when skipPrepare skipped the
        // sign-in steps.
        AppSettings.setName(account.getAuthor());
        AppSettings.setAddress(store.getUserName());

        if(! skipPrepare)
        {
            // Can block this thread for a long time while waiting for the offline service. When
            // started through startSync, this runs on the SyncThread.
            this.waitForOfflineService();
        }

        this.resultCode = 0;

        if(notify)
        {
            this.handler.post(this.postResult);
        }

        return ret;
    }

    public void setListener(ResultCallback l)
    {
        this.callback = l;
    }

    public void startSync(boolean skipPrepare, boolean skipWait, boolean offlineMode)
    {
        // A dialog creation error is printed and the sync starts anyway without a dialog.
        if (this.progressMode == 1)
        {
            try {
               this.progressDialog = DialogHelper.createProgressDialog(context);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        this.skipPrepare = skipPrepare;
        // The skipWait argument is stored as forceRefresh. SyncThread passes it to runSync as
        // skipWait, and waitForOfflineService reads it as the refresh switch.
        this.forceRefresh = skipWait;
        this.offlineMode = offlineMode;
        // Each call starts a new thread that runs runSync with notify set to true.
        new SyncThread(this).start();
    }
}
