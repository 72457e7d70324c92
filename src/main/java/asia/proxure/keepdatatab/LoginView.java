/*
 * Runs the sign-in screen. onCreate reads the MODE and OTHER_APP_DATA extras and may first ask,
 * through UserConfirmDialog, to confirm a changed user folder. proceed then reloads after a
 * logout, reports an update failure, or creates folders and syncs, depending on mode. startSignIn
 * hands sign-in to SyncRunner. handleError reacts to failure codes, and openTabMain moves on to
 * TabMain. The static logout and logoutAndRestart both clear the session, stop HandleService and
 * OfflineService, and relaunch this activity with a MODE extra. The static dialog fields are
 * shared so that logout can dismiss whatever is open.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.push.MessageReceivingService;
import asia.proxure.keepdatatab.push.PushRegistration;
import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.keepdatatab.util.SyncRunner;

import jp.co.nsw.appnowtab.R;

public class LoginView extends Activity
{
    Button loginButton;
    /**
     * Launch mode from the MODE extra, or 0 when absent. Mode 1 reports an update failure, modes 2
     * and 3 come from logout, and mode 4 comes from logoutAndRestart.
     */
    int mode = 0;
    /**
     * Never null after onCreate. A non-empty value marks a launch carrying another app's data, and
     * handleError and openTabMain check it.
     */
    String otherAppData = "";
    ProgressDialog progressDialog = null;
    final Handler handler = new Handler();
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView guideMessage;

    PrefStore settings = null;
    AppBean appBean;
    /**
     * Copied from startSignIn's relogin flag. showPasswordDialog uses it to turn the cancel button
     * into a logout button.
     */
    boolean passwordExpired = false;

    /**
     * These are static so that the static logout can dismiss them without an instance. Each is set
     * back to null after dismissal.
     */
    static AlertDialog updatePasswordDialog = null;
    static DialogHelper dialogHelper = null;
    static Dialog errorDialog = null;
    static Dialog logoutDialog = null;

    final Runnable retryRunnable = new LoginRetryRunnable(this);

    final Runnable logoutRunnable = new LoginLogoutRunnable(this);
    final Runnable reloginRunnable = new LoginReloginRunnable(this);

    /**
     * Shows the reaction to a failed result code. An error on a linked launch with data gets a
     * login-error dialog instead of the usual handling.
     */
    void handleError(int resultCode, boolean isFatal)
    {
        // The else branch runs only when all four hold: the link flag is set, mode is 0, the error
        // is fatal and otherAppData is non-empty. For example, a fatal error on a linked launch
        // with data shows no_login_msg and leaves HandleService running.
        if (! settings.isFromOtherAppLink() || mode != 0 || ! isFatal || "".equals(otherAppData))
        {
            HandleService.setStopRequested(true);
            // Code 401 counts here only when non-fatal. A fatal 401 fails the next two checks too,
            // so only the stop request above happens.
            if(resultCode == 401 && ! isFatal) {
                Intent intent = new Intent(LoginView.this, CreateDeviceIdDialog.class);
                intent.putExtra("MODE", 0);
                startActivity(intent);
            } else if (resultCode == 4037) {
                this.showPasswordDialog();
            } else if (! isFatal) {
                DialogHelper dialogs = new DialogHelper(this);
                dialogs.showError(resultCode);
            }
        }
        else
        {
            new DialogHelper(this).showLoginError(R.string.no_login_msg, otherAppData);
        }
    }

    /**
     * Ends the session from any context. The new LoginView gets MODE 3 when source is 3 and MODE 2
     * for any other source, and reloadAfterError handles both.
     */
    public static void logout(Context context, int source)
    {
        PrefStore prefStore = new PrefStore(context);
        try
        {
            prefStore.clearLoginData();
            prefStore.setSigninStatus(false);

            context.stopService(new Intent(context, HandleService.class));

            // The stop flag is set before stopService, in the same order as in logoutAndRestart.
            OfflineService.setStopRequested(true);
            context.stopService(new Intent(context, OfflineService.class));
            if (logoutDialog != null) {
                // dismiss can throw if the dialog's window is already gone. The error is ignored,
                // and the field is still cleared.
                try {
                    logoutDialog.dismiss();
                } catch (Exception e) {
                    // nothing to do
                }
                logoutDialog = null;
            }
            if (errorDialog != null) {
                try {
                    errorDialog.dismiss();
                } catch (Exception e) {
                    // nothing to do
                }
                errorDialog = null;
            }
            if (dialogHelper != null) {
                dialogHelper.dismissDialog();
                dialogHelper = null;
            }
            if (updatePasswordDialog != null) {
                updatePasswordDialog.dismiss();
                updatePasswordDialog = null;
            }
            
            new AccountLoader(context).selectAccount(-1);
            FileUtils.prepareFolders(0, false, (AppBean)context.getApplicationContext());
            // The keep flags are read here after clearLoginInfo has run.
            new AccountLoader(context).saveAccount(null, 1, prefStore.isSaveAccount(), prefStore.isSavePass());
            prefStore.setLoginMode(4);
            // A pending activity is preferred as the launch anchor. If both references are null,
            // building the Intent throws, and the catch below still sets login mode 4.
            Activity activity = RunningActivities.pendingActivity != null ? RunningActivities.pendingActivity : RunningActivities.foregroundActivity;
            Intent intent = new Intent(activity, LoginView.class);
            if(source == 3) {
                intent.putExtra("MODE", 3);
            } else {
                intent.putExtra("MODE", 2);
            }
            activity.startActivity(intent);
            RunningActivities.finishAll();
            // Only a foreground anchor is finished here. A pending anchor is not finished
            // explicitly.
            if (RunningActivities.pendingActivity == null)
                activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            prefStore.setLoginMode(4);
        } finally {
            // Runs on both the normal and the failing path, so the validator is always cleared.
            new FileNameValidator(context).clear();
        }
    }

    /**
     * Opens TabMain after sign-in. The guard is the reverse of handleError's: a set link flag
     * always passes.
     */
    final void openTabMain(boolean showTabs)
    {
        boolean allow = settings.isFromOtherAppLink();

        // The error dialog appears only when the link flag is off, mode is 0, showTabs is true and
        // otherAppData is non-empty. For example, an unlinked launch with data "x" in mode 0 gets
        // fuction_limiter.
        if (allow || mode != 0 || ! showTabs || "".equals(otherAppData))
        {
            HandleBootReceiver.showCloudNotification(LoginView.this);
            settings.setLoginMode(0);
            RunningActivities.finishAll();
            Intent intent = new Intent(getApplication(), TabMain.class);
            // CLEAR_TOP, together with finishAll and finish, leaves TabMain as the screen after
            // login.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        }
        else
        {
            new DialogHelper(this).showLoginError(R.string.fuction_limiter, otherAppData);
        }
    }

    void startSignIn(boolean relogin, boolean passwordFailure)
    {
        // Recorded before the sync starts, so the password dialog shows later with the right
        // button label.
        passwordExpired = relogin;
        SyncRunner factory = new SyncRunner(this, 1);
        factory.startSync(false, true, passwordFailure);
        factory.setListener(new LoginSyncCallback(this, relogin));
    }

    /**
     * Dispatches on mode after any user-folder confirmation. Only the SD-card failure returns
     * early, which skips starting the services and registering as foreground.
     */
    private void proceed()
    {
        // Does work only in modes 2 and 3, which then also reach the service start below.
        reloadAfterError();
        if (mode == 1)
        {
            new AlertDialog.Builder(this).setTitle(R.string.update_failed_title)
            .setMessage(R.string.update_failed_PE002)
            .setPositiveButton(R.string.btn_com_ok, null)
            .show();
        }
        else if (mode == 0 || mode == 4)
        {
            if (FileUtils.isSdCardMounted())
                startSync();
            else
            {
                DialogHelper dialogs = new DialogHelper(this);
                dialogs.setListener(new LoginDialogCallback(this));
                dialogs.showNoSdCardDialog();
                return;
            }
        }

        // Each service starts only when its setting is on, in every mode except the early return
        // above.
        if (AppSettings.receiveEnabled) {
            OfflineService.setAppBean((AppBean)getApplication());
            startService(new Intent(this, OfflineService.class));
        }
        if (AppSettings.isPushEnabled()) {
            startService(new Intent(this, MessageReceivingService.class));
            PushRegistration.register(getApplicationContext());
        }

        // Makes this activity the fallback anchor that logout launches from. onDestroy clears it.
        RunningActivities.foregroundActivity = this;
    }

    private void startSync()
    {
        // An existing progress dialog is reused, so repeated calls do not stack dialogs.
        if (progressDialog == null)
            progressDialog = DialogHelper.createProgressDialog(this);
        new DirectoryCreateThread(this).start();
    }

    /**
     * Builds the change-password dialog and keeps it in the static field for logout.
     */
    private void showPasswordDialog()
    {
        LayoutInflater factory = LayoutInflater.from(this);
        final View alertDialogView = factory.inflate(
                 R.layout.set_update_password, null);

        AlertDialog.Builder passDialog = new AlertDialog.Builder(LoginView.this);
        passDialog.setIcon(R.drawable.titleicon);
        passDialog.setTitle(R.string.btn_update_pass);
        passDialog.setView(alertDialogView);

        updatePasswordDialog = passDialog.create();
        updatePasswordDialog.show();
        DialogHelper dialogHelper = new DialogHelper(LoginView.this);
        dialogHelper.setDialogWidth(updatePasswordDialog);

        alertDialogView.findViewById(R.id.btnCancel)
            .setOnClickListener(new PasswordCancelListener(this));
        Button cancelButton = (Button) alertDialogView.findViewById(R.id.btnCancel);
        cancelButton.setText(this.passwordExpired ? R.string.btn_logout : R.string.btn_com_cancel);

        TextView errorView = (TextView) alertDialogView.findViewById(R.id.txPasswordErrorMessage);
        errorView.setText(R.string.password_has_expired);

        oldPasswordEdit = (EditText) alertDialogView.findViewById(R.id.etOldPass);
        // The old-password field stays empty when the stored folder value is empty. Otherwise it
        // gets that value decrypted with the stored key. The field is then hidden, so the user
        // only enters the new password twice.
        ContentInfo openInfo = new AccountLoader(this).load();
        String clearPass = "";
        if(!openInfo.getFolder().equals("")) {
            clearPass = FileUtils.decrypt(openInfo.getFolder(), settings.getEncryptKey());
        }
        oldPasswordEdit.setText(clearPass);

        ((TextView) alertDialogView.findViewById(R.id.txOldPass)).setVisibility(View.GONE);
        oldPasswordEdit.setVisibility(View.GONE);

        newPasswordEdit = (EditText) alertDialogView.findViewById(R.id.etNewPass);
        confirmPasswordEdit = (EditText) alertDialogView.findViewById(R.id.etConfigPassword);

        guideMessage = (TextView) alertDialogView.findViewById(R.id.tvGuideMessage);

        // The policy text is shown only when a policy exists. Otherwise the guide line is removed
        // from the layout.
        if(settings.hasPasswordPolicy()) {
            String passwordMessage = ResourceLookup.getPasswordPolicyText(this,settings.getPasswordPolicy());
            guideMessage.setText(passwordMessage);
        } else {
            guideMessage.setVisibility(View.GONE);
        }

        ((Button) alertDialogView.findViewById(R.id.btnConfig)).setOnClickListener(new PasswordConfirmListener(this, alertDialogView));
    }

    /**
     * Logs out from this instance and relaunches with MODE 4. Unlike logout, it saves the account
     * before clearing login data, so the keep flags are read from the pre-logout settings.
     */
    final void logoutAndRestart()
    {
        AccountLoader accounts = new AccountLoader(this);
        accounts.saveAccount(null, 1, settings.isSaveAccount(), settings.isSavePass());
        settings.clearLoginData();
        settings.setSigninStatus(false);
        (new FileNameValidator(this)).clear();
        FileUtils.prepareFolders(0, false, (AppBean) getApplication());
        stopService(new Intent(this, HandleService.class));
        OfflineService.setStopRequested(true);
        stopService(new Intent(this, OfflineService.class));
        Intent intent = new Intent(this, LoginView.class);
        intent.putExtra("MODE", 4);
        startActivity(intent);
        RunningActivities.finishAll();
        this.finish();
    }

    private void reloadAfterError()
    {
        // The account reset and SyncThread run only when relaunched by logout.
        if (mode == 2 || mode == 3) {
            new AccountLoader(this).selectAccount(-1);
            PrefStore prefs = new PrefStore(this);
            new AccountLoader(this).saveAccount(null, 1, prefs.isSaveAccount(), prefs.isSavePass());
            if (progressDialog == null)
                progressDialog = DialogHelper.createProgressDialog(this);
            new SyncThread(this).start();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 0 is the UserConfirmDialog started by onCreate.
        if (requestCode == 0)
        {
            // Result 0 is RESULT_CANCELED. Declining the folder change ends the whole process, and
            // any other result continues with proceed.
            if (resultCode == 0)
            {
                this.finish();
                Process.killProcess(Process.myPid());
            }
            else
                proceed();
        }

        // Request 1 shows the password dialog only for RESULT_OK with SIGN_IN_RESULT equal to 1.
        // The other cases do nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null)
        {
            int operationResult = data.getExtras().getInt("SIGN_IN_RESULT");
            if (operationResult == 1)
                showPasswordDialog();
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.login);

        settings = new PrefStore(getApplicationContext());

        WindowManager windowManager = getWindowManager();
        settings.saveTerminalMetrics(windowManager);
        Logger.setDebugEnabled(false);
        appBean = (AppBean) getApplication();

        settings = new PrefStore(getApplicationContext());
        if (settings.isOfflineEnabled()) {
            FileUtils.prepareDirectory(appBean.getOfflineDir());
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // getInt returns 0 when MODE is missing, so mode 0 is the default.
            mode = extras.getInt("MODE");
            otherAppData = extras.getString("OTHER_APP_DATA");
            if (otherAppData == null)
                otherAppData = "";

            // Only a launch without other-app data clears the clipboard items and stores the mode.
            // A linked launch leaves the stored login mode untouched.
            if ("".equals(otherAppData))
            {
                if (null != ClipboardStore.getStoredItems()) {
                    ClipboardStore.getStoredItems().clear();
                }
                settings.setLoginMode(mode);
            }
        }

        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setVisibility(View.VISIBLE);

        // The button is enabled explicitly for any mode except 0. In mode 0 it keeps the layout's
        // state.
        if (!(mode == 0))
            loginButton.setEnabled(true);
        loginButton.setOnClickListener(new LoginClickListener(this));
        // Ask the user to confirm when the stored user folder does not match the current one
        boolean needUserConfirmation = false;
        if (AppSettings.isUserConfirmRequired()) {
            FileNameValidator validator = new FileNameValidator(this);
            String appFolder = validator.getAppFolder();
            String nowfolder = new PrefStore(getApplicationContext()).getUserFolder();
            if (!appFolder.equals(nowfolder)) {
                needUserConfirmation = true;
            }
        }
        if (needUserConfirmation) {
            // Request code 0 sends the answer to onActivityResult, which calls proceed or exits.
            startActivityForResult(new Intent(this, UserConfirmDialog.class), 0);
        } else {
            proceed();
        }
    }

    public void onDestroy()
    {
        // The static reference is cleared only if a newer LoginView has not replaced it.
        if (RunningActivities.foregroundActivity == this)
            RunningActivities.foregroundActivity = null;
        super.onDestroy();
    }
}
