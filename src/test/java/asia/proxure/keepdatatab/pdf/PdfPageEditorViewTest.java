/*
 * Drives the PdfPageEditorView activity end to end under Robolectric, against a server that
 * AppHost runs on a fresh temporary data folder. signIn repeats the app's own account setup: it
 * stores a host account and a user account, connects with SyncClient, saves the returned
 * credentials and account info, prepares the folders, and writes a two-page A4 PDF where the
 * server keeps the user's files. open fetches that file's info from the server, starts the
 * activity with the intent extras a file opener would pass, and waits until page 1 is shown.
 * reopen destroys the activity so that a later open starts fresh. Tests act through button clicks,
 * dispatched touches and the latest Robolectric dialog, then check the editor's XML, the view
 * state and the files on disk.
 */
package asia.proxure.keepdatatab.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.AppHost;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.SyncClient;
import asia.proxure.net.SyncResponse;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PDF viewer opened on a two-page PDF of the replacement server, signed in as a user who may
 * annotate: paging, drawing and undo, text notes, saving on the device and on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PdfPageEditorViewTest {

    /**
     * Account settings as key=value lines for account 4, handed to AppHost with the data folder;
     * besides the sign-in values they set two request headers.
     */
    static final String ANNOTATOR = "\naccount.4.corp=demo\naccount.4.user=eri\naccount.4.password=Eri2024x\n"
            + "account.4.header.x-pps-api-version=2.6\naccount.4.header.x-pps-pdf-edit=0\n";

    private Application app;
    private File dataDir;
    private AppHost host;
    private ActivityController<PdfPageEditorView> controller;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test gets a new temporary folder, so files saved by one test never appear in
        // another.
        dataDir = Files.createTempDirectory("stub").toFile();
        host = new AppHost(dataDir, ANNOTATOR);

        // What the sign-in (SyncRunner.runSync) leaves behind, done with the app's own calls.
        PrefStore prefs = new PrefStore(app);
        // pointAt returns the host entry aimed at the server's port. It is saved as account 0 and
        // the user as account 1; the user entry carries corp, user and password in its title,
        // author and folder, the same fields later passed to saveCredentials.
        ContentInfo hosts = host.pointAt(host.server.getPort());
        ContentInfo user = new ContentInfo();
        user.setTitle("demo");
        user.setAuthor("eri");
        user.setFolder("Eri2024x");
        AccountLoader loader = new AccountLoader(app);
        loader.saveAccount(hosts, 0, false, false);
        loader.saveAccount(user, 1, false, false);
        ContentInfo account = loader.load();
        SyncResponse response = new SyncClient(app).connect(account, prefs, false);
        // A result code other than 0 means the connection failed, and the setup stops here.
        assertEquals(0, response.getResultCode());
        prefs.saveCredentials(account.getTitle(), account.getAuthor(), account.getFolder());
        prefs.saveAccountInfo(response);
        AppSettings.setName("eri");
        AppSettings.setAddress(prefs.getUserName());
        FileUtils.prepareFolders(0, false, (AppBean) app);
        prefs.saveTerminalMetrics((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));

        // Written after sign-in into the signed-in user's files folder, which the server lists as
        // /FOLDER/plan.pdf.
        writePdf(new File(dataDir, "corp/demo/users/eri/files/plan.pdf"), 2);
    }

    @After
    public void tearDown() {
        // controller is null when a test never opened the activity, or already closed it with
        // reopen.
        if (controller != null)
            controller.pause().stop().destroy();
        host.close();
    }

    private static void writePdf(File file, int pages) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    // Each page gets a filled rectangle placed 200 further right than on the page
                    // before, so the two pages differ.
                    content.addRect(50 + i * 200, 50, 200, 300);
                    content.fill();
                }
            }
            doc.save(file);
        }
    }

    private PdfPageEditorView open() {
        // The default open passes action 5 and no slide list; only the slide test passes 25.
        return open(5, null);
    }

    /** Opens plan.pdf as FileOpener does: action 25 brings the slide list looked up by name. */
    private PdfPageEditorView open(int actionId, ApiResponse slideInfo) {
        // As the share tab lists it.
        FileItem pdf = new FileItem();
        // The item is built from what the server reports for the path, with /FOLDER as its parent,
        // so the activity receives the fields a listed file carries.
        pdf.setFromFile((FileItem) new WebApiClient(app).fetchObjectInfo("/FOLDER/plan.pdf", "path").getItems().get(0), "/FOLDER");
        Intent intent = new Intent(app, PdfPageEditorView.class);
        intent.putExtra("ACTION_ID", actionId);
        intent.putExtra("PDF_FILE_INFO", pdf);
        intent.putExtra("RET_SLIDE_INFO", slideInfo);
        // setup drives the activity through create, start and resume before the wait below.
        controller = Robolectric.buildActivity(PdfPageEditorView.class, intent).setup();
        PdfPageEditorView view = controller.get();
        // Both the ready flag and a page image must be present before the first page counts as
        // shown.
        assertTrue("page 1 not shown", await(() -> view.pageReady && view.pageImage != null));
        return view;
    }

    private void reopen() {
        // Clearing controller keeps tearDown from destroying the same activity a second time.
        controller.pause().stop().destroy();
        controller = null;
    }

    private static boolean await(BooleanSupplier done) {
        // Every wait in these tests shares the one limit of 20000 passed to runUntil.
        return AppHost.runUntil(done, 20000);
    }

    private static void touch(View view, float... xy) {
        // All events share one down time. Each move is stamped i*10 after it and the up 100 after
        // it, so three pairs give moves at 20 and 40 and the up at 100.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2)
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Idling the main looper runs whatever the touch posted before the test looks at the
        // result, such as the text dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String items(PdfEditorControl editor) {
        StringBuilder types = new StringBuilder();
        Matcher m = Pattern.compile("<item type=\"([a-z]+)\">").matcher(editor.toXml());
        while (m.find())
            types.append(m.group(1)).append(' ');
        return types.toString().trim();
    }

    /** Types a note into the text dialog that a text shape opened, and presses OK. */
    private static void enterText(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no text dialog", dialog);
        ((EditText) dialog.findViewById(R.id.txtContent)).setText(text);
        // Clicking the button and then idling the looper lets the dialog's handler update the
        // editor before the caller checks it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensATwoPagePdfAndMovesBetweenPages() {
        PdfPageEditorView view = open();
        assertEquals(2, view.numberOfPages);
        assertEquals(1, view.currentPage);
        // On page 1 of 2 the left arrow is hidden.
        assertEquals(View.GONE, view.btnLeft.getVisibility());

        // Flick mode hides the arrows; with it off, the right arrow turns to page 2.
        view.flickFix.performClick();
        assertEquals(View.VISIBLE, view.btnRight.getVisibility());
        view.btnRight.performClick();
        assertTrue(await(() -> view.pageReady && view.currentPage == 2));
        // On the last page the right arrow is hidden.
        assertEquals(View.GONE, view.btnRight.getVisibility());
        // getPages is indexed from 0, so get(1) is page 2.
        assertTrue(PageIndex.getPages().get(1).isReady());

        // A request past the last page changes nothing; the left arrow goes back.
        view.goToPage(3);
        // With numberOfPages at 2, the request for page 3 leaves the current page as it was.
        assertEquals(2, view.currentPage);
        view.btnLeft.performClick();
        assertTrue(await(() -> view.pageReady && view.currentPage == 1));
    }

    @Test
    public void leavingWhilePagesDownloadEndsTheDownloaderQuietly() throws Exception {
        // Replacing the file with 24 pages before opening keeps the downloader busy when reopen
        // destroys the activity.
        writePdf(new File(dataDir, "corp/demo/users/eri/files/plan.pdf"), 24);
        PdfDownloadThread downloader = open().pageDownloader;
        reopen();
        // An exception in its loop would leave it unfinished.
        assertTrue(await(downloader::isFinished));
    }

    @Test
    public void drawsEachKindOfShapeAndUndoesOne() {
        PdfPageEditorView view = open();
        view.btnNote.performClick();
        // btnNote shows the drawing toolbar.
        assertEquals(View.VISIBLE, view.drawLayout.getVisibility());
        int[] tools = {R.id.btnline, R.id.btnstraight, R.id.btnCurveline, R.id.btnrect};
        for (int i = 0; i < tools.length; i++) {
            view.findViewById(tools[i]).performClick();
            // Each tool draws three points moved 150 further right than the last; for i=1 the
            // points are 250,200, 300,260 and 350,300, so no two shapes overlap.
            touch(view.imageViewer, 100 + i * 150, 200, 150 + i * 150, 260, 200 + i * 150, 300);
        }
        view.findViewById(R.id.btnmoji).performClick();
        // A single point is enough for the text tool, which then opens the text dialog.
        touch(view.imageViewer, 300, 500);
        enterText("check");
        // The types come back in the order the tools were used.
        assertEquals("line straight curvilinear rect text", items(view.editorControl));
        // Every tool but the curve goes back to selecting after one shape.
        view.findViewById(R.id.btnCurveline).performClick();
        touch(view.imageViewer, 700, 500, 760, 560);
        assertEquals(ToolMode.CURVE_LINE, view.editorControl.getShapeType());

        // Undo removes only the second curve, so five shapes remain and the editor still counts as
        // changed.
        view.findViewById(R.id.btnundo).performClick();
        assertEquals("line straight curvilinear rect text", items(view.editorControl));
        assertTrue(view.editorControl.isChanged());
    }

    @Test
    public void addsATextNoteAndDropsAnEmptyOne() {
        PdfPageEditorView view = open();
        view.btnNote.performClick();
        view.findViewById(R.id.btnmoji).performClick();
        touch(view.imageViewer, 300, 300);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // btnSizeBig in the dialog picks the size that is checked as 44 below.
        dialog.findViewById(R.id.btnSizeBig).performClick();
        enterText("会議メモ");
        PdfShapeView note = view.editorControl.getCurrentShape();
        assertEquals("会議メモ", note.getText());
        assertEquals(44, note.getTextSize());
        // The note is added to layerPanel, the layer that holds the shapes above the page.
        assertTrue(view.layerPanel.indexOfChild(note) >= 0);

        // An empty note is not kept, and leaves nothing to undo.
        view.findViewById(R.id.btnmoji).performClick();
        touch(view.imageViewer, 500, 500);
        enterText("  ");
        // The blank note left no item, only the first note.
        assertEquals("text", items(view.editorControl));
        view.findViewById(R.id.btnundo).performClick();
        // Undo then removes the first note, so the dropped note added no undo step.
        assertEquals("", items(view.editorControl));
    }

    @Test
    public void savedNotesComeBackWhenThePdfIsOpenedAgain() throws Exception {
        PdfPageEditorView view = open();
        view.btnNote.performClick();
        view.findViewById(R.id.btnrect).performClick();
        touch(view.imageViewer, 200, 200, 400, 350);
        String xml = view.editorControl.toXml();

        // Save, then "on the device".
        view.findViewById(R.id.btnsave).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the save options; isChanged turning false shows that the notes were stored.
        shadowOf(options).clickOnItem(0);
        assertFalse(view.editorControl.isChanged());

        // Save, then "PDF" under a new name: the server receives the notes.
        view.findViewById(R.id.btnsave).performClick();
        // Item 1 leads to the dialog that asks for a file name.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edtInput)).setText("plan-notes");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The typed name gets .pdf added and lands in the same folder as the source.
        File saved = new File(dataDir, "corp/demo/users/eri/files/plan-notes.pdf");
        assertTrue(await(saved::exists));
        // The saved file is the source PDF's pages, not the notes.
        try (PDDocument copy = Loader.loadPDF(saved)) {
            assertEquals(2, copy.getNumberOfPages());
            // Page 2 keeps the A4 width it was written with.
            assertEquals(PDRectangle.A4.getWidth(), copy.getPage(1).getMediaBox().getWidth(), 0.01);
        }

        reopen();
        PdfPageEditorView again = open();
        // With saved notes present, note mode is already on when the file opens.
        assertTrue(again.btnNote.isSelected());
        assertEquals(xml, again.editorControl.toXml());
        // layerPanel holds two children, one more than the single saved shape.
        assertEquals(1, again.layerPanel.getChildCount() - 1);
    }

    @Test
    public void addsPagesToASlideListAndSavesIt() throws Exception {
        // What SlideInfoLoader and SuccessRunnable hand on for a name not yet in use.
        ApiResponse slides = new WebApiClient(app).fetchObjectInfo("/FOLDER/.MySlide./deck.slist", "path");
        // 404 shows that no list by this name exists yet; the name set next matches the file
        // checked on disk later.
        assertEquals(404, slides.getStatus());
        slides.setName("deck.slist");
        PdfPageEditorView view = open(25, slides);
        // With action 25 the note button is hidden.
        assertEquals(View.GONE, view.btnNote.getVisibility());

        view.addSlide.performClick();
        view.goToPage(2);
        assertTrue(await(() -> view.pageReady && view.currentPage == 2));
        view.addSlide.performClick();
        view.goToPage(1);
        assertTrue(await(() -> view.pageReady && view.currentPage == 1));
        // Back on page 1, addSlide shows as selected because page 1 is already in the list.
        assertTrue(view.addSlide.isSelected());
        view.saveSlide.performClick();
        // The save button becomes disabled once saving ends, which is what the wait polls for.
        assertTrue(await(() -> !view.saveSlide.isEnabled()));

        File listFile = new File(dataDir, "corp/demo/users/eri/files/.MySlide./deck.slist");
        String list = new String(Files.readAllBytes(listFile.toPath()), StandardCharsets.UTF_8);
        // Each SlideNum is paired with the PDFPageNo that follows it; the two adds above give 1:1
        // and 2:2.
        Matcher m = Pattern.compile("<SlideNum>(\\d+)</SlideNum><PDFPageNo>(\\d+)</PDFPageNo>").matcher(list);
        StringBuilder pages = new StringBuilder();
        while (m.find())
            pages.append(m.group(1)).append(':').append(m.group(2)).append(' ');
        assertEquals("1:1 2:2", pages.toString().trim());
        // The list records the source PDF by its /FILE path.
        assertTrue(list, list.contains("<FullPath>/FILE/plan.pdf</FullPath>"));

        // Opened again with the list loaded as SlideInfoLoader does, the pages show as slides;
        // taking both out empties the list, and the emptied list is deleted after asking.
        reopen();
        WebApiClient client = new WebApiClient(app);
        // The saved list's item is fetched first and its content loaded after, giving the activity
        // what a loaded slide list holds.
        FileItem found = (FileItem) client.fetchObjectInfo("/FOLDER/.MySlide./deck.slist", "path").getItems().get(0);
        ApiResponse saved = client.loadContent(found.getPath(), found.getTitle());
        saved.setName("deck.slist");
        PdfPageEditorView again = open(25, saved);
        // Page 1 shows as selected because the loaded list contains it.
        assertTrue(again.addSlide.isSelected());
        // Clicking a selected page takes it out of the list; page 2 follows the same way below.
        again.addSlide.performClick();
        again.goToPage(2);
        assertTrue(await(() -> again.pageReady && again.currentPage == 2));
        again.addSlide.performClick();
        again.saveSlide.performClick();
        assertTrue(await(() -> !again.saveSlide.isEnabled()));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The wait ends once the list file is gone from the server's folder.
        assertTrue(await(() -> !listFile.exists()));
    }
}
