/*
 * Robolectric tests that drive the share tab, the album tab and the search result screen against
 * files uploaded as ken through FolderTestBase. Each test puts files on the server first and then
 * opens a screen. The screens load their lists off the main thread, so after every tap, menu
 * message or key press the tests wait with settle or await until the progress dialog is gone (and,
 * where needed, the list has its new size) before they assert. Menu ids reach the screen as
 * messages on the main handler: 0 selects all, 1 clears the selection, 2 asks for a folder name
 * and 3 opens the sort choices.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import asia.proxure.keepdatatab.util.Constants;
import jp.co.nsw.appnowtab.R;

/** The share, album and search screens browsing the replacement server's folders. */
@RunWith(RobolectricTestRunner.class)
public class FolderScreensTest extends FolderTestBase {

    @Test
    public void browsesPagesSortsSelectsAndMakesFolders() throws Exception {
        // 52 files overflow one 50-row page, and the two-digit names (note00 to note51) make name
        // order match number order.
        for (int i = 0; i < 52; i++) {
            upload(String.format("/FILE/Docs/note%02d.txt", i), "n" + i);
        }
        ShareFolderView view = open();
        // The share tab's first row is the personal folder, /FOLDER.
        assertEquals("/FOLDER", ((FileItem) view.visibleItems.get(0)).getPath());
        tap(view, PERSONAL);
        tap(view, "Docs");

        // 52 files and the parent entry: two pages of 50.
        TextView pageInfo = (TextView) view.findViewById(R.id.txtPageInfo);
        assertEquals("Page 1 / 2", pageInfo.getText().toString());
        view.findViewById(R.id.ibtnNextPage).performClick();
        settle(view);
        assertEquals("Page 2 / 2", pageInfo.getText().toString());
        // Page 2 holds what is left of the 53 rows: 53 - 50 = 3.
        assertEquals(3, view.visibleItems.size());
        // Going back to page 1 makes the sort and selection checks start from the first page.
        view.findViewById(R.id.ibtnPrePage).performClick();
        settle(view);

        // Sort by name, descending (301).
        menu(3);
        // Choice 1 of the sort dialog is descending by name; row 0 stays the parent entry, so the
        // highest name, note51.txt, lands at index 1.
        dialog().getListView().performItemClick(null, 1, 1);
        settle(view);
        assertEquals("note51.txt", ((FileItem) view.visibleItems.get(1)).getRootPath());

        menu(0);
        // After select-all, 52 items are collected: the files, without the parent entry.
        assertEquals(52, view.collectSelected(8).size());
        menu(1);
        assertEquals(0, view.collectSelected(8).size());

        // A new folder: an empty name is refused in the dialog, a proper one is made.
        menu(2);
        // An empty name keeps the dialog open with a non-empty error text and creates nothing on
        // disk.
        enterName("");
        TextView error = (TextView) dialog().findViewById(R.id.txtErrMsg);
        assertFalse("".equals(error.getText().toString()));
        assertFalse(new File(files, "Docs/Reports").exists());
        enterName("Reports");
        // The folder is made on the server's disk and the list reloads asynchronously, so the test
        // waits for the row to appear.
        assertTrue(await(() -> row(view, "Reports") != null));
        assertTrue(new File(files, "Docs/Reports").isDirectory());

        // Back goes up a level.
        view.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        settle(view);
        assertNotNull(row(view, "Docs"));
    }

    @Test
    public void albumTabOpensThePhotosFolder() throws Exception {
        upload("/FILE/Photos/p1.txt", "one");
        upload("/FILE/Photos/p2.txt", "two");
        AlbumPictureFolderView album = tab("album");
        // Waits for the album's first load before counting its rows.
        assertTrue(await(() -> album.progressDialog == null));
        // The upload-folder shortcut and the album's folder.
        assertEquals(2, album.fileList.size());
        // The position of the Photos row is not fixed, so it is found by path.
        int photos = -1;
        for (int i = 0; i < album.fileList.size(); i++) {
            if ("/FOLDER/Photos".equals(((FileItem) album.fileList.get(i)).getPath())) {
                photos = i;
            }
        }
        album.listAdapter.getView(photos, null, album.listView).performClick();
        // Inside Photos there are three rows, a leading entry followed by p1.txt and p2.txt.
        assertTrue(await(() -> album.progressDialog == null && album.fileList.size() == 3));
        assertEquals("p1.txt", ((FileItem) album.fileList.get(1)).getRootPath());
        assertEquals("/FOLDER/Photos", album.currentPath);
    }

