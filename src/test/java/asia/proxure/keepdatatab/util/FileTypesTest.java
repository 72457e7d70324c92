package asia.proxure.keepdatatab.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rule that decides which files an offline folder keeps on the device. */
public class FileTypesTest {

    @Test
    public void offlineTargetsByFolderAndSuffix() {
        assertTrue(FileTypes.isOfflineTarget("plan.PDF", "/FOLDER/docs"));
        assertTrue(FileTypes.isOfflineTarget("docs.folder.fvrt", "/FOLDER/.Favorite."));
        assertTrue(FileTypes.isOfflineTarget("photo.jpg.fvrt", "/FOLDER/.Favorite."));
        assertFalse(FileTypes.isOfflineTarget("deck.slist.fvrt", "/FOLDER/.Favorite."));
        assertFalse(FileTypes.isOfflineTarget("setup.exe", "/FOLDER/tools"));
        // Chat and memo folders keep every file but slide lists.
        assertTrue(FileTypes.isOfflineTarget("setup.exe", "/CHATPLAIN/room"));
        assertTrue(FileTypes.isOfflineTarget("note.bin", "/MEMOFILE/.MEMO./b"));
    }
}
