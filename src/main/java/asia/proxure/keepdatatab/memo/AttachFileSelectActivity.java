/*
 * Lets the user browse remote folders in a paged list and pick a file or folder, whose display
 * path is then confirmed in a dialog. onCreate reads the open mode, wires the paging buttons and
 * calls loadFolder, which starts a loader thread on this activity. openItem walks the tree with
 * currentFolder and pathStack as its history, and populateItems refills fileItems for each fetched
 * folder. The inSharedFolder flag follows that navigation and is stamped onto the listed rows.
 */
package asia.proxure.keepdatatab.memo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import asia.proxure.keepdatatab.ActionBarHelper;
import asia.proxure.keepdatatab.BaseListActivity;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileListAdapter;
import asia.proxure.keepdatatab.FileType;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.FolderConfig;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FolderFirstComparator;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PageInfo;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.WebApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import jp.co.nsw.appnowtab.R;

public class AttachFileSelectActivity extends BaseListActivity {
    FileListAdapter pager = null;
    WebApiClient client;
    ListView fileList;
    PageInfo pageInfo = null;
    boolean loading = false;
    /**
     * populateItems appends here without creating the list, so it must be non-null before each
     * fill.
     */
    List fileItems = null;
    List allItems = null;
    List pendingItems = null;
    ProgressDialog progressDialog = null;
    /**
     * Stays 4 when no extras arrive; mode 5 changes the confirm dialog's heading.
     */
    int openMode = 4;
    int pageIndex = 0;
    final Handler handler = new Handler();
    private String parentFolderName = "";
    private String selectedFolderId = "";
    String currentFolder = "";
    final Runnable updateListTask = new FileListLoader(this);
    private PrefStore fileStore = null;
    final Runnable updatePageButtonsTask = new AttachFileFinishRunnable(this);
    /**
     * Whether the last opened row was the parent row; restoreItems uses it to undo the matching
     * stack change.
     */
    private boolean goingBack = false;
    private boolean inSharedFolder = false;
    /**
     * Per-folder shared flags read when stepping back into a folder.
     */
    private HashMap sharedFolderStates = new HashMap();
    /**
     * Folders above currentFolder: a forward step pushes the folder being left and a parent step
     * pops it back.
     */
    private Stack pathStack = new Stack();

    private void initButtons() {
        ImageView logo = (ImageView) findViewById(R.id.btnReflesh);
        logo.setVisibility(View.VISIBLE);
        logo.setOnClickListener(new AttachButtonListener(this));
        ((Button) findViewById(R.id.btnHeadPage)).setOnClickListener(new AttachFileFirstPageListener(this));
        ((Button) findViewById(R.id.btnPrePage)).setOnClickListener(new AttachFilePrevPageListener(this));
        ((Button) findViewById(R.id.btnNextPage)).setOnClickListener(new AttachFileNextPageListener(this));
        ((Button) findViewById(R.id.btnLastPage)).setOnClickListener(new AttachFileLastPageListener(this));
        ((Button) findViewById(R.id.btnGotoPage)).setOnClickListener(new AttachFilePageGotoListener(this));
    }

    /**
     * Appends a parent-folder row and then the fetched entries to fileItems, skipping a few hidden
     * entries, and sorts the whole list folder-first.
     */
    private void populateItems(List<asia.proxure.keepdatatab.FileItem> response) {
        FileItem file = new FileItem();
        FileItem parentFolder = new FileItem();
        parentFolder.setRootPath(this.parentFolderName);
        parentFolder.setType(FileType.PARENT_FOLDER);
        this.fileItems.add(parentFolder);
        for (asia.proxure.keepdatatab.FileItem item : response) {
            FileItem file2 = new FileItem();
            if (item.isFolder()) {
                // Folders at /FOLDER/.MEMO. or named .CHAT. are left out of the list.
                if (!("/FOLDER/.MEMO.".equals(item.getPath()) || "/.CHAT.".equals("/" + item.getName()))) {
                    file2.setFromFolder(item, this.currentFolder);
                    // At the shared root each folder keeps its own flag; deeper down every folder
                    // inherits the current inSharedFolder.
                    if ("/SHAREFOLDER".equals(this.currentFolder)) {
                        file2.setExpanded(item.isExpanded());
                    } else {
                        file2.setExpanded(this.inSharedFolder);
                    }
                    this.fileItems.add(file2);
                }
            } else if (this.currentFolder.startsWith("/FOLDER/BackupFolder") && ".SyncCtrl".equals(item.getName())) {
                continue;
            } else {
                file2.setFromFile(item, this.currentFolder);
                file2.setExpanded(this.inSharedFolder);
                this.fileItems.add(file2);
            }
        }
        // The sort uses the stored sort id, so fileStore must already exist here; onCreate creates
        // it before the first loadFolder.
        Collections.sort(this.fileItems, new FolderFirstComparator(this.parentFolderName, this.fileStore.getSortId()));
    }

