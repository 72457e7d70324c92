/*
 * Robolectric tests of TabMain and of the screens its tabs and menu open, each against a new
 * replacement server in a temp directory with demo/taro signed in. setUp builds the AppHost and
 * signs in; each test opens TabMain with open(), may create HandleService with startUploads, and
 * then drives clicks, the more-menu popup and onActivityResult. Tab screens are not started here:
 * tabIntent reads the intent a tab was given, and the test builds that activity itself. tearDown
 * destroys what was created, closes the host and resets the static AppSettings.mode and TabMain
 * status view, so the next test does not inherit them.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/** TabMain opened as LoginView opens it after signing in to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TabMainTest {
    /**
     * The Robolectric application, used for strings, preferences and the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File data;
    private AppHost host;
    /**
     * Null until open() runs; tearDown destroys the activity only when a test opened it.
     */
    private ActivityController<TabMain> main;
    /**
     * Null until startUploads() runs, so only tests that start the uploads have a service to
     * destroy.
     */
    private ServiceController<HandleService> service;

    @Before
    public void setUp() throws Exception {
        // A new directory for each test, so server data from one test never reaches another.
        data = Files.createTempDirectory("tabmain").toFile();
        // No setting line is passed here, unlike the calendar tests, which hand the host one.
        host = new AppHost(data, null);
        // Every test starts signed in as demo/taro; the send-tab test later finds this user's
        // uploads under corp/demo/users/taro on the server.
        BackgroundServicesTest.signIn(host, "demo", "taro", "Taro2024");
    }

    @After
    public void tearDown() {
        // Destroyed before the host closes, so the activity's teardown still runs while the server
        // is up.
        if (main != null) {
            main.destroy();
        }
        if (service != null) {
            service.destroy();
        }
        host.close();
        // Some tests switch the build to INET or OCE; the static mode goes back to NSW before the
        // next test.
        AppSettings.mode = BuildType.NSW;
        // The status test hands TabMain a TextView through this static setter; clearing it keeps
        // that view from outliving the test.
        TabMain.setStatusView(null);
    }

    /** LoginView.openTabMain: CLEAR_TOP intent. */
    private TabMain open() {
        Intent intent = new Intent(app, TabMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setup() takes the activity through create, start and resume, so the tabs and buttons
        // exist when the test clicks them.
        main = Robolectric.buildActivity(TabMain.class, intent).setup();
        return main.get();
    }

    private void startUploads() {
        // The service is only created, with no start intent; the send-tab test shows that the
        // queued files are sent once this call has run.
        service = Robolectric.buildService(HandleService.class).create();
    }

    private static Intent tabIntent(TabHost host, String tag) {
        // Under Robolectric's TabHost shadow the tabs only keep their specs, so the tab's screen
        // is read from the intent it was given rather than from a started activity.
        ShadowTabHost tabs = Shadow.extract(host);
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
        return spec.getContentAsIntent();
    }

    /** Opens the "more" menu and chooses the row whose title is given; returns the rows' titles. */
    private List<String> chooseMenu(TabMain tabMain, int titleId) {
        tabMain.findViewById(R.id.ib_more_menu).performClick();
        // The popup is shown from a posted step, so the main looper is run before the popup is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<String>();
        int chosen = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((ListItem) list.getAdapter().getItem(i)).getTitle());
            // A titleId of 0 matches no row, which makes this a plain read of the menu titles; if
            // two rows had the same title, the later one would be chosen.
            if (titleId != 0 && titles.get(i).equals(app.getString(titleId))) {
                chosen = i;
            }
        }
        // When no title matched, nothing is clicked and the titles are still returned.
        if (chosen >= 0) {
            // The row view is null and the id equals the position; the item listener receives
            // both.
            list.performItemClick(null, chosen, chosen);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return titles;
    }

    private static String title(Activity activity, int id) {
        // Assumes the view with that id is a TextView; any other type throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsOpenTheirScreensAndLimitedFunctionsStayClosed() {
        PrefStore prefs = new PrefStore(app);
        // Chat gets "1", which the test then finds limited; binder gets "0" and its tab opens.
        prefs.setFuncChat("1");
        prefs.setFuncBinder("0");
        TabMain tabMain = open();

        assertEquals("calendar", TabMain.leftTabHost.getCurrentTabTag());
        assertEquals("share", TabMain.rightTabHost.getCurrentTabTag());
        assertEquals(ShareFolderView.class.getName(), tabIntent(TabMain.rightTabHost, "share").getComponent().getClassName());
        Intent memo = tabIntent(TabMain.rightTabHost, "memo");
        assertEquals(AlbumPictureFolderView.class.getName(), memo.getComponent().getClassName());
        // The memo tab reuses the album folder screen with IN_MODE set to MEMO; the -1 default
        // makes a missing extra fail the check.
        assertEquals(Constants.MEMO, memo.getIntExtra("IN_MODE", -1));
        assertEquals(UploadingFileList.class.getName(), tabIntent(TabMain.rightTabHost, "send").getComponent().getClassName());
        assertEquals(SettingView.class.getName(), tabIntent(TabMain.leftTabHost, "setting").getComponent().getClassName());

        // The chat function is limited: the message shows and the share tab stays.
        TabMain.rightTabHost.setCurrentTabByTag("chat");
        // The switch to the limited chat tab is refused: the current tab stays "share" and the
        // limit dialog is the latest one.
        assertEquals("share", TabMain.rightTabHost.getCurrentTabTag());
        assertEquals(app.getString(R.string.fuction_limiter),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TabMain.rightTabHost.setCurrentTabByTag("binder");
        assertEquals("binder", TabMain.rightTabHost.getCurrentTabTag());

        // The icons switch the panels; the setting button brings the left one back on its setting tab.
        tabMain.findViewById(R.id.ibIconRight).performClick();
        // The right icon hides the left tab host and shows itself selected.
        assertEquals(View.GONE, TabMain.leftTabHost.getVisibility());
        assertTrue(tabMain.findViewById(R.id.ibIconRight).isSelected());
        tabMain.findViewById(R.id.btnIconSetting).performClick();
        assertEquals(View.VISIBLE, TabMain.leftTabHost.getVisibility());
        assertTrue(tabMain.findViewById(R.id.ibIconLeft).isSelected());
        assertEquals("setting", TabMain.leftTabHost.getCurrentTabTag());
    }

    @Test
    public void mainMenuStopsAndRestartsUploadsAndEnds() {
        startUploads();
        TabMain tabMain = open();
        // The share tab, which is current by default, supplies its own menu (see
        // shareTabSuppliesItsOwnMenu), so the send tab is chosen to get TabMain's main menu.
        TabMain.rightTabHost.setCurrentTabByTag("send");

        List<String> titles = chooseMenu(tabMain, R.string.top_upload_stop);
        // Layout type 2 (this build) has no help entry.
        assertEquals(3, titles.size());
        assertEquals(app.getString(R.string.top_cloudmssage), titles.get(0));
        // Choosing stop sets CloudService's static stopRequested flag, which the next choice
        // clears again.
        assertTrue(CloudService.stopRequested);

        chooseMenu(tabMain, R.string.top_upload_start);
        assertFalse(CloudService.stopRequested);

        chooseMenu(tabMain, R.string.top_end);
        // The end entry finishes TabMain itself.
        assertTrue(tabMain.isFinishing());
    }

    @Test
    public void shareTabSuppliesItsOwnMenu() {
        TabMain tabMain = open();
        // Collects each msg.what the main handler receives, in arrival order.
        List<Integer> received = new ArrayList<Integer>();
        // The share view answers -2 by filling the menu list; its entries come back to it.
        HandlerHolder.setMainHandler(new Handler(Looper.getMainLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                received.add(msg.what);
                // The -2 request carries the menu's list in msg.obj; the fake share view adds one
                // row of type 3 titled with the sort string.
                if (msg.what == -2) {
                    ListItem sort = new ListItem();
                    sort.setType(3);
                    sort.setTitle(app.getString(R.string.sort));
                    ((List<ListItem>) msg.obj).add(sort);
                }
            }
        });
        // Opening without choosing shows that the popup holds only the one row the handler added.
        List<String> titles = chooseMenu(tabMain, 0);
        assertEquals(1, titles.size());
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The request comes first, then the chosen row's type 3 is sent back to the same handler.
        assertEquals(List.of(-2, 3), received);
    }

    /** This build registers no status handler (legacy mode): the upload service sets the line. */
    @Test
    public void statusLineShowsStoppedThenTheUsedSpaceAfterUploads() throws Exception {
        startUploads();
        TextView status = new TextView(app);
        // The album tab hands TabMain its comment line.
        TabMain.setStatusView(status);
        open();
        // Read once TabMain is open and before any upload, so the later wait can tell that the
        // space text changed.
        String before = new PrefStore(app).getSpaceSizeText();
        HandleService.stopSubServices(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the sub services puts the stop message on the status line.
        assertEquals(app.getString(R.string.upload_stop_msg), status.getText().toString());

        AccountLoader queue = new AccountLoader(app);
        for (String name : new String[] {"one.txt", "two.txt"}) {
            File file = new File(app.getCacheDir(), name);
            // Each file holds 2048 zero bytes, 4096 bytes for the two.
            Files.write(file.toPath(), new byte[2048]);
            queue.registerFile(file.getPath(), "/FILE/" + name, "memo", "0", "2", false);
        }
        HandleService.startSubServices(false);
        // The line ends on the space the two files take.
        assertTrue(status.getText().toString(), AppHost.runUntil(() -> queue.loadAll().isEmpty()
                && !before.equals(status.getText().toString())
                && new PrefStore(app).getSpaceSizeText().equals(status.getText().toString()), 20000));
    }

    @Test
    public void activityResultsQueueTheVideoOpenThePhotoAndUnload() throws Exception {
        TabMain tabMain = open();
        File video = new File(app.getCacheDir(), "MOV1.3gp");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        // Request code 3 with a file URI queues that video; the progress dialog turning null marks
        // the end of the work.
        tabMain.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(AppHost.runUntil(() -> tabMain.progressDialog == null, 20000));
        List<ContentValues> queue = new AccountLoader(app).loadAll();
        assertEquals(1, queue.size());
        // The remote path is /FILE/Photos/, then FileUtils.currentTimestamp(), then the file name.
        assertEquals("/FILE/Photos/" + FileUtils.currentTimestamp() + "/MOV1.3gp", queue.get(0).getAsString(AccountLoader.REMOTE_PATH));
        assertEquals(video.getPath(), queue.get(0).getAsString(AccountLoader.LOCAL_PATH));

        // Request code 1 with no data opens the album pager with IN_CAMERA set to true.
        tabMain.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(AppHost.runUntil(() -> tabMain.progressDialog == null, 20000));
        Intent page = shadowOf(tabMain).getNextStartedActivity();
        assertEquals(AlbumPageView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("IN_CAMERA", false));

        // Back from a viewer: the temp folder it used is emptied.
        File temp = new File(tabMain.appBean.getTempDir());
        temp.mkdirs();
        Files.write(new File(temp, "view.jpg").toPath(), new byte[] {1});
        tabMain.onActivityResult(4, Activity.RESULT_OK, null);
        // The dialog is still up right after the call, so the emptying goes on in the background
        // until the dialog is cleared.
        assertNotNull(tabMain.progressDialog);
        assertTrue(AppHost.runUntil(() -> tabMain.progressDialog == null, 20000));
        assertEquals(0, temp.list().length);
    }

    @Test
    public void listAndGridButtonsSwitchTheViewMode() {
        TabMain tabMain = open();
        List<Integer> received = new ArrayList<Integer>();
        // The view-mode messages go to the handler set with setHandler, not to the main handler.
        HandlerHolder.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        // The icon-list button sets view mode 1 and selects itself; the list button sets 0, and
        // each mode is sent as msg.what.
        tabMain.findViewById(R.id.iBtnIconList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, HandlerHolder.getViewMode());
        assertTrue(tabMain.findViewById(R.id.iBtnIconList).isSelected());
        assertFalse(tabMain.findViewById(R.id.iBtnList).isSelected());
        tabMain.findViewById(R.id.iBtnList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, HandlerHolder.getViewMode());
        assertEquals(List.of(1, 0), received);
    }

    @Test
    public void infoTabOpensTheCloudMessageAndTheNetPrintList() {
        // Set before open() so TabMain builds its tabs for the INET build, where the info tab is
        // read from.
        AppSettings.mode = BuildType.INET;
        TabMain tabMain = open();
        InfoView info = Robolectric.buildActivity(InfoView.class, tabIntent(TabMain.rightTabHost, "info")).setup().get();
        // Opening the info tab writes its title into TabMain's folder-name line.
        assertEquals(app.getString(R.string.top_info), title(tabMain, R.id.txtDirName));

        ListView rows = info.getListView();
        // Two rows: row 0 opens the cloud message screen and row 1 the net print list.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertEquals(NetPrintListView.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 0, 0);
        assertEquals(CloudMessageActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensInTheHelpViewAndHtmlFilesToo() {
        // Layout type 0, not mobile: help is in the menu and opens in the app.
        AppSettings.mode = BuildType.OCE;
        TabMain tabMain = open();
        // Send tab for the main menu, as in mainMenuStopsAndRestartsUploadsAndEnds.
        TabMain.rightTabHost.setCurrentTabByTag("send");
        chooseMenu(tabMain, R.string.top_help);
        Intent help = shadowOf(tabMain).getNextStartedActivity();
        assertEquals(HelpView.class.getName(), help.getComponent().getClassName());
        HelpView view = Robolectric.buildActivity(HelpView.class, help).setup().get();
        assertEquals(app.getString(R.string.top_help), title(view, R.id.TextViewTitle));
        // The help page's URL is loaded as TabMain passed it in LOAD_URL.
        assertEquals(help.getStringExtra("LOAD_URL"), shadowOf(webViewOf(view)).getLastLoadedUrl());

        // FileOpener hands an .ehtml file by its plain path, with the file name as title.
        Intent file = new Intent(app, HelpView.class).putExtra("TITLE_NAME", "a.ehtml").putExtra("LOAD_URL", "/data/a.ehtml");
        HelpView page = Robolectric.buildActivity(HelpView.class, file).setup().get();
        assertEquals("a.ehtml", title(page, R.id.TextViewTitle));
        assertEquals("file:///data/a.ehtml", shadowOf(webViewOf(page)).getLastLoadedUrl());
    }

    private static WebView webViewOf(Activity activity) {
        // The WebView is taken to be the first child of the content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void cloudMessageFromTheMenuShowsTheNoticeAndItsDate() throws Exception {
        host.server.postNotice("demo", "taro", "Maintenance on Sunday");
        // Any storage reply announces the notice; the app fetches and stores it.
        new WebApiClient(app).fetchFolder("/FOLDER", 1);
        // Running the looper lets the app handle the notice that came with the reply before
        // TabMain opens.
        shadowOf(Looper.getMainLooper()).idle();
        TabMain tabMain = open();
        TabMain.rightTabHost.setCurrentTabByTag("send");
        chooseMenu(tabMain, R.string.top_cloudmssage);
        Intent open = shadowOf(tabMain).getNextStartedActivity();
        CloudMessageActivity screen = Robolectric.buildActivity(CloudMessageActivity.class, open).setup().get();
        assertEquals("Maintenance on Sunday", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content))
                .getChildAt(0)).getText().toString());
        String date = FileUtils.formatDate(new PrefStore(app).getInformationDate(), "yyyy-MM-dd HH:mm");
        // A non-empty date shows that the app stored the notice's date.
        assertFalse(date.isEmpty());
        assertEquals(app.getString(R.string.notification_title, date), title(screen, R.id.TextViewTitle));
    }

    @Test
    public void sendTabListsTheQueueAndFollowsTheUploads() throws Exception {
        File one = new File(app.getCacheDir(), "one.txt");
        File two = new File(app.getCacheDir(), "two.txt");
        Files.write(one.toPath(), "one".getBytes());
        Files.write(two.toPath(), "two".getBytes());
        AccountLoader queue = new AccountLoader(app);
        queue.registerFile(one.getPath(), "/FILE/Memo/one.txt", "memo", "0", "2", false);
        // Both files are queued before TabMain opens, so the send tab finds two rows on its first
        // load.
        queue.registerFile(two.getPath(), "/FILE/Memo/two.txt", "memo", "0", "2", false);

        open();
        UploadingFileList send = Robolectric.buildActivity(UploadingFileList.class,
                tabIntent(TabMain.rightTabHost, "send")).setup().get();
        // A set adapter with no progress dialog means the first load is done.
        assertTrue(AppHost.runUntil(() -> send.adapter != null && send.progressDialog == null, 20000));
        assertEquals(2, send.adapter.getCount());
        assertEquals(app.getString(R.string.upload_count, 2), send.fileCountView.getText().toString());

        // A row asks, and yes takes that file out of the queue.
        send.getListView().performItemClick(null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 20000 ms for the list to drop to one row after the removal's own progress
        // dialog closes.
        assertTrue(AppHost.runUntil(() -> send.adapter.getCount() == 1 && send.progressDialog == null, 20000));

        // CloudService sends the other one; the list follows until it is empty.
        startUploads();
        assertTrue(AppHost.runUntil(() -> send.adapter.getCount() == 0, 20000));
        // The server keeps this user's files under corp/demo/users/taro/files; the remote
        // /FILE/Memo path lands in its Memo folder.
        File files = new File(data, "corp/demo/users/taro/files/Memo");
        assertTrue(new File(files, "two.txt").isFile());
        assertFalse(new File(files, "one.txt").exists());
    }
}