    @Test
    public void albumBackFromAFolderReturnsToTheTopLevel() throws Exception {
        // The user opens Photos in the album and presses Back: the album's top level shows again.
        upload("/FILE/Photos/p1.txt", "one");
        AlbumPictureFolderView album = tab("album");
        assertTrue(await(() -> album.progressDialog == null));
        for (int i = 0; i < album.fileList.size(); i++) {
            if ("/FOLDER/Photos".equals(((FileItem) album.fileList.get(i)).getPath())) {
                album.listAdapter.getView(i, null, album.listView).performClick();
            }
        }
        assertTrue(await(() -> album.progressDialog == null && "/FOLDER/Photos".equals(album.currentPath)));
        // A whole Back press, down then up, is sent the way the framework delivers keys.
        album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The top level has two rows again: the upload-folder shortcut and Photos.
        assertTrue(await(() -> album.progressDialog == null && album.fileList.size() == 2));
        assertEquals("", album.currentPath);
        // Back is used for navigation here, so neither the album nor its tab parent finishes.
        assertFalse(album.isFinishing());
        assertFalse(album.getParent().isFinishing());
    }

    @Test
    public void searchListsTheHitsOfTheFolder() throws Exception {
        upload("/FILE/Docs/plan-a.txt", "a");
        upload("/FILE/Docs/Sub/plan-b.txt", "b");
        upload("/FILE/Docs/other.txt", "c");
        // Made directly on disk rather than uploaded, the planning folder is still a hit;
        // other.txt does not match "plan", so the hits are plan-a.txt, Sub/plan-b.txt and
        // planning.
        new File(files, "Docs/planning").mkdirs();
        Intent intent = docsSearch("plan");
        // The same app-data Bundle stays inside the intent, so the test edits it in place to
        // change the later searches.
        Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
        SearchResultView search = host.launch(SearchResultView.class, intent);
        assertTrue(await(() -> search.progressDialog == null && search.fileItems.size() == 3));
        TextView comment = (TextView) search.findViewById(R.id.txtComment);
        // The comment line shows the hit count through the search_count string, here 3.
        assertEquals(search.getString(R.string.search_count, 3), comment.getText().toString());

        // Sorted by name, descending (301), folders first; each hit carries the folder it is in.
        search.showOptionsMenu(3);
        dialog().getListView().performItemClick(null, 1, 1);
        assertTrue(await(() -> search.progressDialog == null));
        // Expected order: the folder planning first, then the files by name descending, plan-b.txt
        // before plan-a.txt.
        String[][] hits = { { "planning", "/FOLDER/Docs" }, { "plan-b.txt", "/FOLDER/Docs/Sub" },
                { "plan-a.txt", "/FOLDER/Docs" } };
        for (int i = 0; i < hits.length; i++) {
            assertEquals(hits[i][0], ((FileItem) search.pageItems.get(i)).getRootPath());
            assertEquals(hits[i][1], ((FileItem) search.pageItems.get(i)).getFullPath());
        }

        // By author: the files ken wrote, found by a part of his name.
        appData.putString("SEACH_TYPE", "authname");
        // putExtra returns the same intent, so the new query replaces "plan" for this launch;
        // "sato" is part of ken's name, Ken Sato, and the three uploaded files are found.
        SearchResultView byAuthor = host.launch(SearchResultView.class, intent.putExtra(SearchManager.QUERY, "sato"));
        assertTrue(await(() -> byAuthor.progressDialog == null && byAuthor.fileItems.size() == 3));

        // From the personal root, a binder's memo (under /FOLDER/.MEMO.) is no hit.
        new File(files, ".MEMO./b").mkdirs();
        java.nio.file.Files.write(new File(files, ".MEMO./b/plan-memo.txt").toPath(), "m".getBytes());
        // Searching from /FOLDER still gives exactly three hits, so plan-memo.txt under .MEMO. is
        // left out.
        appData.putString("SEACH_PATH", "/FOLDER");
        appData.putString("SEACH_TYPE", "filename");
        SearchResultView fromRoot = host.launch(SearchResultView.class, intent.putExtra(SearchManager.QUERY, "plan"));
        assertTrue(await(() -> fromRoot.progressDialog == null && fromRoot.fileItems.size() == 3));
    }

    @Test
    public void searchOpenedOfflineOffersNoSort() throws Exception {
        // Offline, the user opens the search result screen and its more menu: Sort is greyed out.
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SearchResultView search = host.launch(SearchResultView.class, docsSearch("plan"));
        search.findViewById(R.id.ib_more_menu).performClick();
        // The more button opens a popup window whose content is a list of ListItem entries; Sort
        // is the first.
        ListView menu = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView();
        ListItem sort = (ListItem) menu.getAdapter().getItem(0);
        assertEquals(search.getString(R.string.sort), sort.getTitle());
        assertFalse(sort.isEnabled());
    }

    /** What the share tab hands the search (ShareFolderView.onSearchRequested) for /FOLDER/Docs. */
    private static Intent docsSearch(String query) {
        Bundle appData = new Bundle();
        appData.putString("SEACH_PATH", "/FOLDER/Docs");
        appData.putString("SEACH_TYPE", "filename");
        appData.putBoolean("SERCH_READONLY", false);
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
                .putExtra(SearchManager.APP_DATA, appData);
    }
}
