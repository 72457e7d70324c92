/*
 * Drives deletion of listed server files through AttachmentSaver against a stub server that keeps
 * its files in a temporary folder, then checks that folder on disk. setUp writes three small files
 * into the signed-in account's storage folder and signs in, so that listed can fetch a folder
 * listing and turn one entry into a FileItem. The delete helper starts a delete, answers the
 * confirmation with the chosen button and blocks until the result callback stores a code. The
 * single test chains four deletes: to the trash, for good, from the trash, and of a file removed
 * on disk after it was listed.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/** AttachmentSaver: the item menu's delete, to the trash or for good, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentSaverTest {
    private AppHost host;
    private File files;
    private Activity screen;
    /**
     * A one-element array, so the callback lambda in delete can write to it; -2 means no result
     * yet, because both 0 and 404 are real outcomes.
     */
    private final int[] result = {-2};

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("delete").toFile();
        // The corp and user in this path match the signIn arguments below; listing "/FOLDER"
        // returns these files, and the assertions read the same folder.
        files = new File(data, "corp/demo/users/taro/files");
        files.mkdirs();
        for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
            Files.write(new File(files, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        host = new AppHost(data, null);
        BackgroundServicesTest.signIn(host, "demo", "taro", "Taro2024");
        // Reset to an empty name in tearDown so later tests do not inherit it.
        AppSettings.setName("taro");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppSettings.setName("");
        host.close();
    }

    private FileItem listed(String folder, String name) {
        // Only page 1 of the listing is searched; a match is copied into a fresh FileItem built
        // from the entry and the folder it was listed in.
        for (FileItem entry : new WebApiClient(host.app).fetchFolder(folder, 1).getItems()) {
            if (name.equals(entry.getName())) {
                FileItem item = new FileItem();
                item.setFromFile(entry, folder);
                return item;
            }
        }
        // A missing entry fails the test and names both the file and the folder.
        throw new AssertionError(name + " not in " + folder);
    }

    /** Deletes as the menu does, answers the question with the button, and waits for the result. */
    private String delete(FileItem item, int action, int button) {
        // Cleared on every call so that the previous delete's code cannot end this wait.
        result[0] = -2;
        AttachmentSaver saver = new AttachmentSaver(screen);
        saver.saveAttachments(Arrays.asList(item), action);
        // Registered before the button click, which is the step that starts the delete; the wait
        // after the click depends on that order.
        saver.setResultCallback(code -> result[0] = code);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Returned so the caller can check which question was asked: move to the trash or delete
        // for good.
        String asked = ((TextView) question.findViewById(android.R.id.message)).getText().toString();
        question.getButton(button).performClick();
        // Fails the test if no code arrives within 10 seconds.
        assertTrue(host.await(() -> result[0] != -2, 10000));
        return asked;
    }

    @Test
    public void deleteMovesToTheTrashOrDeletesForGood() {
        // The server keeps a trash (API 2.6): move (positive) or delete for good (neutral).
        assertEquals(host.app.getString(R.string.message_move_to_trash),
                delete(listed("/FOLDER", "a.txt"), 23, AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, result[0]);
        assertFalse(new File(files, "a.txt").exists());
        // Moving to the trash puts the file into the ".Trash." subfolder of the same folder.
        assertTrue(new File(files, ".Trash./a.txt").isFile());
        delete(listed("/FOLDER", "b.txt"), 23, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, result[0]);
        assertFalse(new File(files, "b.txt").exists());
        // The neutral answer leaves no copy in the trash.
        assertFalse(new File(files, ".Trash./b.txt").exists());

        // From the trash only for good.
        assertEquals(host.app.getString(R.string.message_permanently_delete),
                delete(listed("/FOLDER/.Trash.", "a.txt"), 7, AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, result[0]);
        assertFalse(new File(files, ".Trash./a.txt").exists());

        // Gone meanwhile: the reason and the name.
        FileItem gone = listed("/FOLDER", "c.txt");
        // Removed only on disk, so the item still carries the earlier listing while the server no
        // longer has the file.
        new File(files, "c.txt").delete();
        delete(gone, 23, AlertDialog.BUTTON_POSITIVE);
        assertEquals(404, result[0]);
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // The error dialog shows the file_not_found text, formatted with the action prefix, then a
        // newline and the item's name.
        assertEquals(host.app.getString(R.string.file_not_found, host.app.getString(R.string.file_action_prefix))
                + "\nc.txt", message.getText().toString());
    }
}
