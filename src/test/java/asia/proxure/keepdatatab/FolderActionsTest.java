/*
 * Drives the share tab's item and menu actions through a ShareFolderView against the test server,
 * then checks the results on the server's files directory. Those actions are copy, cut, paste,
 * rename, trash and restore, lock, edit permission, path copy, favorites, function folders, web
 * links, net print, open, mail and save. Each action is picked by its menu number through menu()
 * or itemMenu() from FolderTestBase. Before an action that reloads the list, the test captures
 * view.visibleItems and passes that snapshot to reloaded(). The capture must come before the
 * action so the snapshot is the old list.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.history.FolderConfig;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.FileUtils;
import jp.co.nsw.appnowtab.R;

/** The item and menu actions of the share tab, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FolderActionsTest extends FolderTestBase {

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * onKeyDown is called with a null event, so only the key code drives the back navigation.
     * settle() then lets the view finish reloading the parent folder.
     */
    private void back(ShareFolderView view) {
        view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        settle(view);
    }

    /** The paste button, answered "paste"; returns that question. */
    private android.app.AlertDialog paste(ShareFolderView view) {
        assertEquals(View.VISIBLE, view.pasteButton.getVisibility());
        view.pasteButton.performClick();
        host.idle();
        android.app.AlertDialog question = dialog();
        press(DialogInterface.BUTTON_POSITIVE);
        return question;
    }

    @Test
    public void copiesCutsPastesAndRenames() throws Exception {
        upload("/FILE/Docs/a.txt", "A");
        upload("/FILE/Docs/b.txt", "B");
        upload("/FILE/Docs/c.txt", "C");
        upload("/FILE/Docs/d.txt", "D");
        upload("/FILE/Target/c.txt", "old");
        ShareFolderView view = open(PERSONAL, "Docs");

        check(view, "a.txt", "b.txt");
        // Menu 8 leaves a.txt in Docs after the paste, so it copies.
        menu(8);
        back(view);
        tap(view, "Target");
        java.util.List shown = view.visibleItems;
        paste(view);
        reloaded(view, shown);
        assertTrue(new File(files, "Target/b.txt").exists());
        assertEquals("A", read(new File(files, "Target/a.txt")));
        assertTrue(new File(files, "Docs/a.txt").exists());

        back(view);
        tap(view, "Docs");
        check(view, "c.txt", "d.txt");
        // Menu 9 removes both sources after the paste, so it cuts.
        menu(9);
        back(view);
        tap(view, "Target");
        android.app.AlertDialog asked = paste(view);
        // c.txt is there already: the user is asked, and overwrites.
        assertTrue(await(() -> dialog() != asked && !(dialog() instanceof android.app.ProgressDialog)
                && dialog().isShowing()));
        // d.txt has already arrived while the question is open, so the other files are moved
        // before the user answers for the conflicting one.
        assertTrue(new File(files, "Target/d.txt").exists());
        shown = view.visibleItems;
        press(DialogInterface.BUTTON_POSITIVE);
        reloaded(view, shown);
        assertFalse(new File(files, "Docs/c.txt").exists());
        assertEquals("C", read(new File(files, "Target/c.txt")));
        assertFalse(new File(files, "Docs/d.txt").exists());
        // After a cut has been pasted, nothing is left to paste and the button hides.
        assertEquals(View.GONE, view.pasteButton.getVisibility());

        shown = view.visibleItems;
        itemMenu(view, "a.txt", 6);
        // Only "minutes" is entered, and the file ends up as minutes.txt, so the rename keeps the
        // extension.
        enterName("minutes");
        reloaded(view, shown);
        assertTrue(new File(files, "Target/minutes.txt").exists());
        assertFalse(new File(files, "Target/a.txt").exists());
    }

    @Test
    public void deletesToTheTrashAndRestores() throws Exception {
        upload("/FILE/Docs/a.txt", "A");
        upload("/FILE/Docs/b.txt", "B");
        upload("/FILE/Docs/Old/c.txt", "C");
        ShareFolderView view = open(PERSONAL, "Docs");
        check(view, "a.txt", "b.txt", "Old");
        java.util.List shown = view.visibleItems;
        // Menu 7 asks before deleting. Files and a folder are moved together into the .Trash.
        // folder.
        menu(7);
        press(DialogInterface.BUTTON_POSITIVE);
        reloaded(view, shown);
        assertFalse(new File(files, "Docs/b.txt").exists());
        assertTrue(new File(files, ".Trash./a.txt").exists());

        back(view);
        tap(view, ".Trash.");
        check(view, "a.txt", "b.txt", "Old");
        shown = view.visibleItems;
        // Menu 24 restores each item to its original folder, including the folder's contents, and
        // empties those entries from the trash.
        menu(24);
        reloaded(view, shown);
        assertTrue(new File(files, "Docs/a.txt").exists() && new File(files, "Docs/b.txt").exists());
        assertTrue(new File(files, "Docs/Old/c.txt").exists());
        assertFalse(new File(files, ".Trash./a.txt").exists() || new File(files, ".Trash./Old").exists());
    }

    @Test
    public void locksUnlocksAndSetsEditPermission() throws Exception {
        upload("/SHAREFILE/Team/plan.txt", "plan");
        ShareFolderView view = open(SHARED, "Team");
        // A long press shows the details; the location is the folder the file is in.
        view.listAdapter.getView(view.visibleItems.indexOf(row(view, "plan.txt")), null, view.fileListView).performLongClick();
        android.widget.ListAdapter details = dialog().getListView().getAdapter();
        assertEquals(host.app.getString(R.string.detail_folder_path), ((ListItem) details.getItem(1)).getTitle());
        // The file was uploaded under /SHAREFILE, but the location detail reports it under
        // /SHAREFOLDER.
        assertEquals("/SHAREFOLDER/Team", ((ListItem) details.getItem(1)).getDetail());
        dialog().dismiss();

        java.util.List shown = view.visibleItems;
        // Menu 17 toggles the lock. The first use assigns it to the signed-in account and the
        // second clears the account.
        itemMenu(view, "plan.txt", 17);
        reloaded(view, shown);
        assertTrue(row(view, "plan.txt").isOwnAccount());
        shown = view.visibleItems;
        itemMenu(view, "plan.txt", 17);
        reloaded(view, shown);
        assertFalse(row(view, "plan.txt").hasAccountId());

        shown = view.visibleItems;
        // Menu 11, the edit permission, shows up in the row's sort key.
        itemMenu(view, "plan.txt", 11);
        reloaded(view, shown);
        assertEquals("0", row(view, "plan.txt").getSortKey());
    }

    @Test
    public void copiesThePathAddsAFavoriteAndAssignsAFunctionFolder() throws Exception {
        // The folder is created on disk first so it exists as a folder of its own on the shared
        // side.
        new File(shared(), "Team").mkdirs();
        upload("/SHAREFILE/Team/plan.txt", "plan");
        ShareFolderView view = open(SHARED, "Team");

        itemMenu(view, "plan.txt", 22);
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Menu 22 puts the shared root plus the item's relative path on the clipboard.
        assertEquals(SHARED + "/Team/plan.txt", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        itemMenu(view, "plan.txt", 15);
        File favorites = new File(files, ".Favorite.");
        // A link file "<name>...txt.fvrt" that points at the file.
        assertTrue(await(() -> favorites.list().length == 1));
        File favorite = favorites.listFiles()[0];
        assertTrue(favorite.getName().endsWith(".txt.fvrt"));
        assertTrue(read(favorite).contains("<resourceUrl>" + row(view, "plan.txt").getPath() + "</resourceUrl>"));

        // The album's upload folder becomes /SHAREFOLDER/Team (a disabled FolderConfig).
        back(view);
        itemMenu(view, "Team", 21);
        AlertDialog functions = dialog();
        ListView list = (ListView) functions.findViewById(R.id.applist);
        // The click goes to the checkbox of row 0 in the function list. The dialog is then
        // confirmed, and after the idle so is the question that follows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
        functions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // The share tab keeps its list view.
        assertEquals(0, view.viewMode);
        assertEquals(View.VISIBLE, view.fileListView.getVisibility());
        FolderConfig album = new AccountLoader(host.app).getFolderConfig(0);
        assertEquals("/SHAREFOLDER/Team", album.getRootPath());
        assertFalse(album.isEnabled());
    }

    @Test
    public void makesAWebLinkWithinTheLimits() throws Exception {
        upload("/FILE/Docs/a.txt", "A");
        // 1100 × 1024 = 1,126,400 characters of 'x', which exceeds the 1024 × 1024 = 1,048,576
        // limit asserted below.
        char[] big = new char[1100 * 1024];
        java.util.Arrays.fill(big, 'x');
        upload("/FILE/Docs/big.txt", new String(big));
        ShareFolderView view = open(PERSONAL, "Docs");

        // Over the 1 MB limit of the account: a message instead of the link screen.
        itemMenu(view, "big.txt", 13);
        // Nothing is started. The message dialog shows the limit formatted by
        // FileUtils.formatSize.
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertEquals(host.app.getString(R.string.weblink_oversize_msg,
                FileUtils.formatSize(new java.math.BigDecimal(1024 * 1024))), shadowOf(dialog()).getMessage().toString());

        itemMenu(view, "a.txt", 13);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ShareWebLinkDialog.class.getName(), started.getComponent().getClassName());
        assertEquals(row(view, "a.txt").getPath(), started.getStringExtra("FILES_KEY"));
        ShareWebLinkDialog linkScreen = host.launch(ShareWebLinkDialog.class, started);
        EditText days = (EditText) linkScreen.findViewById(R.id.etTime);
        EditText count = (EditText) linkScreen.findViewById(R.id.etLimit);
        // 8 days is over the account's 7.
        days.setText("8");
        linkScreen.findViewById(R.id.btnDoShareLink).performClick();
        // The error names 7, the account's day limit, after 8 days were entered.
        assertEquals(host.app.getString(R.string.input_time_check, 7),
                ((TextView) linkScreen.findViewById(R.id.inputErrmsg)).getText().toString());
        // Valid input: 3 days and 2 downloads.
        days.setText("3");
        count.setText("2");
        linkScreen.findViewById(R.id.btnDoShareLink).performClick();
        // Creating the link involves the server, so the test waits up to 15000 ms for the result
        // screen.
        Intent result = host.awaitStarted(15000);
        assertEquals(ShareWebLinkResultDialog.class.getName(), result.getComponent().getClassName());
        String url = result.getStringExtra("DOWNLOAD_URL");
        assertTrue(url, url.startsWith("https://127.0.0.1:" + host.server.getPort() + "/Web/Download/"));
        // The limit is passed in hours: 3 days × 24 = 72.
        assertEquals("72", result.getStringExtra("INPUT_LIMIT"));

        ShareWebLinkResultDialog resultScreen = host.launch(ShareWebLinkResultDialog.class, result);
        assertEquals("\n有効期限（72時間）", ((TextView) resultScreen.findViewById(R.id.txtDownTime)).getText().toString());
        resultScreen.findViewById(R.id.btnSendmail).performClick();
        // The mail button starts a chooser whose wrapped ACTION_SEND intent carries the URL in its
        // text.
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        resultScreen.findViewById(R.id.btnClose).performClick();
        assertTrue(resultScreen.isFinishing());
    }

    @Test
    public void sendsANetPrintOnceTheTermsAreAccepted() throws Exception {
        // Net print is offered by the direct editions.
        AppSettings.mode = BuildType.INET;
        try {
            // Only a PDF header is uploaded.
            upload("/FILE/Docs/report.pdf", "%PDF-1.4");
            ShareFolderView view = open(PERSONAL, "Docs");
            itemMenu(view, "report.pdf", 14);
            Intent started = shadowOf(host.app).getNextStartedActivity();
            assertEquals(NetPrintDialog.class.getName(), started.getComponent().getClassName());
            NetPrintDialog print = host.launch(NetPrintDialog.class, started);
            // The done button stays disabled until the terms checkbox is ticked.
            assertFalse(print.doneButton.isEnabled());
            ((CheckBox) print.findViewById(R.id.checkBoxTerms)).setChecked(true);
            assertTrue(print.doneButton.isEnabled());
            print.doneButton.performClick();
            // Sending is asynchronous, so the test waits for the dialog to finish before checking
            // the completion toast.
            assertTrue(await(() -> print.isFinishing()));
            assertEquals(host.app.getString(R.string.netprint_finish), ShadowToast.getTextOfLatestToast());
        } finally {
            AppSettings.mode = BuildType.NSW;
        }
    }

    @Test
    public void opensAndMailsAFile() throws Exception {
        File file = upload("/FILE/Docs/memo.txt", "hello");
        ShareFolderView view = open(PERSONAL, "Docs");
        // A tap opens a text file in the memo screen, after the download.
        tap(view, "memo.txt");
        Intent opened = host.awaitStarted(15000);
        assertEquals(MemoView.class.getName(), opened.getComponent().getClassName());

        // Menu 12 mails the file as an attachment: EXTRA_STREAM is set on the wrapped ACTION_SEND.
        itemMenu(view, "memo.txt", 12);
        Intent chooser = host.awaitStarted(15000);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // Edited and saved, it is uploaded back where it is.
        MemoView memo = (MemoView) host.follow(opened);
        memo.messageEdit.setText("hello again");
        memo.saveButton.performClick();
        // The saved edit is uploaded by CloudService. The test waits until AccountLoader.loadAll()
        // returns an empty list and then stops the service.
        new CloudService(host.app).start();
        assertTrue(await(() -> new AccountLoader(host.app).loadAll().isEmpty()));
        new CloudService(host.app).stop();
        assertEquals("hello again", read(file));
        // The edit replaced the file in Docs, where it was uploaded, and made no new copy at the
        // top of the files folder.
        assertFalse(new File(files, "memo.txt").exists());
    }
}
