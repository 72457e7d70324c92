/*
 * Checks how FileOpener downloads a listed item from the local test server and which screen or
 * outside app then opens it. setUp writes six files, plus a metadata file naming their owner, into
 * a temporary data tree, signs in as that user through an AppHost, and builds a bare Activity.
 * listed() gets an item the way a folder screen does. open() dispatches it and waits until a
 * screen starts, a toast appears or a non-progress dialog appears. Static settings and the host
 * are reset in tearDown because they outlive a single test.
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
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import asia.proxure.keepdatatab.history.AppFileStore;
import asia.proxure.keepdatatab.memo.ChatEditActivity;
import asia.proxure.keepdatatab.pdf.PdfPageEditorView;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/** FileOpener: a listed file is downloaded from the replacement server and opened by its type. */
@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {
    private AppHost host;
    private File files;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("opener").toFile();
        // The folder path carries the same company and user names that signIn gets below, so the
        // server serves this folder as that user's files.
        files = new File(data, "corp/demo/users/taro/files");
        files.mkdirs();
        StringBuilder owners = new StringBuilder();
        for (String name : new String[] {"notes.txt", "song.mp3", "clip.mp4", "page.html", "report.pdf", "plan.doc"}) {
            Files.write(new File(files, name).toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
            // The doubled backslash writes a literal backslash and t into the file.
            owners.append('/').append(name).append("\\towner=taro\n");
        }
        // As uploaded by taro (the server's item metadata).
        Files.write(new File(files.getParentFile(), "meta.properties").toPath(), owners.toString().getBytes(StandardCharsets.UTF_8));
        host = new AppHost(data, null);
        BackgroundServicesTest.signIn(host, "demo", "taro", "Taro2024");
        // AppSettings holds its name statically, so tearDown sets it back to empty to keep it from
        // leaking into later tests.
        AppSettings.setName("taro");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppSettings.setName("");
        host.close();
    }

    /** The file as a folder screen lists it (ShareFolderView.buildItemList). */
    private FileItem listed(String name) {
        // Asks the server for the folder listing and copies the matching entry into a fresh
        // FileItem with "/FOLDER" as its parent path. An unknown name fails the test instead of
        // returning null.
        for (FileItem entry : new WebApiClient(host.app).fetchFolder("/FOLDER", 1).getItems()) {
            if (name.equals(entry.getName())) {
                FileItem item = new FileItem();
                item.setFromFile(entry, "/FOLDER");
                return item;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Opens the file as the item menu's open (5) does; the screen started, or null. */
    private Intent open(FileItem item) {
        // Clearing the toast and dialog shadows keeps an earlier open's result from ending this
        // wait at once.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        new FileOpener(screen, (AppBean) host.app).dispatchOpen(item, 5);
        // A one-element array lets the lambda store the started intent, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // && binds tighter than ||, so a dialog ends the wait only when it is not a
        // ProgressDialog. The download's progress dialog therefore does not stop the wait, which
        // lasts up to 10000 ms.
        host.await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
        return started[0];
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void eachTypeIsDownloadedAndOpensInItsViewer() throws Exception {
        Intent memo = open(listed("notes.txt"));
        assertEquals(MemoView.class.getName(), memo.getComponent().getClassName());
        // The extra points at the downloaded local copy, so reading it proves the content came
        // through the download.
        assertEquals("content of notes.txt", read(memo.getStringExtra("LOCAL_PATH")));
        // The own file opens for editing (2).
        assertEquals(2, memo.getIntExtra("OPEN_MODE", 0));

        Intent audio = open(listed("song.mp3"));
        assertEquals(AudioPlayer.class.getName(), audio.getComponent().getClassName());
        assertEquals("content of song.mp3", read(audio.getStringExtra("PATH")));
        Intent video = open(listed("clip.mp4"));
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("content of clip.mp4", read(video.getStringExtra("FILE_PATH")));
        Intent html = open(listed("page.html"));
        assertEquals(HelpView.class.getName(), html.getComponent().getClassName());
        assertTrue(html.getStringExtra("LOAD_URL").startsWith("file://"));

        // PDFs go to the app's own viewer, which loads the pages itself.
        Intent pdf = open(listed("report.pdf"));
        assertEquals(PdfPageEditorView.class.getName(), pdf.getComponent().getClassName());
        // The item passed to the PDF viewer keeps "/FOLDER", the parent path set in listed(), as
        // its full path.
        assertEquals("/FOLDER", ((FileItem) pdf.getSerializableExtra("PDF_FILE_INFO")).getFullPath());

        // Chat files open in the chat editor, with their owner.
        FileItem chat = listed("notes.txt");
        // The /CHATPLAIN path prefix is what routes this item to the chat editor. Its relative
        // path reuses the memo's downloaded copy from above.
        chat.setPath("/CHATPLAIN/room/notes.txt");
        chat.setChecked(true);
        chat.setRelativePath(memo.getStringExtra("LOCAL_PATH"));
        chat.setOwnerName("Taro");
        Intent chatOpen = open(chat);
        assertEquals(ChatEditActivity.class.getName(), chatOpen.getComponent().getClassName());
        assertEquals("Taro", chatOpen.getStringExtra("OWNER_NAME"));

        // Gone on the server: "not found", and no screen.
        FileItem gone = listed("plan.doc");
        // The server copy is deleted after listing, so the item still looks valid but its download
        // fails.
        new File(files, "plan.doc").delete();
        assertNull(open(gone));
        assertEquals(host.app.getString(R.string.file_not_found, host.app.getString(R.string.file_action_prefix)),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a fake activity that answers ACTION_VIEW for file URIs of type application/msword,
     * so the package manager offers it for .doc files. Its label is set directly on the package
     * info.
     */
    private void installViewer(String packageName, String label) {
        ComponentName viewer = new ComponentName(packageName, packageName + ".Viewer");
        ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        try {
            filter.addDataType("application/msword");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        packages.addIntentFilterForActivity(viewer, filter);
        packages.getInternalMutablePackageInfo(packageName).applicationInfo.nonLocalizedLabel = label;
    }

    @Test
    public void otherFilesGoToTheChosenAppWhichIsRememberedWhenTicked() throws Exception {
        installViewer("com.example.words", "Words");
        installViewer("com.example.abc", "Abc");
        // With two viewers and no remembered choice, open() ends on the chooser dialog and no
        // screen is started.
        assertNull(open(listed("plan.doc")));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView apps = (ListView) chooser.findViewById(R.id.applist);
        assertEquals(2, apps.getAdapter().getCount());
        // Item 0 is the package installed second, so the list does not follow installation order.
        assertEquals("com.example.abc", ((ListItem) apps.getAdapter().getItem(0)).getDetail());
        ((CheckBox) chooser.findViewById(R.id.checkApp)).setChecked(true);
        // Position 1 is the other viewer. The ticked box above asks for the choice to be
        // remembered.
        apps.performItemClick(null, 1, 1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The started intent wraps the real view intent in EXTRA_INTENT. Its file URI points at
        // the downloaded copy.
        Intent view = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.words", view.getPackage());
        assertEquals("content of plan.doc", read(view.getData().getPath()));
        // Leaving for the viewer on purpose does not count for the auto lock.
        assertTrue(RunningActivities.suspended);
        // The choice is stored under the extension, including its dot.
        assertEquals("com.example.words", new AppFileStore(host.app).getChoice(".doc"));

        // The next .doc goes straight to the remembered app.
        Intent again = open(listed("plan.doc"));
        // The remembered package is used without asking, which the dialog check below confirms.
        assertEquals("com.example.words", ((Intent) again.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // No chooser after the download's progress dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void restrictedLinkingRefusesOtherAppsUnlessTheOfficeAppIsAllowed() throws Exception {
        installViewer("com.example.words", "Words");
        // With this link setting, a .doc that would need an outside app is refused with a toast.
        host.prefs.setToLinkOtherApp("1");
        assertNull(open(listed("plan.doc")));
        assertEquals(host.app.getString(R.string.no_support_file), ShadowToast.getTextOfLatestToast());
        // No copy exists in the temp directory, so the refusal happens before any download.
        assertFalse(new File(((AppBean) host.app).getTempDir(), "plan.doc").exists());

        installViewer("jp.kingsoft.officesmartbiz", "Office");
        // Once this second setting is applied and that office package is installed, the same .doc
        // opens in that package.
        host.prefs.setToLinkKingsoft("0");
        Intent office = open(listed("plan.doc"));
        assertNotNull(office);
        assertEquals("jp.kingsoft.officesmartbiz", ((Intent) office.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }
}
