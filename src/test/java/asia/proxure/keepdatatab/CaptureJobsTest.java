package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/** Issue 8: capture from the album tab, the memo and the upload queue, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    private AppHost host;
    private File data;
    private ServiceController<HandleService> service;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("capture").toFile();
        host = new AppHost(data, null);
        BackgroundServicesTest.signIn(host, "demo", "taro", "Taro2024");
        AppSettings.setName("taro");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        host.close();
    }

    /** The album tab as TabMain hosts it (its parent receives the capture results). */

    /** Opens the screen's "more" menu and picks the row titled titleId. */
    private void chooseMenu(Activity activity, int titleId) {
        activity.findViewById(R.id.ib_more_menu).performClick();
        host.idle();
        ListView list = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ListItem) list.getAdapter().getItem(i)).getTitle().equals(host.app.getString(titleId))) {
                list.performItemClick(null, i, i);
                host.idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + host.app.getString(titleId));
    }

    private List<ContentValues> queue() {
        return new AccountLoader(host.app).loadAll();
    }

    private boolean listed(String folder, String name) {
        ApiResponse listing = new WebApiClient(host.app).fetchFolder(folder, 1);
        for (Object item : listing.getItems()) {
            if (name.equals(((FileItem) item).getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void photoFromTheAlbumTabIsSavedWithItsCommentQueuedAndUploaded() throws Exception {
        TabMain tabMain = host.launch(TabMain.class, new Intent(host.app, TabMain.class));
        ShadowActivity tab = shadowOf(tabMain);
        tab.getNextStartedActivity();
        AlbumPictureFolderView album = host.launch(AlbumPictureFolderView.class,
                new Intent(host.app, AlbumPictureFolderView.class).putExtra("IN_MODE", Constants.ALBUM));
        shadowOf(album).setParent(tabMain);

        album.findViewById(R.id.btn_camera_image).performClick();
        ShadowActivity.IntentForResult capture = tab.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        // The camera writes the shot into the file the intent names.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shotFile = new File(CameraPathProvider.getCurrentPath());
        assertEquals(shotFile.getName(), output.getLastPathSegment());
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(shotFile)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tabMain.onActivityResult(1, Activity.RESULT_OK, null);
        Intent open = host.awaitStarted(5000);
        assertEquals(AlbumPageView.class.getName(), open.getComponent().getClassName());
        AlbumPageView page = (AlbumPageView) host.follow(open);
        String name = new File(page.filePath).getName();

        chooseMenu(page, R.string.edit_comment_dialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtTitle)).setText("Site");
        ((EditText) dialog.findViewById(R.id.edtComment)).setText("North wall");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        chooseMenu(page, R.string.btn_com_save);
        assertTrue(host.await(page::isFinishing, 5000));

        List<ContentValues> queued = queue();
        assertEquals(1, queued.size());
        assertEquals("/FILE/Photos/" + name, queued.get(0).getAsString(AccountLoader.REMOTE_PATH));

        service = Robolectric.buildService(HandleService.class).create();
        File uploaded = new File(data, "corp/demo/users/taro/files/Photos/" + name);
        assertTrue(host.await(() -> uploaded.isFile() && queue().isEmpty(), 10000));
        assertTrue(listed("/FOLDER/Photos", name));
        // The comment travels inside the picture.
        String[] comment = new SaveTask(uploaded.getPath()).splitComment("");
        assertEquals("Site", comment[0]);
        assertEquals("North wall", comment[1]);
    }
}
