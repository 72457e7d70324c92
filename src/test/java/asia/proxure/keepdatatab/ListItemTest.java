package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;

/**
 * The item menu (ListItem.buildItems): which actions an item offers by lock, permission and folder.
 * Codes: 5 open, 6 rename, 7 delete for good, 8 copy, 9 cut, 11 edit permission, 12 mail, 13 web
 * link, 15 favorite, 17 lock/unlock, 19 edit, 20 open in, 21 up, 22 copy path, 23 delete, 24 restore.
 */
@RunWith(RobolectricTestRunner.class)
public class ListItemTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PrefStore prefs = new PrefStore(ctx);

    @Before
    public void signedInAsTaro() {
        AppSettings.setName("taro");
    }

    @After
    public void reset() {
        AppSettings.setName("");
    }

    private static FileItem item(FileType type, String path, String name, String parent) {
        FileItem item = new FileItem();
        item.setType(type);
        item.setPath(path);
        item.setRootPath(name);
        item.setFullPath(parent);
        item.setOwnerId("taro");
        return item;
    }

    private List<Integer> menu(FileItem item) {
        List<Integer> types = new ArrayList<Integer>();
        for (Object entry : ListItem.buildItems(ctx, item, false)) {
            types.add(((ListItem) entry).getType());
        }
        return types;
    }

    @Test
    public void filesOfferEditingByOwnerAndLock() {
        FileItem own = item(FileType.FILE, "/FILE/notes.txt_2", "notes.txt", "/FOLDER");
        assertEquals(Arrays.asList(5, 6, 23, 9, 8, 22, 15, 20), menu(own));

        // A shared file of one's own: permission, lock and edit too; locked by oneself, no edit.
        FileItem shared = item(FileType.FILE, "/SHAREFILE/plan.doc_3", "plan.doc", "/SHAREFOLDER/team");
        assertEquals(Arrays.asList(5, 6, 23, 11, 17, 19, 9, 8, 22, 15, 20), menu(shared));
        shared.setAccountId("taro");
        assertEquals(Arrays.asList(5, 6, 23, 11, 17, 9, 8, 22, 15, 20), menu(shared));
        // Locked by another user: only reading actions.
        shared.setAccountId("hanako");
        assertEquals(Arrays.asList(5, 8, 22, 15, 20), menu(shared));

        // Another user's file without edit permission; mail and web link when the server allows
        // them, "open in" not when linking to other apps is restricted.
        FileItem others = item(FileType.FILE, "/SHAREFILE/a.txt_4", "a.txt", "/SHAREFOLDER/team");
        others.setOwnerId("hanako");
        prefs.setSendMail("1");
        prefs.setWebDownload("0");
        prefs.setToLinkOtherApp("1");
        assertEquals(Arrays.asList(5, 8, 22, 13, 12, 15), menu(others));
    }

    @Test
    public void foldersAndTrashOfferWhatTheirPlaceAllows() {
        assertEquals(Arrays.asList(6, 15, 21, 22, 9, 23), menu(item(FileType.FOLDER, "/FOLDER/Projects", "Projects", "/FOLDER")));
        // The function folders at the top can't be renamed, moved or deleted; favorites only copied.
        assertEquals(Arrays.asList(15, 21, 22), menu(item(FileType.FOLDER, "/FOLDER/Photos", "Photos", "")));
        assertEquals(Arrays.asList(22), menu(item(FileType.FOLDER, "/FOLDER/.Favorite.", ".Favorite.", "")));

        // In the trash: restore only where the server has the trash (API 2.6), delete for good.
        FileItem trashed = item(FileType.FILE, "/FILE/old.txt_5", "old.txt", "/FOLDER/.Trash.");
        assertEquals(Arrays.asList(22, 9, 7), menu(trashed));
        prefs.setApiVersion("2.6");
        assertEquals(Arrays.asList(24, 22, 9, 7), menu(trashed));
    }
}