    /**
     * Records whether a progress run is wanted and, unless AppSettings.getName() returns an empty
     * name, clears the client's static cancel flag and starts an AttachFileFolderLoader thread;
     * the progress dialog is built once and reused across loads.
     */
    final void loadFolder(boolean withProgress, boolean reset) {
        this.loading = withProgress;
        if (!"".equals(AppSettings.getName())) {
            WebApiClient.cancelled = false;
            if (this.progressDialog == null) {
                this.progressDialog = new DialogHelper(this).showProgressDialog(0, false);
            }
            new AttachFileFolderLoader(this).start();
        }
    }

    /**
     * Starts an AttachFileListLoader thread, creating the progress dialog only if none exists yet.
     */
    final void reloadFolder() {
        if (this.progressDialog == null) {
            this.progressDialog = DialogHelper.createProgressDialog(this);
        }
        new AttachFileListLoader(this).start();
    }

    /**
     * Folders resolve their own path and files their full path to a display path; a file then
     * appends '/' and its root path, so root path a.txt ends as shortFolder/a.txt. Yes hands the
     * item and shortFolder to AttachFileConfirmListener, and No only closes the dialog.
     */
    final void showPathDialog(FileItem item) {
        String folderPath;
        if (item.isFolder()) {
            folderPath = item.getPath();
        } else {
            folderPath = item.getFullPath();
        }
        String shortFolder = ResourceLookup.resolveFolderPath(getApplicationContext(), folderPath, Constants.DISPLAY_ROOT);
        String message = getString(R.string.bindermemo_path_copy);
        if (this.openMode == 5) {
            message = getString(R.string.chat_attach_file);
        }
        if (item.isFolder()) {
            message = message + "\n" + shortFolder;
        } else {
            message = message + "\n" + shortFolder + "/" + item.getRootPath();
        }
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(ResourceLookup.getYesButtonId(), new AttachFileConfirmListener(this, item, shortFolder)).setNegativeButton(ResourceLookup.getNoButtonId(), null).show();
    }

    /**
     * A single page disables every button; otherwise goto is enabled, first and prev only past
     * page 1, next and last only before the last page, so page 5 of 5 enables goto, first and
     * prev.
     */
    final void updatePageButtons() {
        Button first = (Button) findViewById(R.id.btnHeadPage);
        Button prev = (Button) findViewById(R.id.btnPrePage);
        Button next = (Button) findViewById(R.id.btnNextPage);
        Button last = (Button) findViewById(R.id.btnLastPage);
        Button goto_ = (Button) findViewById(R.id.btnGotoPage);
        if (this.pageInfo.getPageCount() == 1) {
            first.setEnabled(false);
            prev.setEnabled(false);
            next.setEnabled(false);
            last.setEnabled(false);
            goto_.setEnabled(false);
            return;
        }
        goto_.setEnabled(true);
        if (this.pageInfo.getCurrentPage() - 1 > 0) {
            first.setEnabled(true);
            prev.setEnabled(true);
        } else {
            first.setEnabled(false);
            prev.setEnabled(false);
        }
        if (this.pageInfo.getCurrentPage() + 1 <= this.pageInfo.getPageCount()) {
            next.setEnabled(true);
            last.setEnabled(true);
            return;
        }
        next.setEnabled(false);
        last.setEnabled(false);
    }

