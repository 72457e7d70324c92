/*
 * Tests the server settings dialog reached from sign-in, device id creation from sign-in and from
 * the settings screen, and logout. It also tests stored setting choices, clearing saved app
 * choices and folder configs, and the restore password change. Each test makes a fresh AppHost
 * over a temporary stub server directory, optionally with extra account lines. It then walks the
 * started intents with awaitStarted and follow. Shared helpers from LoginViewTest open the sign-in
 * dialog and check which class was started; tearDown closes the host.
 */
package asia.proxure.keepdatatab;

import static asia.proxure.keepdatatab.LoginViewTest.assertStarted;
import static asia.proxure.keepdatatab.LoginViewTest.mode;
import static asia.proxure.keepdatatab.LoginViewTest.openSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.AppFileStore;
import asia.proxure.keepdatatab.history.FolderConfig;
import asia.proxure.keepdatatab.util.FileUtils;
import jp.co.nsw.appnowtab.R;

/** Server settings, device id, the settings screen and logout from it. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private AppHost host;

    /**
     * Keeps the host in the field, so tearDown closes it even when the test fails part-way.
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

    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void serverSettingsDecideWhereTheSignInGoes() throws Exception {
        // The real port is kept before pointAt(1) points the login setting at port 1, which the
        // server dialog then shows.
        int live = host(null).server.getPort();
        host.pointAt(1);
        SettingUserDialog dialog = openSignIn(host, "demo", "taro", "Taro2024");
        dialog.findViewById(R.id.btnSetting).performClick();
        SettingServerDialog servers = (SettingServerDialog) host.follow(host.awaitStarted(20000));
        assertEquals("1", servers.loginServerPortEdit.getText().toString());
        assertFalse(servers.proxyIpEdit.isEnabled());
        // The proxy fields are enabled only while useProxyCheck is ticked; the second click turns
        // it off again.
        servers.useProxyCheck.performClick();
        assertTrue(servers.proxyIpEdit.isEnabled());
        servers.useProxyCheck.performClick();
        assertFalse(servers.proxyPassEdit.isEnabled());

        servers.loginServerPortEdit.setText(String.valueOf(live));
        servers.serverPortEdit.setText(String.valueOf(live));
        servers.findViewById(R.id.btnSave).performClick();
        assertTrue(servers.isFinishing());
        // After saving, the stored account's getCount holds the real port that was typed in. The
        // sign-in below then reaches the server and stores it as the storage port.
        assertEquals(live, new AccountLoader(dialog).load().getCount());

        dialog.findViewById(R.id.btnLogin).performClick();
        assertStarted(TabMain.class, host.awaitStarted(20000));
        assertEquals(live, host.prefs.getStorageServerPort());
    }

    @Test
    public void unregisteredDeviceGetsAnIdToRegister() throws Exception {
        // Account 4 carries a deviceIds entry; signing in as ken on this device leads to
        // CreateDeviceIdDialog in MODE 0 instead of TabMain.
        host("account.4.corp=demo\naccount.4.user=ken\naccount.4.password=Ken2024x\n"
                + "account.4.deviceIds=0123456789abcdef0123456789abcdef");
        SettingUserDialog dialog = openSignIn(host, "demo", "ken", "Ken2024x");
        dialog.findViewById(R.id.btnLogin).performClick();
        Intent intent = host.awaitStarted(20000);
        assertStarted(CreateDeviceIdDialog.class, intent);
        assertEquals(0, intent.getIntExtra("MODE", -1));

        CreateDeviceIdDialog ids = (CreateDeviceIdDialog) host.follow(intent);
        ids.findViewById(R.id.btnCreateDeviceId).performClick();
        String id = ((TextView) ids.findViewById(R.id.tvDeviceId)).getText().toString();
        // The generated id is 32 hex digits. Saving stores it in prefs, copies it to the clipboard
        // and shows an alert with an OK button.
        assertTrue(id, id.matches("[0-9A-Fa-f]{32}"));
        ids.findViewById(R.id.btnSave).performClick();
        assertEquals(id, host.prefs.getDeviceId());
        ClipboardManager clipboard = (ClipboardManager) ids.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Button ok = latestAlert().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ids.getString(R.string.btn_com_ok), ok.getText().toString());
        ok.performClick();
        // Pressing OK starts nothing else within 200 ms.
        assertNull(host.awaitStarted(200));
    }

    @Test
    public void settingsDeviceIdLeadsToLogout() throws Exception {
        host(null);
        SettingView settings = host.launch(SettingView.class, new Intent());
        settings.btCreateDeviceId.performClick();
        Intent intent = host.awaitStarted(20000);
        assertStarted(CreateDeviceIdDialog.class, intent);
        // From the settings screen the dialog opens in MODE 1, and its save alert offers logout
        // instead of OK. Logout then opens LoginView in MODE 2.
        assertEquals(1, intent.getIntExtra("MODE", -1));
        CreateDeviceIdDialog ids = (CreateDeviceIdDialog) host.follow(intent);
        ids.findViewById(R.id.btnCreateDeviceId).performClick();
        ids.findViewById(R.id.btnSave).performClick();
        Button logout = latestAlert().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ids.getString(R.string.btn_logout), logout.getText().toString());
        logout.performClick();
        Intent login = host.awaitStarted(20000);
        assertStarted(LoginView.class, login);
        assertEquals(2, login.getIntExtra("MODE", -1));
    }

    @Test
    public void logoutFromSettingsKeepsTheUserAndWaits() throws Exception {
        host(null).rememberAccount("demo", "taro", "Taro2024");
        host.launch(LoginView.class, mode(0));
        assertStarted(TabMain.class, host.awaitStarted(20000));
        SettingView settings = host.launch(SettingView.class, new Intent());
        settings.findViewById(R.id.btnLogout).performClick();
        Intent intent = host.awaitStarted(20000);
        assertStarted(LoginView.class, intent);
        // Logout from settings opens LoginView in MODE 4 and clears the sign-in flag. The author
        // stays taro while getFolder, which holds the encrypted password, is emptied.
        assertEquals(4, intent.getIntExtra("MODE", -1));
        assertFalse(host.prefs.isSigninStatus());
        assertEquals("taro", new AccountLoader(settings).load().getAuthor());
        assertEquals("", new AccountLoader(settings).load().getFolder());

        LoginView login = (LoginView) host.follow(intent);
        // In MODE 4 the login screen waits: its progress dialog clears, and nothing is started
        // within 2 s.
        assertTrue(host.await(() -> login.progressDialog == null, 20000));
        assertNull(host.awaitStarted(2000));
    }

    @Test
    public void settingsStoreTheirChoices() throws Exception {
        // taro's sign-in grants PDF notes and API 2.2 and 2.5: note font and restore password show
        host(null).rememberAccount("demo", "taro", "Taro2024");
        host.launch(LoginView.class, mode(0));
        assertStarted(TabMain.class, host.awaitStarted(20000));
        SettingView settings = host.launch(SettingView.class, new Intent());
        assertEquals(View.VISIBLE, settings.btUpPass.getVisibility());
        settings.findViewById(R.id.ckAutoLock).performClick();
        assertTrue(host.prefs.isAutoLock());
        // The log setting is compared with its value before the click, so the test holds whatever
        // the default is.
        boolean log = host.prefs.isGetDownloadLog();
        settings.chkLog.performClick();
        assertEquals(!log, host.prefs.isGetDownloadLog());

        settings.findViewById(R.id.btnBinderSort).performClick();
        shadowOf(latestAlert()).clickOnItem(1);
        // Choosing the second binder sort item stores the id 301.
        assertEquals(301, host.prefs.getBinderSortId());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnPdfNoteFont).getVisibility());
        settings.findViewById(R.id.btnPdfNoteFont).performClick();
        shadowOf(latestAlert()).clickOnItem(1);
        assertEquals(1, host.prefs.getPdfNoteFont());
    }

    @Test
    public void clearOpenWithAppsAndResetFunctionFolders() throws Exception {
        host(null);
        // Seeds a saved open-with choice for .pdf and a disabled mode-0 folder config. Clearing
        // removes the choice, re-enables the config and disables each button afterwards.
        new AppFileStore(host.app).saveChoice(".pdf", "viewer.pkg", "Viewer");
        FolderConfig album = new FolderConfig();
        album.setMode(0);
        album.setEnabled(0);
        album.setRootPath("/FOLDER/MyPhotos");
        new AccountLoader(host.app).saveFolderConfig(album);
        SettingView settings = host.launch(SettingView.class, new Intent());

        settings.btClearApp.performClick();
        confirmFirstItem(settings);
        assertFalse(new AppFileStore(host.app).hasChoice(".pdf"));
        assertFalse(settings.btClearApp.isEnabled());

        settings.btClearUp.performClick();
        confirmFirstItem(settings);
        assertTrue(new AccountLoader(host.app).getFolderConfig(0).isEnabled());
        assertFalse(settings.btClearUp.isEnabled());
    }

    /** Checks the first item of the selection dialog, confirms it and then the question. */
    private void confirmFirstItem(SettingView settings) {
        AlertDialog select = latestAlert();
        ((ListItem) settings.selectItems.get(0)).setChecked(true);
        select.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    @Test
    public void restorePasswordIsChangedOnTheServer() throws Exception {
        host(null).rememberAccount("demo", "hanako", "Hanako2024");
        SettingView settings = host.launch(SettingView.class, new Intent());
        settings.btUpPass.performClick();
        // A wrong old password yields the PE002 failure alert, and mode stays 1, so the password
        // dialog remains open for a retry.
        settings.etOldPass.setText("Wrong2024");
        settings.etNewPass.setText("Hanako2025");
        settings.etConfigPass.setText("Hanako2025");
        settings.passDialog.findViewById(R.id.btnConfig).performClick();
        assertTrue(host.await(() -> settings.getString(R.string.update_failed_PE002)
                .equals(String.valueOf(shadowOf(latestAlert()).getMessage())), 20000));
        assertEquals(1, settings.mode);

        // With the right old password the server accepts the change. The stored folder value then
        // decrypts with the prefs key to the new password.
        settings.etOldPass.setText("Hanako2024");
        settings.passDialog.findViewById(R.id.btnConfig).performClick();
        assertTrue(host.await(() -> settings.getString(R.string.update_successed)
                .equals(String.valueOf(shadowOf(latestAlert()).getMessage())), 20000));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertFalse(settings.passDialog.isShowing());
        assertEquals("Hanako2025", FileUtils.decrypt(new AccountLoader(settings).load().getFolder(),
                host.prefs.getEncryptKey()));
    }
}
