/*
 * Robolectric tests that drive AccountLoader's on-device store only through its public calls, each
 * test building fresh loaders on the application context. The first test shows that entries queued
 * through UploadDatabase and through AccountLoader land in one queue read back by either. The
 * other tests cover function folder paths with and without a saved folder config, the saved
 * account with its encrypted password and logout handling, and download records whose cached state
 * follows the local copy's existence.
 */
package asia.proxure.keepdatatab.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import asia.proxure.keepdatatab.core.UploadDatabase;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;

/** The app's store on the device: the upload queue, the function folders, the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoaderTest {
    /**
     * Robolectric's application context; every loader, database and preference store in these
     * tests is built on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uploadQueueStoresAndReadsBackInOneStore() {
        // Queued as AudioRecorder and MemoSaveThread queue their files.
        UploadDatabase db = new UploadDatabase(context);
        // getFolderPath(2) supplies the remote prefix, which the read-back shows to be
        // "/FILE/Recorder/<timestamp>/"; the last argument false reads back as permission 0, while
        // true on the memo entry reads back as 1.
        db.registerFile("/data/rec.amr", db.getFolderPath(2) + "rec.amr", "audio", "0", "2", false);
        // The database handle is closed before AccountLoader opens, so the recorder entry is found
        // only if it was stored, not merely held by the open handle.
        db.close();
        AccountLoader accounts = new AccountLoader(context);
        accounts.registerFile("/data/memo.txt", "/FILE/Memo/memo.txt", "memo", "20240101", "0", true);

        // Entries come back in registration order here: the recorder entry first, the memo entry
        // second.
        List<ContentValues> queue = accounts.loadAll();
        assertEquals(2, queue.size());
        assertEquals("/data/rec.amr", queue.get(0).getAsString(AccountLoader.LOCAL_PATH));
        // The expected path calls currentTimestamp() again, so it matches only while that value
        // equals the one used when the entry was queued.
        assertEquals("/FILE/Recorder/" + FileUtils.currentTimestamp() + "/rec.amr", queue.get(0).getAsString(AccountLoader.REMOTE_PATH));
        assertEquals("2", queue.get(0).getAsString(AccountLoader.UPTYPE));
        assertEquals(0, (int) queue.get(0).getAsInteger(AccountLoader.PERMISSION));
        assertEquals("20240101", queue.get(1).getAsString(AccountLoader.TIMESTAMP));
        assertEquals(1, (int) queue.get(1).getAsInteger(AccountLoader.PERMISSION));

        // A failed entry is skipped until logout marks every entry to be sent again.
        accounts.setStatus(queue.get(0).getAsLong(AccountLoader.ID), 409);
        assertEquals("/data/memo.txt", accounts.nextUpload().getAsString(AccountLoader.LOCAL_PATH));
        // Removing the memo by its id leaves only the failed entry, which nextUpload still skips,
        // hence null.
        accounts.clearData(queue.get(1).getAsLong(AccountLoader.ID));
        assertEquals(null, accounts.nextUpload());
        // selectAccount(-1) is what clears the failed mark, making the recorder entry the next
        // upload again.
        accounts.selectAccount(-1);
        assertEquals("/data/rec.amr", accounts.nextUpload().getAsString(AccountLoader.LOCAL_PATH));

        // An id of -1 removes every remaining entry rather than one.
        accounts.clearData(-1);
        assertTrue(accounts.loadAll().isEmpty());
    }

    @Test
    public void assignedFunctionFolderIsUsedUntilReset() {
        AccountLoader accounts = new AccountLoader(context);
        // With no config saved, function 3 maps to a fixed folder with a trailing slash and no
        // timestamp.
        assertEquals("/FILE/.Favorite./", accounts.getFolderPath(3));
        assertFalse(accounts.hasFolderConfig());

        // FileActionHandler assigns a shared folder to the album function.
        FolderConfig assigned = new FolderConfig();
        assigned.setMode(0);
        assigned.setEnabled(0);
        assigned.setRootPath("/SHAREFOLDER/team/photos");
        accounts.saveFolderConfig(assigned);
        // The assigned "/SHAREFOLDER" root comes back with the prefix "/SHAREFILE" and a trailing
        // slash.
        assertEquals("/SHAREFILE/team/photos/", accounts.getFolderPath(0));
        assertTrue(accounts.hasFolderConfig());

        // SettingViewResetListener resets it.
        FolderConfig reset = new FolderConfig();
        reset.setMode(0);
        reset.setEnabled(1);
        reset.setRootPath("");
        accounts.saveFolderConfig(reset);
        // Enabled set to 1 with an empty root counts as no config: hasFolderConfig turns false and
        // function 0 falls back to its dated default folder.
        assertEquals("/FILE/Photos/" + FileUtils.currentTimestamp() + "/", accounts.getFolderPath(0));
        assertFalse(accounts.hasFolderConfig());
    }

    @Test
    public void accountKeepsPasswordEncryptedAndLogoutClearsWhatIsNotKept() {
        AccountLoader accounts = new AccountLoader(context);
        PrefStore prefs = new PrefStore(context);
        ContentInfo typed = new ContentInfo();
        typed.setTitle("corp");
        typed.setAuthor("user");
        typed.setFolder("secret");
        // Flag 1 saves title, author and folder; the folder value is stored as ciphertext that
        // decrypts with PrefStore's encryption key.
        accounts.saveAccount(typed, 1, false, false);

        ContentInfo stored = accounts.load();
        assertEquals("corp", stored.getTitle());
        assertEquals("user", stored.getAuthor());
        assertNotEquals("secret", stored.getFolder());
        assertEquals("secret", FileUtils.decrypt(stored.getFolder(), prefs.getEncryptKey()));
        // The servers are PrefStore's until the server dialog stores its own.
        assertEquals(prefs.getStorageServerIp(), stored.getTag());
        ContentInfo servers = new ContentInfo();
        servers.setFileName("login.test");
        servers.setCount(4443);
        servers.setTag("storage.test");
        servers.setLevel(8443);
        // Flag 0 saves the server fields of the given object; tag and count then read back from
        // it.
        accounts.saveAccount(servers, 0, false, false);
        assertEquals("storage.test", accounts.load().getTag());
        assertEquals(4443, accounts.load().getCount());

        // Logout with "save account" on and "save password" off.
        accounts.saveAccount(null, 1, true, false);
        stored = accounts.load();
        assertEquals("user", stored.getAuthor());
        assertEquals("", stored.getFolder());
        assertEquals("login.test", stored.getFileName());
    }

    @Test
    public void downloadCountsAsCachedOnlyWhileTheCopyExists() throws Exception {
        AccountLoader accounts = new AccountLoader(context);
        File copy = new File(context.getCacheDir(), "a.txt");
        FileOutputStream out = new FileOutputStream(copy);
        out.write("abc".getBytes());
        out.close();
        // Records the remote path, the local copy's path, its name, a size of 3 bytes and the spec
        // value "ts1".
        accounts.saveRecord("/FILE/a.txt", copy.getPath(), "a.txt", 3L, "ts1", true);

        // The lookup needs both paths; the same remote path with another local path gives null.
        ContentRecord record = accounts.findRecord("/FILE/a.txt", copy.getPath());
        assertEquals("ts1", record.getSpecHead());
        assertEquals(3L, record.getSpecNumber());
        // isCached holds only while the local file exists, so deleting the copy turns it false.
        assertTrue(accounts.isCached("/FILE/a.txt", record.getSpecTail()));
        assertEquals(null, accounts.findRecord("/FILE/a.txt", "/elsewhere/a.txt"));
        copy.delete();
        assertFalse(accounts.isCached("/FILE/a.txt", record.getSpecTail()));
    }
}
