/*
 * Robolectric tests of start-up and sign-in. Each test builds an AppHost over a fresh temporary
 * directory, optionally with extra server accounts, and launches LoginView with a MODE extra. It
 * then follows the intents the app starts (awaitStarted, follow) through SettingUserDialog,
 * UserConfirmDialog and TabMain. The modes used are 0 (a remembered account signs in at once), 2
 * (sign in again after a refused session), 3 (after the timed sign-out) and 4 (show the login
 * screen). tearDown closes whatever host the test created.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.ResourceLookup;
import jp.co.nsw.appnowtab.R;

/** Start, sign-in, expired password, user folder, storage gate, logout and auto sign-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {
    /** Keeps the password at logout (x-pps-save-pass) and signs out after three seconds. */
    static final String TIMED_ACCOUNT = "account.4.corp=demo\naccount.4.user=kei\naccount.4.password=Kei2024x\n"
            + "account.4.header.x-pps-save-pass=1\naccount.4.header.x-pps-auto-signout=1\n"
            + "account.4.header.x-pps-signout-time=3";

    /**
     * Set by host(...), so tearDown can close it; it stays null if a test fails before making one.
     */
    private AppHost host;

    /**
     * With null only the server's built-in accounts exist; taro and jiro sign in with host(null).
     */
    private AppHost host(String extraAccounts) throws Exception {
        host = new AppHost(Files.createTempDirectory("stub").toFile(), extraAccounts);
        return host;
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    /**
     * LoginView reads MODE to choose its start path; these tests use 0, 2, 3 and 4.
     */
    static Intent mode(int mode) {
        return new Intent().putExtra("MODE", mode);
    }

    /**
     * Compares the started component by class name, because the intent is only recorded, not run.
     */
    static void assertStarted(Class<?> type, Intent intent) {
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** LoginView in mode 4 with the login button pressed: the sign-in dialog, filled in. */
    static SettingUserDialog openSignIn(AppHost host, String corp, String user, String password) throws Exception {
        LoginView login = host.launch(LoginView.class, mode(4));
        // Start-up work must finish before the login button is pressed.
        host.await(() -> login.progressDialog == null, 20000);
        login.findViewById(R.id.btnLogin).performClick();
        Intent intent = host.awaitStarted(20000);
        assertStarted(SettingUserDialog.class, intent);
        // follow turns the recorded intent into a running SettingUserDialog so its fields can be
        // filled.
        SettingUserDialog dialog = (SettingUserDialog) host.follow(intent);
        dialog.corpEdit.setText(corp);
        dialog.userIdEdit.setText(user);
        dialog.passwordEdit.setText(password);
        return dialog;
    }

    @Test
    public void launcherOpensTheLoginScreenAfterTheSplashDelay() throws Exception {
        host(null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = host.launch(SplashActivity.class, launcher);
        // Nothing starts at once; the login screen comes only after the splash delay, within the
        // 20 s wait.
        assertNull(shadowOf(host.app).getNextStartedActivity());
        Intent next = host.awaitStarted(20000);
        assertStarted(LoginView.class, next);
        // Mode 4 and an empty OTHER_APP_DATA mean a plain launch with no request from another app.
        assertEquals(4, next.getIntExtra("MODE", -1));
        assertEquals("", next.getStringExtra("OTHER_APP_DATA"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rememberedAccountSignsInAtStart() throws Exception {
        // The remembered credentials let mode 0 sign in without showing the dialog.
        host(null).rememberAccount("demo", "taro", "Taro2024");
        LoginView login = host.launch(LoginView.class, mode(0));
        assertStarted(TabMain.class, host.awaitStarted(20000));
        assertTrue(host.prefs.isSigninStatus());
        // The user name stored after sign-in is the server's display name, not the id.
        assertEquals("Taro Yamada", host.prefs.getUserName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInDialogSignsInAndRefusesWrongOrMissingInput() throws Exception {
        SettingUserDialog dialog = openSignIn(host(null), "demo", "taro", "wrong");
        dialog.findViewById(R.id.btnLogin).performClick();
        // A refused password shows the server_error toast and leaves the user signed out, with no
        // activity started.
        assertTrue(host.await(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        assertEquals(dialog.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertFalse(host.prefs.isSigninStatus());

        // An empty id is caught in the dialog itself, with an alert naming the empty field.
        dialog.userIdEdit.setText("");
        dialog.findViewById(R.id.btnLogin).performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog.getString(R.string.err_message_empty, dialog.getString(R.string.set_id)),
                shadowOf(error).getMessage().toString());

        dialog.userIdEdit.setText("taro");
        dialog.passwordEdit.setText("Taro2024");
        dialog.findViewById(R.id.btnLogin).performClick();
        assertStarted(TabMain.class, host.awaitStarted(20000));
        assertTrue(host.prefs.isSigninStatus());
        assertEquals("taro", host.prefs.getUserId());
    }

    @Test
    public void expiredPasswordIsChangedAtSignIn() throws Exception {
        // jiro's password Jiro2023 is expired on the server, which sends the flow to the password
        // change.
        SettingUserDialog dialog = openSignIn(host(null), "demo", "jiro", "Jiro2023");
        // The first tracked activity is the LoginView that openSignIn launched.
        LoginView login = (LoginView) host.activities.get(0).get();
        Intent request = dialog.getIntent();
        dialog.findViewById(R.id.btnLogin).performClick();
        assertTrue(host.await(dialog::isFinishing, 20000));
        // SIGN_IN_RESULT 1 is what sends LoginView to the password-change dialog.
        assertEquals(1, shadowOf(dialog).getResultIntent().getIntExtra("SIGN_IN_RESULT", 0));
        // Robolectric does not hand results back on its own, so the dialog's result is passed to
        // LoginView here.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertNotNull(LoginView.updatePasswordDialog);
        // the refusal brought the server's policy, which the dialog shows
        String policy = ResourceLookup.getPasswordPolicyText(login, "8,1,0,1,0,1");
        assertEquals(policy, login.guideMessage.getText().toString());

        // the policy wants 8 characters: refused with the policy, the dialog stays
        login.newPasswordEdit.setText("Jiro1");
        login.confirmPasswordEdit.setText("Jiro1");
        LoginView.updatePasswordDialog.findViewById(R.id.btnConfig).performClick();
        // The refusal message joins password_not_follow_policy and the policy text with a blank
        // line.
        assertTrue(host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && (login.getString(R.string.password_not_follow_policy) + "\n\n" + policy).equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000));
        assertTrue(LoginView.updatePasswordDialog.isShowing());

        // Jiro2025 has 8 characters and meets the policy, so the change succeeds and TabMain
        // starts.
        login.newPasswordEdit.setText("Jiro2025");
        login.confirmPasswordEdit.setText("Jiro2025");
        LoginView.updatePasswordDialog.findViewById(R.id.btnConfig).performClick();
        assertStarted(TabMain.class, host.awaitStarted(20000));
        assertTrue(host.prefs.isSigninStatus());
    }

    @Test
    public void movedUserFolderIsConfirmedOnce() throws Exception {
        LoginView first = host(null).launch(LoginView.class, mode(4));
        // The first launch records the user folder and becomes the foreground activity.
        assertEquals(first, RunningActivities.foregroundActivity);
        // Moving external storage changes the app folder, so the next launch asks the user to
        // confirm the new one.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("moved"));
        LoginView login = host.launch(LoginView.class, mode(4));
        Intent request = host.awaitStarted(20000);
        assertStarted(UserConfirmDialog.class, request);
        // While the confirmation is pending, the first LoginView stays in the foreground.
        assertEquals(first, RunningActivities.foregroundActivity);

        // The same request is followed twice, to test Cancel and then Accept.
        Activity confirm = host.follow(request);
        confirm.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());

        confirm = host.follow(request);
        confirm.findViewById(R.id.btnAccept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Accepting stores the new app folder as the user folder.
        assertEquals(new FileNameValidator(login).getAppFolder(), host.prefs.getUserFolder());
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(login, RunningActivities.foregroundActivity);
        // A further launch finds the folder already confirmed and comes to the foreground without
        // asking again.
        LoginView next = host.launch(LoginView.class, mode(4));
        assertEquals(next, RunningActivities.foregroundActivity);
    }

    @Test
    public void missingStorageStopsTheStart() throws Exception {
        host(null);
        // With unmounted storage, the start stops at an alert with no progress dialog; pressing OK
        // finishes the screen without starting any service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        LoginView login = host.launch(LoginView.class, mode(4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.no_sdcard_msg), shadowOf(dialog).getMessage().toString());
        assertNull(login.progressDialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(login.isFinishing());
        assertNull(shadowOf(host.app).getNextStartedService());
    }

    @Test
    public void refusedSessionWithoutKeptPasswordWaits() throws Exception {
        host(null).rememberAccount("demo", "taro", "Taro2024");
        LoginView login = host.launch(LoginView.class, mode(0));
        assertStarted(TabMain.class, host.awaitStarted(20000));
        // Logout code 2 stands for a refused session; this account keeps no password, so the
        // relaunched login screen just waits.
        LoginView.logout(login, 2);
        Intent again = host.awaitStarted(20000);
        assertStarted(LoginView.class, again);
        LoginView waiting = (LoginView) host.follow(again);
        assertTrue(host.await(() -> waiting.progressDialog == null, 20000));
        // Nothing further starts within 2 s, and no toast is shown.
        assertNull(host.awaitStarted(2000));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSessionSignsInAgainAndTimerSignsOut() throws Exception {
        // TIMED_ACCOUNT keeps the password at logout and signs out after three seconds.
        host(TIMED_ACCOUNT).rememberAccount("demo", "kei", "Kei2024x");
        LoginView login = host.launch(LoginView.class, mode(0));
        assertStarted(TabMain.class, host.awaitStarted(20000));

        // a 401 anywhere: logged out, the kept password signs in again (mode 2)
        LoginView.logout(login, 2);
        Intent again = host.awaitStarted(20000);
        assertStarted(LoginView.class, again);
        assertEquals(2, again.getIntExtra("MODE", -1));
        // In mode 2 the kept password signs in again without the dialog.
        host.follow(again);
        assertStarted(TabMain.class, host.awaitStarted(20000));

        // the server's sign-out time: logged out to the login screen (mode 3), which waits
        Intent signedOut = host.awaitStarted(10000);
        assertStarted(LoginView.class, signedOut);
        assertEquals(3, signedOut.getIntExtra("MODE", -1));
        assertFalse(host.prefs.isSigninStatus());
        LoginView waiting = (LoginView) host.follow(signedOut);
        assertTrue(host.await(() -> waiting.progressDialog == null, 20000));
        assertNull(host.awaitStarted(2000));
        // After the sign-out the stored account still gives kei as author.
        assertEquals("kei", new AccountLoader(waiting).load().getAuthor());
    }
}
