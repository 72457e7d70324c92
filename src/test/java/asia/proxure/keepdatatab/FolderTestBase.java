package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.net.RequestBody;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/**
 * Signs the user ken (added to the replacement server's accounts, share and album functions on)
 * in as the app does, with the offline service running, and drives the folder screens.
 */
public abstract class FolderTestBase {
    static final String ACCOUNT = "account.4.corp=demo\naccount.4.user=ken\naccount.4.password=Ken12345\n"
            + "account.4.name=Ken Sato\naccount.4.palId=1\naccount.4.varId=4\naccount.4.quota=1073741824\n"
            + "account.4.trash=1\naccount.4.header.x-pps-api-version=2.6\naccount.4.header.x-pps-func-share=0\n"
            + "account.4.header.x-pps-func-album=0\naccount.4.header.x-pps-webdl=0\n"
            + "account.4.header.x-pps-webdl-max-size=1\naccount.4.header.x-pps-webdl-max-day=7\n"
            + "account.4.header.x-pps-webdl-max-count=5\naccount.4.header.x-pps-send-mail=1\n";
    static final String PERSONAL = "\u500b\u4eba\u30d5\u30a9\u30eb\u30c0\u30fc";
    static final String SHARED = "\u5171\u6709\u30d5\u30a9\u30eb\u30c0\u30fc";
    AppHost host;
    File files;

    private File data;
    private ServiceController<OfflineService> offline;

    /**
     * Starts the server and signs ken in as the app does (SyncRunner), with the offline service and
     * its lists.
     */
    @Before
    public void signIn() throws Exception {
        data = Files.createTempDirectory("folders").toFile();
        files = new File(data, "corp/demo/users/ken/files");
        // A fresh process: uploads not stopped (an earlier test's service may have stopped them).
        CloudService.stopRequested = false;
        host = new AppHost(data, ACCOUNT);
        BackgroundServicesTest.signIn(host, "demo", "ken", "Ken12345");
        AppSettings.setName("ken");
        AppSettings.setAddress(host.prefs.getUserName());
        offline = Robolectric.buildService(OfflineService.class).create();
        OfflineService.setAutoSync(false);
        OfflineService.instance.startTransfer();
        OfflineService.reload(false);
    }

    @After
    public void signOut() {
        offline.destroy();
        host.close();
        ClipboardStore.getStoredItems().clear();
    }

    /** Uploads a file as ken, with the app's client ("/FILE/a/b.txt"); returns it on the server's disk. */
    File upload(String path, String text) {
        File folder = new File(path.startsWith("/SHAREFILE") ? shared() : files,
                path.substring(path.indexOf('/', 1) + 1)).getParentFile();
        folder.mkdirs();
        assertEquals(0, new WebApiClient(host.app).uploadFile(path, "0", "1", "1",
                new RequestBody(text.getBytes(StandardCharsets.UTF_8)), true));
        return new File(folder, path.substring(path.lastIndexOf('/') + 1));
    }

    /** The corporation's shared folders on the server's disk. */
    File shared() {
        return new File(data, "corp/demo/share/files");
    }

    /** The share tab, opened down the given folder names. */
    ShareFolderView open(String... path) throws Exception {
        ShareFolderView view = tab("share");
        settle(view);
        for (String name : path) {
            tap(view, name);
        }
        return view;
    }

    /** Runs the main looper while the app's threads work, until done holds (at most 20 s). */
    boolean await(java.util.function.BooleanSupplier done) {
        return AppHost.runUntil(done, 20000);
    }

    /** Lets the screen's threads and handlers run until its progress dialog is gone. */
    void settle(ShareFolderView view) {
        assertTrue(await(() -> view.progressDialog == null));
    }

    /**
     * TabMain as LoginView opens it after the sign-in, on the given right-hand tab, and that tab's
     * screen (AppHost.tab: Robolectric's TabHost starts no content activities).
     */
    @SuppressWarnings("unchecked")
    <T extends android.app.Activity> T tab(String tag) throws Exception {
        TabMain main = host.launch(TabMain.class, new Intent(host.app, TabMain.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        TabMain.rightTabHost.setCurrentTabByTag(tag);
        return (T) host.tab(main, TabMain.rightTabHost, tag);
    }

    /** Waits until the screen has shown a new list (the list before the action is given). */
    void reloaded(ShareFolderView view, java.util.List before) {
        assertTrue(await(() -> view.visibleItems != before && view.progressDialog == null));
    }

    FileItem row(ShareFolderView view, String name) {
        for (Object o : view.visibleItems) {
            if (name.equals(((FileItem) o).getRootPath())) {
                return (FileItem) o;
            }
        }
        return null;
    }

    /** Taps a row of the list as the user does. */
    void tap(ShareFolderView view, String name) throws InterruptedException {
        FileItem item = row(view, name);
        assertNotNull(name, item);
        if (!item.isFolder()) {
            // File taps are taken once a second (FileUtils.isClickAllowed), as the row's menu button.
            Thread.sleep(1100);
        }
        view.listAdapter.getView(view.visibleItems.indexOf(item), null, view.fileListView).performClick();
        settle(view);
    }

    /** A menu entry of TabMain's more button, as TabMain hands it to the tab's screen. */
    void menu(int id) {
        Message message = new Message();
        message.what = id;
        HandlerHolder.getMainHandler().sendMessage(message);
        host.idle();
    }

    /** An item's menu entry, chosen from the row's drop-down menu. */
    void itemMenu(ShareFolderView view, String name, int action) throws InterruptedException {
        // The row's menu button takes one tap a second (FileUtils.isClickAllowed).
        Thread.sleep(1100);
        FileItem item = row(view, name);
        assertNotNull(name, item);
        view.listAdapter.getView(view.visibleItems.indexOf(item), null, view.fileListView)
                .findViewById(R.id.llDropMenu).performClick();
        ListView list = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ListItem) list.getAdapter().getItem(i)).getType() == action) {
                list.performItemClick(null, i, i);
                host.idle();
                return;
            }
        }
        throw new AssertionError("no action " + action + " for " + name);
    }

    void check(ShareFolderView view, String... names) {
        for (String name : names) {
            row(view, name).setMarked(true);
        }
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Types into the name dialog and presses its OK button. */
    void enterName(String name) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edtInput)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        host.idle();
    }
}