    /**
     * Puts allItems back into fileItems, resets the page index to 0 and undoes openItem's stack
     * move: after a parent step it pushes currentFolder again, after a forward step it pops the
     * folder that was left back into currentFolder.
     */
    final void restoreItems() {
        this.fileItems = this.allItems;
        if (this.goingBack) {
            this.pathStack.push(this.currentFolder);
        } else if (!this.pathStack.isEmpty()) {
            this.currentFolder = (String) this.pathStack.pop();
        }
        this.pageIndex = 0;
    }

    /**
     * Static bridge so other classes in this package can reach the private populateItems.
     */
    static void addFileItems(AttachFileSelectActivity activity, List list) {
        activity.populateItems(list);
    }

    /**
     * Only clears the adapter's thumbnail cache; the progress dialog itself is dismissed in
     * onDestroy.
     */
    final void dismissProgress() {
        if (this.pager != null) {
            this.pager.clearThumbnailCache();
        }
    }

    /**
     * Moves to the chosen row's folder and reloads; with no network it only shows an error, and a
     * plain file row reloads the current folder unchanged.
     */
    protected void openItem(FileItem item) {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        this.goingBack = item.isParentFolder();
        // A parent step pops the previous folder; landing on /SHAREFOLDER clears the shared flag,
        // and a saved per-folder state overrides that.
        if (this.goingBack && !this.pathStack.isEmpty()) {
            this.currentFolder = (String) this.pathStack.pop();
            if ("/SHAREFOLDER".equals(this.currentFolder)) {
                this.inSharedFolder = false;
            }
            if (this.sharedFolderStates.containsKey(this.currentFolder)) {
                this.inSharedFolder = ((Boolean) this.sharedFolderStates.get(this.currentFolder)).booleanValue();
            }
        } else if (item.isFolder()) {
            // The favourites row gets a concrete path first: folder config 3 enabled means
            // /FOLDER/.Favorite., otherwise that config's root path.
            if (item.isFavFolder()) {
                FolderConfig config = new AccountLoader(this).getFolderConfig(3);
                if (config.isEnabled()) {
                    this.selectedFolderId = "/FOLDER/.Favorite.";
                } else {
                    this.selectedFolderId = config.getRootPath();
                }
                item.setPath(this.selectedFolderId);
            }
            this.pathStack.push(this.currentFolder);
            this.currentFolder = item.getPath();
            // Entering anywhere under /SHAREFOLDER takes the shared flag from the opened folder
            // row.
            if (this.currentFolder.startsWith("/SHAREFOLDER")) {
                this.inSharedFolder = item.isExpanded();
            }
        }
        // Any /FOLDER path clears the flag, whatever the branches above set.
        if (this.currentFolder.startsWith("/FOLDER")) {
            this.inSharedFolder = false;
        }
        loadFolder(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Feature 7 is Window.FEATURE_CUSTOM_TITLE, which has to be requested before
        // setContentView.
        window.requestFeature(7);
        setContentView(R.layout.selectfolderlist);
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // getInt gives 0 when the extras lack OPEN_MODE.
            this.openMode = intent.getInt("OPEN_MODE");
        }
        new ActionBarHelper(window).setupActionBar(R.string.chat_memo_item_btn_path, false);
        this.parentFolderName = getString(R.string.parent_folder);
        this.fileList = getListView();
        this.fileList.setItemsCanFocus(true);
        // Mode 2 is ListView.CHOICE_MODE_MULTIPLE.
        this.fileList.setChoiceMode(2);
        initButtons();
        this.fileStore = new PrefStore(getApplicationContext());
        this.client = new WebApiClient(this);
        loadFolder(true, false);
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; the activity is closed through RunningActivities and the
        // event is consumed.
        if (keyCode == 4) {
            RunningActivities.finishActivity(getClass().getSimpleName(), this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
