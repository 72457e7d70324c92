/*
 * Runs OfflineService against an AppHost whose storage server serves a temporary directory tree.
 * The first test signs in with the service running and ticks Projects offline in OfflineView's
 * adapter row. It syncs the folder, then changes files on the server so that CacheCleaner's check
 * starts OfflineSyncDialog, and confirms it. Finally it stops the server and reads the offline
 * copies through listChildren and fetchFile. The second test seeds the folder lists directly and
 * backdates OfflineConfig's last update, then checks which folders survive expiry. Both tests rely
 * on static state in OfflineService, which tearDown resets.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.SyncRunner;
import asia.proxure.net.FolderType;
import jp.co.nsw.appnowtab.R;

/** Offline folders: made offline, synced and checked from the offline screen; their expiry. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFolderTest {
    /**
     * host and service are assigned inside the tests and stay null when a test does not create
     * them, hence the null checks in tearDown.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private ServiceController<OfflineService> service;

    @After
    public void tearDown() {
        if (service != null) {
            // Auto-sync is switched off before the service is destroyed. The static folder lists
            // are then nulled so the next test starts with none.
            OfflineService.setAutoSync(false);
            service.destroy();
        }
        OfflineService.folderList = null;
        OfflineService.shareFolderList = null;
        if (host != null) {
            host.close();
        }
    }

    /**
     * Linear search by name that returns null when nothing matches, so the await below keeps
     * polling until Projects appears.
     */
    private static FolderInfo find(List<FolderInfo> folders, String name) {
        for (FolderInfo folder : folders) {
            if (name.equals(folder.getName())) {
                return folder;
            }
        }
        return null;
    }

    @Test
    public void folderMadeOfflineIsSyncedCheckedAndReadWithTheServerStopped() throws Exception {
        File data = Files.createTempDirectory("offline").toFile();
        // The folder sits under the corp and user segments demo and taro, the same account
        // remembered below, so the sign-in sees it as taro's folder.
        File projects = new File(data, "corp/demo/users/taro/files/Projects");
        projects.mkdirs();
        File plan = new File(projects, "plan.txt");
        Files.write(plan.toPath(), "kick-off at ten".getBytes(StandardCharsets.UTF_8));
        new File(projects, "sub").mkdirs();
        Files.write(new File(projects, "sub/deep.txt").toPath(), "deep".getBytes(StandardCharsets.UTF_8));
        host = new AppHost(data, null);
        host.rememberAccount("demo", "taro", "Taro2024");

        // The sign-in as the login screen starts it, with the service running: the lists load.
        service = Robolectric.buildService(OfflineService.class).create();
        // Starts the sign-in with the service already created. The await then polls up to 20 s for
        // Projects in the static folderList, and the settings are left dirty.
        new SyncRunner(app, 0).startSync(false, true, false);
        assertTrue(host.await(() -> find(OfflineService.folderList, "Projects") != null, 20000));
        assertTrue(OfflineService.getSettings().isDirty());
        FolderInfo folder = find(OfflineService.folderList, "Projects");

        OfflineView screen = Robolectric.buildActivity(OfflineView.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.myfolderlist);
        // The row is built directly from the static adapter at the folder's index. Clicking its
        // checkbox sets the folder offline without any layout pass.
        View row = OfflineView.myFolderAdapter.getView(OfflineService.folderList.indexOf(folder), null, list);
        ((CheckBox) row.findViewById(R.id.checkboxCanDownload)).performClick();
        assertTrue(folder.getOffline());
        screen.findViewById(R.id.btnMyFolderLoad).performClick();
        assertTrue(host.await(() -> folder.getStatus() == SyncStatus.DOWNLOADFINISH, 10000));
        // Records plan.txt's title after the first sync, so the second sync can be told apart by a
        // changed title.
        String synced = title(folder);

        // Changed and added on the server: the next check asks whether to sync, and OK syncs again.
        Files.write(plan.toPath(), "kick-off at nine".getBytes(StandardCharsets.UTF_8));
        // Moving the server file's timestamp one minute ahead makes it newer than the synced copy
        // even if the write lands in the same clock tick.
        plan.setLastModified(System.currentTimeMillis() + 60000);
        Files.write(new File(projects, "new.txt").toPath(), "new".getBytes(StandardCharsets.UTF_8));
        // Triggers the update check. Its question arrives as a started OfflineSyncDialog intent,
        // which host.follow turns into the activity.
        CacheCleaner.notifyUpdated();
        Intent question = host.awaitStarted(10000);
        assertEquals(OfflineSyncDialog.class.getName(), question.getComponent().getClassName());
        OfflineSyncDialog dialog = (OfflineSyncDialog) host.follow(question);
        dialog.findViewById(R.id.offline_sync_ok).performClick();
        assertTrue(dialog.isFinishing());
        // The status is already DOWNLOADFINISH from the first sync, so a changed plan.txt title is
        // also required before the second sync counts as done.
        assertTrue(host.await(() -> folder.getStatus() == SyncStatus.DOWNLOADFINISH
                && !synced.equals(title(folder)), 10000));

        // With the server stopped, every listing and fetch below must be served from the device
        // copies.
        host.server.stop();
        // The device folder's rows open the copies, the subfolder's too (the share tab lists a
        // row's path).
        FileItem deviceRow = (FileItem) OfflineService.listChildren("/LOCALFOLDER/FOLDER").get(0);
        List<FileItem> items = OfflineService.listChildren(deviceRow.getPath());
        assertEquals("[new.txt, plan.txt, sub]", names(items));
        File copy = new File(((AppBean) app).getTempDir(), "plan.txt");
        // fetchFile returns 0 here and writes the copy to the temp dir. Its text is the second
        // version, which shows the resync replaced the file.
        assertEquals(0, OfflineService.fetchFile(app, named(items, "plan.txt").getPath(), copy.getPath(), "/FOLDER/Projects"));
        assertEquals("kick-off at nine", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertEquals("[deep.txt]", names(OfflineService.listChildren(named(items, "sub").getPath())));
    }

    private static FileItem named(List<FileItem> items, String name) {
        for (FileItem item : items) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sorting makes the comparison independent of listing order.
     */
    private static String names(List<FileItem> items) {
        List<String> names = new ArrayList<String>();
        for (FileItem item : items) {
            names.add(item.getName());
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    /** The timestamp of the synced plan.txt; the download thread may be changing the list. */
    private static String title(FolderInfo folder) {
        // Iterates over a snapshot and skips nulls because the download thread may change files
        // meanwhile. It returns "" while plan.txt is not listed yet.
        for (FileItem item : new ArrayList<FileItem>(folder.files)) {
            if (item != null && "plan.txt".equals(item.getName())) {
                return item.getTitle();
            }
        }
        return "";
    }

    /**
     * Builds a folder that is already offline and finished, with empty file and subfolder lists;
     * flag and expireHours pass straight to setOfflineFlag and setExpireTime.
     */
    private static FolderInfo offlineFolder(String name, FolderType type, int flag, int expireHours) {
        FolderInfo folder = new FolderInfo();
        folder.setName(name);
        folder.setFolderType(type);
        folder.setOffline(true);
        folder.setOfflineFlag(flag);
        folder.setExpireTime(expireHours);
        folder.setStatus(SyncStatus.DOWNLOADFINISH);
        folder.files = new ArrayList<FileItem>();
        folder.subFolders = new ArrayList<FileItem>();
        return folder;
    }

    @Test
    public void expiredCopiesAreTurnedOffAndWipedButAdminForcedFoldersStayOffline() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FolderInfo own = offlineFolder("Projects", FolderType.FOLDER, 1, 0);
        FolderInfo shared = offlineFolder("Team", FolderType.SHAREFOLDER, 1, 1);
        FolderInfo forced = offlineFolder("Rules", FolderType.SHAREFOLDER, 2, 1);
        OfflineService.folderList = new ArrayList<FolderInfo>(Arrays.asList(own));
        OfflineService.shareFolderList = new ArrayList<FolderInfo>(Arrays.asList(shared, forced));
        service = Robolectric.buildService(OfflineService.class).create();
        // The copy is placed at the path OfflineService derives for own, so the test can see
        // whether expiry deletes it.
        File copy = new File(OfflineService.getItemFilePath(own), "plan.txt");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        // The server allows both kinds for 1 hour; the last successful reply was 2 hours ago.
        OfflineConfig settings = OfflineService.getSettings();
        settings.setDirty(true);
        settings.setLoaded(true);
        settings.setState(1);
        settings.setLastUpdate(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);

        // Both flag-1 folders drop out of the device listings, whatever their expiry hours (own 0,
        // shared 1). Only Rules, with offline flag 2, is still listed.
        assertTrue(OfflineService.listChildren("/LOCALFOLDER/FOLDER").isEmpty());
        List shares = OfflineService.listChildren("/LOCALFOLDER/SHAREFOLDER");
        assertEquals(1, shares.size());
        assertEquals("Rules", ((FileItem) shares.get(0)).getName());
        // Idling runs the posted expiry work: own is switched off, its copy deleted, and forced is
        // reset to INIT while staying offline.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(own.getOffline());
        assertFalse(copy.exists());
        assertEquals(SyncStatus.INIT, forced.getStatus());

        // A successful reply extends the use by the allowed hours.
        OfflineService.extendExpiry(200);
        assertTrue(settings.getLastUpdate() > System.currentTimeMillis() + 59 * 60 * 1000L);
        OfflineService.extendExpiry(401);
        assertTrue(settings.getLastUpdate() > System.currentTimeMillis());
    }
}
