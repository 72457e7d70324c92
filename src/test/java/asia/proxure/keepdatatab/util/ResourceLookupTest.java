/*
 * Checks how ResourceLookup.resolveFolderPath turns a server folder path into the label path the
 * screens show, for each root prefix and view mode. Every expected label is read from the app's
 * string resources, so the checks hold in any locale. One test switches the static edition setting
 * to CTC, and resetEdition puts NSW back after every test.
 */
package asia.proxure.keepdatatab.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.nsw.appnowtab.R;

/** The mapping of server folder paths to the paths the screens show and copy. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLookupTest {

    /**
     * The Robolectric application context, which gives the app's real string resources for both
     * the expected values and the lookup.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private String s(int id) {
        return ctx.getString(id);
    }

    @After
    public void resetEdition() {
        // AppSettings.mode is static and shared by every test in the run, so leaving CTC set would
        // change the results of later tests.
        AppSettings.mode = BuildType.NSW;
    }

    @Test
    public void folderPathsByRootAndView() {
        String personal = s(R.string.root_personal);
        // The ".Favorite." segment becomes the favorite root label under the personal root:
        // "/FOLDER/.Favorite./a" gives personal + "/" + favorite + "/a".
        assertEquals(personal + "/" + s(R.string.root_favorite) + "/a",
                ResourceLookup.resolveFolderPath(ctx, "/FOLDER/.Favorite./a", Constants.MODE_FOLDER));
        // Function folders show their entrance name outside the folder view only.
        assertEquals(s(R.string.entrance_name_album) + "/2024",
                ResourceLookup.resolveFolderPath(ctx, "/FOLDER/Photos/2024", Constants.MODE_ALBUM));
        // In the folder view the same path keeps the personal root and the raw folder name
        // "Photos" instead of the album entrance name.
        assertEquals(personal + "/Photos/2024",
                ResourceLookup.resolveFolderPath(ctx, "/FOLDER/Photos/2024", Constants.MODE_FOLDER));
        // A share path keeps its own segments, but a ".Trash." segment anywhere below the root is
        // replaced by the trash label.
        assertEquals(s(R.string.root_share) + "/team/" + s(R.string.folder_name_trash) + "/x",
                ResourceLookup.resolveFolderPath(ctx, "/SHAREFOLDER/team/.Trash./x", Constants.SERVER_LIST));
        // A "SHAREFOLDER" segment nested under the local root is also replaced by the share label.
        assertEquals(s(R.string.root_local) + "/" + s(R.string.root_share) + "/t",
                ResourceLookup.resolveFolderPath(ctx, "/LOCALFOLDER/SHAREFOLDER/t", Constants.MODE_FOLDER));
        // A root prefix the lookup doesn't map comes back unchanged.
        assertEquals("/CHATPLAIN/r", ResourceLookup.resolveFolderPath(ctx, "/CHATPLAIN/r", Constants.MODE_FOLDER));
        // With no context there are no labels to read, so the result is an empty string.
        assertEquals("", ResourceLookup.resolveFolderPath(null, "/FOLDER/a", Constants.MODE_FOLDER));
    }

    @Test
    public void ctcEditionShowsFunctionFoldersUnderThePersonalRoot() {
        AppSettings.mode = BuildType.CTC;
        // Under CTC, "/FOLDER/Memo/n" in the folder view becomes personal + "/" + the memo button
        // label + "/n".
        assertEquals(s(R.string.root_personal) + "/" + s(R.string.btn_memo) + "/n",
                ResourceLookup.resolveFolderPath(ctx, "/FOLDER/Memo/n", Constants.MODE_FOLDER));
    }
}
