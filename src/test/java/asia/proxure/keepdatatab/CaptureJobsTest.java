/*
 * Exercises the capture and upload paths: camera photos from the album tab, the location prompt,
 * direction keys, the capture buttons, storage and function restrictions, the import list, voice
 * memos, the memo name check and text memos while the server is unreachable. Each test signs in
 * against its own stub server, and whatever is saved lands in the upload queue read through
 * AccountLoader.loadAll, with remote paths built as /FILE/<folder>/<current timestamp>/<name>.
 * When HandleService is created the queue is sent, and the files then appear in /FOLDER listings
 * and under the account's folder in the data directory. Tests that inspect the queue first stop
 * the upload worker thread named "CloudService"; tearDown waits for that thread and clears the
 * static stop flag so the next test starts with uploads enabled.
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
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/** Capture from the album tab, the memo and the upload queue, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    private AppHost host;
    private File data;
    /**
     * Stays null unless a test creates the service; tearDown checks for that.
     */
    private ServiceController<HandleService> service;

    @Before
    public void setUp() throws Exception {
        // Kept in a field because the tests read uploaded files straight from the server's folder
        // under it.
        data = Files.createTempDirectory("capture").toFile();
        host = new AppHost(data, null);
        BackgroundServicesTest.signIn(host, "demo", "taro", "Taro2024");
        AppSettings.setName("taro");
    }

    @After
    public void tearDown() throws InterruptedException {
        if (service != null) {
            service.destroy();
        }
        host.close();
        // The upload worker ends; the next test's app starts with uploads not stopped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are found by name, since the worker is not reachable from the test.
            if ("CloudService".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        // A static flag, so without this reset a stop requested here would carry into the next
        // test.
        CloudService.stopRequested = false;
    }

    /** Opens the screen's "more" menu and picks the row titled titleId. */
    private void chooseMenu(Activity activity, int titleId) {
        // The "more" button opens a popup whose content is a ListView of ListItem rows, matched
        // here by their title text.
        activity.findViewById(R.id.ib_more_menu).performClick();
        host.idle();
        ListView list = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ListItem) list.getAdapter().getItem(i)).getTitle().equals(host.app.getString(titleId))) {
                // The clicked view is null because the click is handled by position.
                list.performItemClick(null, i, i);
                host.idle();
                return;
            }
        }
        // A missing row fails the test and names the title that was looked for.
        throw new AssertionError("no menu row " + host.app.getString(titleId));
    }

    /**
     * Lets the services the screens started come up, then stops the upload service as the main
     * menu does and waits for its worker to end.
     */
    private void stopUploads() throws InterruptedException {
        host.await(() -> true, 20000);
        // Asks the service to stop, then waits up to 20 seconds for each worker thread with that
        // name to end.
        new CloudService(host.app).stop();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("CloudService".equals(thread.getName())) {
                thread.join(20000);
            }
        }
    }

    /** A JPEG at the path the camera app is given, as a camera shot leaves it. */
    private File cameraShot() throws Exception {
        // prepare sets the current path that the next line reads, so it must run first.
        new CameraPathProvider().prepare(host.app);
        File shot = new File(CameraPathProvider.getCurrentPath());
        try (OutputStream out = new FileOutputStream(shot)) {
            // A real 32 by 32 JPEG, so that code reading the picture finds a decodable image.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return shot;
    }

    private List<ContentValues> queue() {
        // The pending uploads as saved in the queue; an empty list means everything was sent.
        return new AccountLoader(host.app).loadAll();
    }

    private boolean listed(String folder, String name) {
        // Only page 1 of the folder is searched.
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
        // Drains the activity started while launching, so later checks see only the starts caused
        // by the clicks.
        tab.getNextStartedActivity();
        AlbumPictureFolderView album = (AlbumPictureFolderView) host.tab(tabMain, TabMain.rightTabHost, "album");

        album.findViewById(R.id.btn_camera_image).performClick();
        ShadowActivity.IntentForResult capture = tab.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Request code 1 is the one passed back to onActivityResult below.
        assertEquals(1, capture.requestCode);
        // The camera writes the shot into the file the intent names.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shotFile = new File(CameraPathProvider.getCurrentPath());
        // The output URI's last segment is the current path's file name, so writing there puts the
        // JPEG where the camera would.
        assertEquals(shotFile.getName(), output.getLastPathSegment());
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(shotFile)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null: the photo result does not depend on intent data, only on the
        // file at the current path.
        tabMain.onActivityResult(1, Activity.RESULT_OK, null);
        // Saving the shot opens AlbumPageView; the started intent is awaited for up to 5 seconds
        // and then followed.
        Intent open = host.awaitStarted(5000);
        assertEquals(AlbumPageView.class.getName(), open.getComponent().getClassName());
        AlbumPageView page = (AlbumPageView) host.follow(open);
        // The saved file name is read from the page, because the expected remote paths below end
        // with it.
        String name = new File(page.filePath).getName();

        chooseMenu(page, R.string.edit_comment_dialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtTitle)).setText("Site");
        ((EditText) dialog.findViewById(R.id.edtComment)).setText("North wall");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        chooseMenu(page, R.string.set_image_quality);
        // The group is checked by view id 75; confirming stores 75 as the image quality in prefs.
        page.qualityGroup.check(75);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(75, host.prefs.getImageQuality());
        // With the location on, a recent network fix goes into the picture.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.5);
        fix.setLongitude(139.75);
        // Stamped with the current time, so the location is recent when the page reads it.
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager location = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Turns location storing on for this page, so the network location set above goes into the
        // picture.
        chooseMenu(page, R.string.store_location);
        // Uploads stopped while the shot is saved, so that it can be seen in the queue first.
        stopUploads();
        chooseMenu(page, R.string.btn_com_save);
        // Saving finishes the page; waiting for that means the queue entry has been written.
        assertTrue(host.await(page::isFinishing, 20000));

        List<ContentValues> queued = queue();
        assertEquals(1, queued.size());
        // Photos go under Photos and today's timestamp folder, keeping the name the page chose.
        assertEquals("/FILE/Photos/" + FileUtils.currentTimestamp() + "/" + name, queued.get(0).getAsString(AccountLoader.REMOTE_PATH));

        // Creating the service starts sending the queue, so the file has to appear on the server
        // and the queue has to empty.
        service = Robolectric.buildService(HandleService.class).create();
        File uploaded = new File(data, "corp/demo/users/taro/files/Photos/" + FileUtils.currentTimestamp() + "/" + name);
        assertTrue(host.await(() -> uploaded.isFile() && queue().isEmpty(), 10000));
        assertTrue(listed("/FOLDER/Photos/" + FileUtils.currentTimestamp(), name));
        // The comment travels inside the picture.
        String[] comment = new SaveTask(uploaded.getPath()).splitComment("");
        assertEquals("Site", comment[0]);
        assertEquals("North wall", comment[1]);
        float[] latLong = new float[2];
        assertTrue(new ExifInterface(uploaded.getPath()).getLatLong(latLong));
        assertEquals(35.5f, latLong[0], 0.001f);
        // Coordinates come back from EXIF as floats, hence the 0.001 tolerance.
        assertEquals(139.75f, latLong[1], 0.001f);
    }

    @Test
    public void photoWithLocationServicesOffIsSavedWithoutItAfterThePrompt() throws Exception {
        File shot = cameraShot();
        ShadowLocationManager location = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        // With the network provider disabled, saving with location on has to ask first.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // SDCARD and IN_CAMERA open the page on the camera shot just written at the current path.
        AlbumPageView page = host.launch(AlbumPageView.class, new Intent(host.app, AlbumPageView.class)
                .putExtra("SDCARD", true).putExtra("IN_CAMERA", true));
        chooseMenu(page, R.string.store_location);
        chooseMenu(page, R.string.btn_com_save);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.check_location_access), shadowOf(prompt).getMessage().toString());
        // The negative answer saves without location: the file gets no EXIF position but is still
        // queued.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(host.await(page::isFinishing, 20000));
        assertFalse(new ExifInterface(shot.getPath()).getLatLong(new float[2]));
        assertEquals("/FILE/Photos/" + FileUtils.currentTimestamp() + "/" + shot.getName(), queue().get(0).getAsString(AccountLoader.REMOTE_PATH));
    }

    @Test
    public void directionKeysLeaveTheCameraShotShown() throws Exception {
        // With a fresh camera shot shown, the user presses right and left: the same shot stays.
        File shot = cameraShot();
        AlbumPageView page = host.launch(AlbumPageView.class, new Intent(host.app, AlbumPageView.class)
                .putExtra("SDCARD", true).putExtra("IN_CAMERA", true));
        // The page shows the shot at the current path.
        assertEquals(shot.getPath(), page.filePath);
        for (int key : new int[] { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT }) {
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            host.idle();
        }
        // After right then left, each with key down and up, the same shot is still shown and the
        // page is not closed.
        assertEquals(shot.getPath(), page.filePath);
        assertFalse(page.isFinishing());
    }

    @Test
    public void captureButtonsStartImportPhotoAndVideoAndTheVideoIsQueued() throws Exception {
        TabMain tabMain = host.launch(TabMain.class, new Intent(host.app, TabMain.class));
        shadowOf(tabMain).getNextStartedActivity();
        AlbumPictureFolderView album = (AlbumPictureFolderView) host.tab(tabMain, TabMain.rightTabHost, "album");

        album.findViewById(R.id.album_import).performClick();
        Intent importList = shadowOf(album).getNextStartedActivity();
        assertEquals(SelectFolderView.class.getName(), importList.getComponent().getClassName());
        // The import button opens SelectFolderView in MODE 1, the mode that marks files and queues
        // them.
        assertEquals(1, importList.getIntExtra("MODE", 0));

        album.findViewById(R.id.btn_camera_image).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(tabMain).getNextStartedActivityForResult().intent.getAction());

        album.findViewById(R.id.btn_camera_video).performClick();
        ShadowActivity.IntentForResult video = shadowOf(tabMain).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        // Video uses request code 3, the code passed back with the recorded clip below.
        assertEquals(3, video.requestCode);
        // The camera app answers with the clip it recorded.
        File clip = new File(host.app.getCacheDir(), "VID1.mp4");
        // Four bytes are enough: only the queue entry is checked, not the clip's contents.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        // Uploads stopped, as the main menu stops them, so the queued clip stays to be looked at.
        stopUploads();
        // Unlike the photo result, the video result carries the clip's URI in its data.
        tabMain.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(host.await(() -> queue().size() == 1, 20000));
        assertEquals("/FILE/Photos/" + FileUtils.currentTimestamp() + "/VID1.mp4", queue().get(0).getAsString(AccountLoader.REMOTE_PATH));
        // The clip is queued under Photos like photos, but with kind "video".
        assertEquals("video", queue().get(0).getAsString(AccountLoader.KIND));
    }

    @Test
    public void captureAndRecordingStopWithoutStorageOrWhenRestricted() throws Exception {
        TabMain tabMain = host.launch(TabMain.class, new Intent(host.app, TabMain.class));
        shadowOf(tabMain).getNextStartedActivity();
        AlbumPictureFolderView album = (AlbumPictureFolderView) host.tab(tabMain, TabMain.rightTabHost, "album");
        AlbumPictureFolderView audio = (AlbumPictureFolderView) host.tab(tabMain, TabMain.rightTabHost, "audio");

        // Without external storage the camera button only shows a toast; the state is mounted
        // again right after so the later steps are not blocked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        album.findViewById(R.id.btn_camera_image).performClick();
        assertEquals(host.app.getString(R.string.no_sdcard_msg), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // With the album and record functions set to "1", each album button shows the
        // function-limit message instead of starting anything.
        host.prefs.setFuncAlbum("1");
        host.prefs.setFuncRecord("1");
        for (int button : new int[] {R.id.album_import, R.id.btn_camera_image, R.id.btn_camera_video}) {
            // Reset before each click so that the latest dialog is the one this click opened.
            ShadowAlertDialog.reset();
            album.findViewById(button).performClick();
            assertEquals(host.app.getString(R.string.fuction_limiter),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        ShadowAlertDialog.reset();
        audio.findViewById(R.id.record).performClick();
        // The record button also shows a dialog; only its presence is checked.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // None of the restricted clicks started a capture or a screen.
        assertNull(shadowOf(tabMain).getNextStartedActivityForResult());
        assertNull(shadowOf(album).getNextStartedActivity());
        assertNull(shadowOf(audio).getNextStartedActivity());
    }

    @Test
    public void importListMarksTwoFilesAndQueuesThemOrPicksOnePicture() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        new File(dir, "sub").mkdirs();
        File photo = new File(dir, "a.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(new File(dir, "b.txt").toPath(), "plan".getBytes());
        // One minute newer than the photo, so the newest-first order puts it first.
        new File(dir, "b.txt").setLastModified(photo.lastModified() + 60000);
        // The list opens at the import path.
        host.prefs.setImportPath(dir.getPath());

        SelectFolderView list = host.launch(SelectFolderView.class,
                new Intent(host.app, SelectFolderView.class).putExtra("MODE", 1));
        // The listing is built with a progress dialog; a null dialog means the rows are ready.
        assertTrue(host.await(() -> list.progressDialog == null, 20000));
        assertEquals(dir.getPath(), ((TextView) list.findViewById(R.id.txtDirName)).getText().toString());
        // parent, the folder, then the files
        assertEquals(4, list.listAdapter.getCount());
        // Upload stays disabled until at least one file is marked.
        assertFalse(list.uploadButton.isEnabled());
        for (int i = 2; i < 4; i++) {
            list.listAdapter.getView(i, null, list.getListView()).findViewById(R.id.cbFileSelect).performClick();
        }
        assertTrue(list.uploadButton.isEnabled());
        list.uploadButton.performClick();
        List<ContentValues> queued = queue();
        assertEquals(2, queued.size());
        // Newest first (the list's default sort): b.txt, then a.jpg.
        assertEquals("/FILE/Photos/" + FileUtils.currentTimestamp() + "/b.txt", queued.get(0).getAsString(AccountLoader.REMOTE_PATH));
        assertEquals("/FILE/Photos/" + FileUtils.currentTimestamp() + "/a.jpg", queued.get(1).getAsString(AccountLoader.REMOTE_PATH));
        // The queue keeps the original file's path as the local path.
        assertEquals(photo.getPath(), queued.get(1).getAsString(AccountLoader.LOCAL_PATH));
        assertTrue(list.isFinishing());

        // MODE 2 (a phone-book picture): only folders and pictures; a picture is picked.
        SelectFolderView pick = host.launch(SelectFolderView.class,
                new Intent(host.app, SelectFolderView.class).putExtra("MODE", 2));
        assertTrue(host.await(() -> pick.progressDialog == null, 20000));
        // In MODE 2 the text file is left out: the parent, the subfolder and the picture, which is
        // row 2.
        assertEquals(3, pick.listAdapter.getCount());
        pick.listAdapter.getView(2, null, pick.getListView()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Picking returns RESULT_OK with the picture's path in FILE_PATH.
        assertEquals(photo.getPath(), shadowOf(pick).getResultIntent().getStringExtra("FILE_PATH"));
    }

    @Test
    public void voiceMemoIsRecordedAndQueuedOrDiscarded() throws Exception {
        AudioRecorder recorder = host.launch(AudioRecorder.class, new Intent(host.app, AudioRecorder.class));
        recorder.findViewById(R.id.iBtnRec).performClick();
        // The first click starts recording and sets the saved flag; the second, after at least 2
        // seconds, stops it and clears the flag.
        assertTrue(recorder.saved);
        assertTrue(host.await(() -> recorder.elapsedSeconds >= 2, 20000));
        recorder.findViewById(R.id.iBtnRec).performClick();
        assertFalse(recorder.saved);
        // The microphone's recording (MediaRecorder writes nothing under Robolectric).
        String name = recorder.fileName;
        // Gives the memo file some content to save.
        Files.write(new File(recorder.filePath).toPath(), new byte[] {'#', '!', 'A', 'M', 'R'});
        chooseMenu(recorder, R.string.btn_com_save);
        // Saving clears the file name, so the queued recording is not reused.
        assertEquals("", recorder.fileName);
        assertEquals(1, queue().size());
        // Voice memos go under Recorder with kind "audio".
        assertEquals("/FILE/Recorder/" + FileUtils.currentTimestamp() + "/" + name, queue().get(0).getAsString(AccountLoader.REMOTE_PATH));
        assertEquals("audio", queue().get(0).getAsString(AccountLoader.KIND));

        // A second recording left unsaved is discarded when the recorder closes.
        recorder.findViewById(R.id.iBtnRec).performClick();
        File unsaved = new File(recorder.filePath);
        Files.write(unsaved.toPath(), new byte[] {1});
        // Back with an unsaved recording asks first; the positive answer deletes the file and
        // closes the recorder.
        recorder.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertFalse(unsaved.exists());
        assertTrue(recorder.isFinishing());
        // The discarded recording is not queued; only the saved one remains.
        assertEquals(1, queue().size());
    }

    @Test
    public void theMemoTabRefusesAnEmptyMemoName() throws Exception {
        TabMain tabMain = host.launch(TabMain.class, new Intent(host.app, TabMain.class));
        shadowOf(tabMain).getNextStartedActivity();
        AlbumPictureFolderView memos = (AlbumPictureFolderView) host.tab(tabMain, TabMain.rightTabHost, "memo");
        memos.findViewById(R.id.memo_create).performClick();
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edtInput)).setText("");
        // An empty name is refused: the error text is shown, the dialog stays open and no memo
        // screen starts.
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(host.app.getString(R.string.fileNameBlankMsg), ((TextView) name.findViewById(R.id.txtErrMsg)).getText().toString());
        assertTrue(name.isShowing());
        assertNull(shadowOf(memos).getNextStartedActivity());
    }

    @Test
    public void textMemosWaitWhileTheServerIsAwayAndAreUploadedAfter() throws Exception {
        int serverPort = host.server.getPort();
        int deadPort;
        // Port 0 gets a free port, and closing the socket leaves nothing listening there, so
        // connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // The client now uses the unreachable port; serverPort keeps the stub server's port for
        // later.
        host.pointAt(deadPort);
        service = Robolectric.buildService(HandleService.class).create();

        MemoView memo = host.launch(MemoView.class, new Intent(host.app, MemoView.class)
                .putExtra("OPEN_MODE", 0).putExtra("FILE_NAME", "first.txt"));
        // Save is enabled only once the memo has text.
        assertFalse(memo.saveButton.isEnabled());
        memo.messageEdit.setText("Buy milk");
        assertTrue(memo.saveButton.isEnabled());
        memo.saveButton.performClick();
        assertTrue(host.await(() -> memo.progressDialog == null, 20000));
        assertEquals("/FILE/Memo/" + FileUtils.currentTimestamp() + "/first.txt", queue().get(0).getAsString(AccountLoader.REMOTE_PATH));
        Thread.sleep(1000);
        // A second later the memo is still queued, because the server could not be reached.
        assertEquals(1, queue().size());

        // Back on line: the next memo wakes the queue and both are sent.
        host.pointAt(serverPort);
        MemoView second = host.launch(MemoView.class, new Intent(host.app, MemoView.class)
                .putExtra("OPEN_MODE", 0).putExtra("FILE_NAME", "second.txt"));
        second.messageEdit.setText("Call Sato");
        second.saveButton.performClick();
        assertTrue(host.await(() -> queue().isEmpty(), 10000));
        assertTrue(listed("/FOLDER/Memo/" + FileUtils.currentTimestamp(), "first.txt"));
        assertTrue(listed("/FOLDER/Memo/" + FileUtils.currentTimestamp(), "second.txt"));
        // The second memo's text is stored as UTF-8 in the server's folder.
        assertEquals("Call Sato", new String(Files.readAllBytes(
                new File(data, "corp/demo/users/taro/files/Memo/" + FileUtils.currentTimestamp() + "/second.txt").toPath()), "UTF-8"));

        // A memo from the server opened read-only (mode 4) shows its text and cannot be saved.
        MemoView view = host.launch(MemoView.class, new Intent(host.app, MemoView.class)
                .putExtra("OPEN_MODE", 4).putExtra("FILE_NAME", "second.txt")
                .putExtra("LOCAL_PATH", new File(data, "corp/demo/users/taro/files/Memo/" + FileUtils.currentTimestamp() + "/second.txt").getPath()));
        // The memo is opened read-only from a local path, in OPEN_MODE 4.
        assertTrue(host.await(() -> view.progressDialog == null, 20000));
        assertEquals("Call Sato", view.messageEdit.getText().toString());
        view.messageEdit.setText("changed");
        // Changing the text does not enable save in this mode.
        assertFalse(view.saveButton.isEnabled());
    }
}
