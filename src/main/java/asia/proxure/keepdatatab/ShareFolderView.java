/*
 * Activity of the share tab that lists one folder in pages of 50, in a list or a grid chosen by
 * viewMode. Opening a folder pushes the current one on folderStack and records its read-only state
 * in folderShareMap; goBack and popFolder undo both. Loads run in worker threads
 * (FolderRefreshThread for a listing, FolderLoadThread2 for another page, FolderSortThread2 after
 * a sort), each creating progressDialog first when it is absent. items holds the whole sorted
 * listing, pageState the paging over it and visibleItems the page the adapters show. Menu and item
 * actions hand the chosen FileItem, or the checked items, to helpers such as ClipboardStore,
 * FileActionHandler and FileOpener.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.FolderFirstComparator;
import asia.proxure.keepdatatab.util.PageInfo;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.WebApiClient;

import jp.co.nsw.appnowtab.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * The share tab: browses the own folders (/FOLDER), the shared folders (/SHAREFOLDER), the
 * favorites and the offline copies (/LOCALFOLDER), 50 items a page, as a list with check boxes or
 * as a grid. Items carry the menu of ListItem.buildItems; the tab's menu (TabMain, message -2)
 * acts on the checked items.
 */
public class ShareFolderView extends ListActivity {

    /**
     * Set by a tab whose function folder is a shared one (AlbumPictureFolderView.openItem): the
     * tab to return to and the folder to open there.
     */
    static String savedTabTag = "";
    /**
     * Cleared by goBack or popFolder once the user leaves that folder; onResume opens it when it
     * differs from the folder shown.
     */
    static String savedPath = "";

    /**
     * The application object, cast to AppBean in onCreate and handed to FileOpener.
     */
    AppBean appBean;
    /**
     * Stays null when onCreate skips set-up (no AppSettings name); onResume checks it before
     * opening savedPath.
     */
    PrefStore settings = null;
    WebApiClient syncClient;

    ListView fileListView;
    GridView albumGridView;
    /**
     * 0 shows fileListView with listAdapter; any other value shows albumGridView with gridAdapter.
     * Read from HandlerHolder in onCreate.
     */
    int viewMode = 0;
    /**
     * Both adapters are built over the same visibleItems list; refreshListView feeds only the one
     * of the current viewMode.
     */
    FileListAdapter listAdapter = null;
    private FileGridAdapter gridAdapter = null;
    /**
     * Shown or hidden by updatePageUi through canPasteInto; pasteClicked hides it when the
     * clipboard is empty.
     */
    Button pasteButton;
    /**
     * Status line, registered with TabMain in onCreate; shows the upload-stop message or the free
     * space.
     */
    TextView commentView = null;

    /**
     * Paging bar under the list; updatePageUi enables these from pageState.
     */
    private ImageButton prePageButton;
    private ImageButton nextPageButton;
    private TextView pageInfoText;

    /**
     * The same controls inside the page dialog; they are assigned only once showPageDialog has
     * run, which updatePageDialog relies on by checking pageDialogView first.
     */
    private ImageButton dialogPrePageButton;
    private ImageButton dialogNextPageButton;
    private Button dialogHeadPageButton;
    private Button dialogLastPageButton;
    private Button dialogGotoPageButton;
    /**
     * Null until showPageDialog; updatePageDialog does nothing while it is null.
     */
    private View pageDialogView = null;
    AlertDialog pageDialog = null;

    /**
     * Label of the parent entry at the head of every listing, from R.string.parent_folder; also
     * handed to FolderFirstComparator with the sort id.
     */
    String parentFolderName = "";
    /** The folder shown; the top level has the empty path. */
    FileItem currentFolder = new FileItem();
    /** The folders left on the way down, for Back and the parent entry. */
    Stack folderStack = new Stack();
    /** Read-only state of the folder shown (a shared folder the user may not change). */
    boolean inShareFolder = false;
    /** Read-only state of the folders left, by path, restored on the way back. */
    HashMap folderShareMap = new HashMap();
    /** Set while a folder is opened from a link: a 404 then aborts the load. */
    boolean pendingFlag = false;
    /** A load with new paging (page 1) rather than the current page again. */
    boolean reloadFlag = false;
    /** The status of a failed load, for FolderResultRunnable. */
    int pageNo = 0;
    /**
     * Set by buildItemList when a listing holds at least one file, reset by each loadFolder. Gates
     * the check-all menu entries and the size, date and creator sort choices.
     */
    private boolean hasFiles = false;
    /**
     * Sent as SEACH_TYPE with a search; handleMenuOption sets it to "filename" or "authname".
     */
    String searchType = "filename";

    /**
     * The whole listing in sorted order, parent entry included; check-all, selection and paste
     * work on all of it, not only the page shown.
     */
    List items = new ArrayList();
    /**
     * When not null, popFolder puts it back as items and then sets it to null.
     */
    List allItems = null;
    /**
     * The page of items the adapters display; showItemMenu and openItem look items up in it, so
     * positions count within the page.
     */
    List visibleItems = new ArrayList();
    /**
     * Paging over items at 50 per page; created by updatePageUi when still null.
     */
    PageInfo pageState = null;

    /**
     * Each starter builds a dialog only when this is null, so one still set is reused rather than
     * stacked.
     */
    ProgressDialog progressDialog = null;
    /**
     * Created with the activity, so its posts run on the main thread; refreshTask and reloadTask
     * are the runnables prepared for it.
     */
    final Handler uiHandler = new Handler();
    final Runnable refreshTask = new ShareCompletionRunnable(this);
    final Runnable reloadTask = new FolderResultRunnable(this);

    /**
     * Installed in HandlerHolder as the main handler in onCreate and again in onResume.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new ShareFolderMessageHandler(this);

    /**
     * Likewise installed as HandlerHolder's handler in onCreate and onResume.
     */
    @SuppressLint("HandlerLeak")
    private Handler viewModeHandler = new ShareFolderViewModeHandler(this);

    /**
     * Builds a menu entry with only its type id and title; the id is what handleMenuOption and
     * runItemAction switch on.
     */
    private ListItem createMenuItem(int menuType, String title) {
        ListItem item = new ListItem();
        item.setType(menuType);
        item.setTitle(title);
        return item;
    }

    /**
     * Wires the paging bar, the paste button and, when the right tab host exists, the refresh
     * button; the page controls start disabled until updatePageUi turns them on.
     */
    private void initButtons() {
        //更新ボタン
        View rtView = TabMain.rightTabHost == null ? null : TabMain.rightTabHost.getCurrentTabView();
        // The refresh button is looked up in the current tab's view, not in this layout, so it is
        // skipped when there is no tab host or no tab view.
        if (rtView != null) {
            ImageButton refreshButton = (ImageButton) rtView.findViewById(R.id.btnRefresh);
            refreshButton.setOnClickListener(new ShareFolderLinkButtonClickListener(this, refreshButton));
        }

        //<<<ボタン
        prePageButton = (ImageButton) findViewById(R.id.ibtnPrePage);
        prePageButton.setEnabled(false);
        prePageButton.setOnClickListener(new PreviousPageClickListener(this));

        //>>>ボタン
        nextPageButton = (ImageButton) findViewById(R.id.ibtnNextPage);
        nextPageButton.setEnabled(false);
        nextPageButton.setOnClickListener(new ShareFolderNextPageClickListener(this));

        //ページＩＮＦＯ
        pageInfoText = (TextView) findViewById(R.id.txtPageInfo);
        // The page text is clickable only while there is more than one page; updatePageUi toggles
        // it.
        pageInfoText.setEnabled(false);
        pageInfoText.setOnClickListener(new ShareFolderRefreshClickListener(this));

        pasteButton = (Button) findViewById(R.id.btnPaste);
        pasteButton.setOnClickListener(new ShareFolderReloadClickListener(this));
    }

    /**
     * True anywhere inside the shared tree, the share root included, as it tests the path prefix.
     */
    final boolean isShareFolder() {
        return currentFolder.getPath().startsWith("/SHAREFOLDER");
    }

    /**
     * True when the share function flag in settings is set; the selection actions and the popup
     * menu are then withheld.
     */
    private boolean isFunctionLimited() {
        return DialogHelper.isTrueFlag(settings.getFuncShare());
    }

    /** 読み込み: the current folder again; reset starts at page 1. */
    final void loadFolder(boolean reset) {
        // buildItemList sets it again when the new listing holds a file.
        this.hasFiles = false;
        this.reloadFlag = reset;
        // Resets the shared cancel flag before the thread starts.
        WebApiClient.cancelled = false;
        // An existing progress dialog is kept, so back-to-back loads show one.
        if (this.progressDialog == null) {
            this.progressDialog = new DialogHelper(this).showProgressDialog(0, false);
        }
        new FolderRefreshThread(this).start();
    }

    /** Shows another page of the loaded list. */
    final void startRefresh() {
        if (this.progressDialog == null) {
            this.progressDialog = DialogHelper.createProgressDialog(this);
        }
        new FolderLoadThread2(this).start();
    }

    /**
     * Fills items from a listing, after the parent entry. The memo binders and chat folders are
     * not listed here, nor the backup folders' ".SyncCtrl". Folders right under /SHAREFOLDER carry
     * their own read-only state; everything deeper takes the state of the folder shown.
     */
    final void buildItemList(List list) {
        // Appends to items without clearing it, so the caller must empty items first; the parent
        // entry heads every listing, even at the top level.
        String path = currentFolder.getPath();
        FileItem item = new FileItem();
        item.setRootPath(parentFolderName);
        item.setType(FileType.PARENT_FOLDER);
        items.add(item);

        for (Object object : list) {
            FileItem entry = (FileItem) object;
            item = new FileItem();
            if (entry.isFolder()) {
                // The memo binder and chat folders are skipped by exact name.
                if (".MEMO.".equals(entry.getName()) || ".CHAT.".equals(entry.getName())) {
                    continue;
                }
                item.setFromFolder(entry, path);
                // Right under the share root each folder keeps its own flag from the listing;
                // deeper, every folder inherits inShareFolder.
                if ("/SHAREFOLDER".equals(path)) {
                    item.setExpanded(entry.isExpanded());
                } else {
                    item.setExpanded(inShareFolder);
                }
                items.add(item);
            } else {
                // ".SyncCtrl" is dropped only in the backup folder tree; elsewhere a file of that
                // name is listed.
                if (path.startsWith("/FOLDER/BackupFolder") && ".SyncCtrl".equals(entry.getName())) {
                    continue;
                }
                item.setFromFile(entry, path);
                // A file is read-only when the folder shown is, or when the listing flags it.
                item.setExpanded(inShareFolder || entry.isExpanded());
                items.add(item);
                this.hasFiles = true;
            }
        }
        // Sorted by the saved sort id, so a sort chosen earlier applies to every new listing.
        Collections.sort(items, new FolderFirstComparator(parentFolderName, settings.getSortId()));
    }

    /** Enters a folder; the parent entry goes one level up. */
    final void openFolder(FileItem item) {
        // The parent entry never pushes onto the stack; it acts like Back.
        if (item.isParentFolder()) {
            goBack();
            return;
        }
        // Only the offline copies open without a network; the check comes before any state
        // changes, so a refused open leaves stack and folder as they were.
        if (!item.getPath().startsWith("/LOCALFOLDER") && !DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        // The folder being left is recorded first, so popFolder can restore its read-only state by
        // path.
        folderShareMap.put(currentFolder.getPath(), inShareFolder);
        folderStack.push(currentFolder);
        currentFolder = item;
        // Entering a shared folder takes its own flag; any other tree is writable, e.g. opening
        // /FOLDER/a from a read-only shared folder gives false.
        if (item.getPath().startsWith("/SHAREFOLDER")) {
            inShareFolder = item.isExpanded();
        } else {
            inShareFolder = false;
        }
        loadFolder(true);
    }

    /**
     * Back: one level up. At the folder another tab sent the user to, back to that tab; at the
     * top level every screen closes.
     */
    final void goBack() {
        // Applies only while savedPath and savedTabTag are both set and the folder shown is
        // savedPath; both are cleared first so onResume will not open that folder again.
        if (!"".equals(savedPath) && savedPath.equals(currentFolder.getPath()) && !"".equals(savedTabTag)) {
            String tag = savedTabTag;
            savedTabTag = "";
            savedPath = "";
            popFolder();
            TabMain.rightTabHost.setCurrentTabByTag(tag);
            return;
        }
        // At the top level (empty path) Back ends every running screen.
        if ("".equals(currentFolder.getPath())) {
            RunningActivities.finishAll();
            return;
        }
        // Elsewhere one level up, reloaded from page 1.
        popFolder();
        loadFolder(true);
    }

    /**
     * Returns to the folder left last (the top level when none is left), with its read-only
     * state and the list that was shown there.
     */
    final void popFolder() {
        // Leaving the folder another tab opened drops that request.
        if (savedPath.equals(currentFolder.getPath())) {
            savedPath = "";
        }
        // An empty stack falls back to a new FileItem, the top level.
        if (folderStack.isEmpty()) {
            currentFolder = new FileItem();
        } else {
            currentFolder = (FileItem) folderStack.pop();
        }
        // Folders never recorded, such as the top level, count as writable.
        Boolean readOnly = (Boolean) folderShareMap.get(currentFolder.getPath());
        inShareFolder = readOnly != null && readOnly.booleanValue();
        // A kept list replaces items and, if paging exists, the page shown is taken from it again.
        if (allItems != null) {
            items = allItems;
            allItems = null;
            if (pageState != null) {
                pageState.setItems(items);
                visibleItems = pageState.getPageItems();
            }
        }
        // The list, the action bar title and the paging controls are redrawn from the restored
        // state, in that order.
        refreshListView();
        if (HandlerHolder.getActionBar() != null) {
            HandlerHolder.getActionBar().setDirectoryTitle(currentFolder.getPath(), "share", inShareFolder);
        }
        updatePageUi();
    }

    /**
     * Pushes visibleItems into the adapter of the current view mode; owner names show only inside
     * the shared tree.
     */
    final void refreshListView() {
        if (viewMode == 0) {
            listAdapter.setShowOwner(isShareFolder());
            listAdapter.updateItems(visibleItems, true);
            listAdapter.notifyDataSetChanged();
        } else {
            gridAdapter.setShowOwner(isShareFolder());
            gridAdapter.updateItems(visibleItems, true);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Paste is offered inside a folder the user may change, not at the top level, the share root,
     * the trash or the backup folders; into the favorites only when a favorite is stored.
     */
    private boolean canPasteInto(String path) {
        // Refuses the top level, the share root, /FOLDER itself, any read-only folder, trash,
        // backup and offline paths, and any folder ClipboardStore rejects for the stored items.
        if ("".equals(path) || "/SHAREFOLDER".equals(path) || "/FOLDER".equals(path) || inShareFolder
                || path.contains("/.Trash.") || path.startsWith("/FOLDER/BackupFolder")
                || path.startsWith("/LOCALFOLDER")
                || !ClipboardStore.isPasteAllowed(Constants.SERVER_LIST, path, "0")) {
            return false;
        }
        // The favorites accept a paste only when at least one stored item is a favorite file; a
        // clipboard of plain files leaves the button hidden there.
        if (path.startsWith("/FOLDER/.Favorite.")) {
            for (Object object : ClipboardStore.getStoredItems()) {
                if (FileTypes.isFavorite(((FileItem) object).getRootPath())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Refreshes paste visibility, the page text and both paging bars from the current state.
     */
    final void updatePageUi() {
        if (canPasteInto(currentFolder.getPath())) {
            pasteButton.setVisibility(View.VISIBLE);
        } else {
            pasteButton.setVisibility(View.GONE);
        }
        // A pageState already set is kept as it is, not rebuilt from items.
        if (pageState == null) {
            pageState = new PageInfo(items, 50);
        }
        pageInfoText.setText(String.format("Page %d / %d", pageState.getCurrentPage(), pageState.getPageCount()));
        // With one page every control is off; otherwise back needs a page before the current one
        // and next one after it, e.g. page 1 of 3 gives back off and next on.
        if (pageState.getPageCount() == 1) {
            prePageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
            pageInfoText.setEnabled(false);
        } else {
            pageInfoText.setEnabled(true);
            prePageButton.setEnabled(pageState.getCurrentPage() - 1 > 0);
            nextPageButton.setEnabled(pageState.getCurrentPage() + 1 <= pageState.getPageCount());
        }
        // The page dialog, when it has been built, follows the same state.
        updatePageDialog();
    }

    /**
     * Inflates a new dialog view on each call, wires its buttons and fills them before showing it.
     */
    final void showPageDialog() {
        this.pageDialogView = LayoutInflater.from(this).inflate(R.layout.page_select, null);
        this.dialogPrePageButton = (ImageButton) this.pageDialogView.findViewById(R.id.dlgBtnPrePage);
        this.dialogPrePageButton.setOnClickListener(new PreviousPageClickListener(this));
        this.dialogNextPageButton = (ImageButton) this.pageDialogView.findViewById(R.id.dlgBtnNextPage);
        this.dialogNextPageButton.setOnClickListener(new NextPageClickListener(this));
        this.dialogHeadPageButton = (Button) this.pageDialogView.findViewById(R.id.dlgBtnHeadPage);
        this.dialogHeadPageButton.setOnClickListener(new ShareFolderFirstPageClickListener(this));
        this.dialogLastPageButton = (Button) this.pageDialogView.findViewById(R.id.dlgBtnLastPage);
        this.dialogLastPageButton.setOnClickListener(new LastPageClickListener(this));
        this.dialogGotoPageButton = (Button) this.pageDialogView.findViewById(R.id.dlgBtnGotoPage);
        this.dialogGotoPageButton.setOnClickListener(new PageGotoClickListener3(this));
        Button backButton = (Button) this.pageDialogView.findViewById(R.id.dlgBtnBack);
        backButton.setOnClickListener(new DismissDialogClickListener(this));
        // Runs after every dialog button is assigned, since updatePageDialog enables them.
        this.updatePageDialog();
        this.pageDialog = new AlertDialog.Builder(this)
                .setView(pageDialogView)
                .setOnKeyListener(new DialogBackKeyListener2(this))
                .show();
        // The gravity is set once the dialog is shown, placing it at the bottom right.
        Window window = this.pageDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        window.setAttributes(params);
    }

    /**
     * The seek bar only shows the position here and is kept disabled.
     */
    private void updatePageDialog() {
        if (pageDialogView != null) {
            TextView infoText = (TextView) pageDialogView.findViewById(R.id.txtPageInfo);
            infoText.setText(String.format("Page %d / %d", pageState.getCurrentPage(), pageState.getPageCount()));
            SeekBar seekBar = (SeekBar) pageDialogView.findViewById(R.id.seekPage);
            seekBar.setEnabled(false);
            // Max is the page count and progress the current page, e.g. page 2 of 4 shows the bar
            // at 2 of 4.
            seekBar.setMax(pageState.getPageCount());
            seekBar.setProgress(pageState.getCurrentPage());
            // Head and previous follow one rule, next and last another; goto needs at least two
            // pages.
            boolean more = pageState.getPageCount() > 1;
            boolean back = more && pageState.getCurrentPage() - 1 > 0;
            boolean next = more && pageState.getCurrentPage() + 1 <= pageState.getPageCount();
            this.dialogGotoPageButton.setEnabled(more);
            this.dialogHeadPageButton.setEnabled(back);
            this.dialogPrePageButton.setEnabled(back);
            this.dialogNextPageButton.setEnabled(next);
            this.dialogLastPageButton.setEnabled(next);
        }
    }

    /** The tab's menu (TabMain's more button, message -2). */
    final void addMenuOptions(List<ListItem> menuItems) {
        // Folder actions appear only inside a server folder, not at the top level or in the
        // offline copies; the message, upload and end entries are always added.
        String path = currentFolder.getPath();
        if (!"".equals(path) && !path.startsWith("/LOCALFOLDER")) {
            // Check-all and clear-all need a file in the listing.
            if (hasFiles) {
                menuItems.add(createMenuItem(0, getString(R.string.all_on)));
                menuItems.add(createMenuItem(1, getString(R.string.all_off)));
            }
            // New folder only where the user may write: not read-only, not the trash, not the
            // share root.
            if (!inShareFolder && !path.contains("/.Trash.") && !"/SHAREFOLDER".equals(path)) {
                menuItems.add(createMenuItem(2, getString(R.string.popMenu_create_folder)));
            }
            menuItems.add(createMenuItem(3, getString(R.string.sort)));
            menuItems.add(createMenuItem(4, getString(R.string.search_label)));
            // Actions on the selection need a checked item (collectSelected(8) returns every
            // checked one) and an unrestricted share function.
            if (!collectSelected(8).isEmpty() && !isFunctionLimited()) {
                // In the trash only restore, when settings.isApiVersion26() holds, and delete are
                // offered.
                if (path.contains("/.Trash.")) {
                    if (settings.isApiVersion26()) {
                        menuItems.add(createMenuItem(24, ResourceLookup.getRestoreMenuText(this)));
                    }
                    menuItems.add(createMenuItem(7, ResourceLookup.getDeleteActionText(this)));
                } else {
                    menuItems.add(createMenuItem(8, ResourceLookup.getCopyMenuText(this)));
                    // Cut and delete are withheld in read-only shared folders; copy and favorite
                    // stay.
                    if (!inShareFolder) {
                        menuItems.add(createMenuItem(9, ResourceLookup.getCutMenuText(this)));
                        menuItems.add(createMenuItem(7, ResourceLookup.getDeleteActionText(this)));
                    }
                    menuItems.add(createMenuItem(15, ResourceLookup.getFavoriteMenuText(this)));
                    if (settings.isWebDownload()) {
                        menuItems.add(createMenuItem(13, ResourceLookup.getWeblinkMenuText(this)));
                    }
                    // Lock and unlock are offered only inside the shared tree.
                    if (isShareFolder()) {
                        menuItems.add(createMenuItem(17, ResourceLookup.getLockMenuText(this, false)));
                        menuItems.add(createMenuItem(18, ResourceLookup.getLockMenuText(this, true)));
                    }
                }
            }
        }
        menuItems.add(createMenuItem(996, getString(R.string.top_cloudmssage)));
        // 998 reads as upload start or stop depending on CloudService.stopRequested.
        menuItems.add(createMenuItem(998, getString(CloudService.stopRequested
                ? R.string.top_upload_start : R.string.top_upload_stop)));
        // Help is left out for layout type 2 and shown disabled for type 1.
        if (AppSettings.getLayoutType() != 2) {
            ListItem help = createMenuItem(997, getString(R.string.top_help));
            help.setEnabled(AppSettings.getLayoutType() != 1);
            menuItems.add(help);
        }
        menuItems.add(createMenuItem(999, getString(R.string.top_end)));
    }

    /** 4: search, asking file name or author name inside the shared folders. */
    final void handleMenuOption(int menuId) {
        // Inside the shared tree a dialog asks the kind of search and its choice comes back as 401
        // or 402; elsewhere 4 searches by file name at once.
        if (menuId == 4) {
            if (isShareFolder()) {
                List<ListItem> menuItems = new ArrayList<ListItem>();
                menuItems.add(createMenuItem(401, getString(R.string.search_by_file_name)));
                menuItems.add(createMenuItem(402, getString(R.string.search_by_auth_name)));
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_menu_search)
                        .setTitle(R.string.search_label)
                        .setAdapter(new ItemListAdapter(this, menuItems), new ShareFolderDirectListener(this, menuItems))
                        .create().show();
            } else {
                searchType = "filename";
                onSearchRequested();
            }
        } else if (menuId == 401) {
            searchType = "filename";
            onSearchRequested();
        } else if (menuId == 402) {
            searchType = "authname";
            onSearchRequested();
        }
    }

    /**
     * Hands SearchResultView the folder to search and its read-only state; at the share root the
     * read-only shared folders, whose hits are read-only too.
     */
    @Override
    public boolean onSearchRequested() {
        // At the share root KeepDataList.filterFavorites picks the read-only folders from items,
        // the root's listing; in any other folder the one flag inShareFolder stands for every hit.
        Bundle appData = new Bundle();
        appData.putString("SEACH_PATH", currentFolder.getPath());
        appData.putString("SEACH_TYPE", searchType);
        if ("/SHAREFOLDER".equals(currentFolder.getPath())) {
            KeepDataList readOnlyFolders = new KeepDataList();
            readOnlyFolders.filterFavorites(items);
            appData.putSerializable("SERCH_BUSYOLIST", readOnlyFolders);
        } else {
            appData.putBoolean("SERCH_READONLY", inShareFolder);
        }
        // No initial query and no global search; only appData goes along.
        startSearch(null, false, appData, false);
        return true;
    }

    /**
     * Name sorts are always offered; size and date only when the listing has files, creator only
     * in the shared tree.
     */
    final void showSortDialog() {
        List<ListItem> sortItems = new ArrayList<ListItem>();
        sortItems.add(createMenuItem(300, getString(R.string.sort_by_file_name1)));
        sortItems.add(createMenuItem(301, getString(R.string.sort_by_file_name2)));
        if (this.hasFiles) {
            sortItems.add(createMenuItem(302, getString(R.string.sort_by_file_size1)));
            sortItems.add(createMenuItem(303, getString(R.string.sort_by_file_size2)));
            sortItems.add(createMenuItem(304, getString(R.string.sort_by_update_date1)));
            sortItems.add(createMenuItem(305, getString(R.string.sort_by_update_date2)));
            if (isShareFolder()) {
                sortItems.add(createMenuItem(306, getString(R.string.sort_by_create_user1)));
                sortItems.add(createMenuItem(307, getString(R.string.sort_by_create_user2)));
            }
        }
        String[] labels = new String[sortItems.size()];
        for (int i = 0; i < sortItems.size(); i++) {
            labels[i] = sortItems.get(i).getTitle();
        }
        // Sort ids run from 300 in menu order; an id beyond the entries shown selects the first.
        int selected = settings.getSortId() - 300;
        if (selected > labels.length - 1 || selected < 0) {
            selected = 0;
        }
        // The listener gets sortItems so the chosen row maps back to its sort id.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_sort_alphabetically)
                .setTitle(R.string.sort)
                .setSingleChoiceItems(labels, selected, new ShareFolderChoiceClickListener(this, sortItems))
                .create().show();
    }

    /** The sort chosen: saved, then the loaded list is sorted again. */
    final void onMenuOptionSelected(int sortId) {
        // The id is stored before the thread starts, so later listings, which sort by
        // settings.getSortId(), keep it.
        if (this.progressDialog == null) {
            this.progressDialog = DialogHelper.createProgressDialog(this);
        }
        this.settings.setSortId(sortId);
        new FolderSortThread2(this).start();
    }

    /** Checks or clears every file of the loaded list. */
    final void setAllChecked(boolean checked) {
        // Folders are left alone; a file is checked only when downloadable, so check-all skips the
        // others, and clear-all unchecks every file.
        for (Object object : items) {
            FileItem item = (FileItem) object;
            if (!item.isFolder()) {
                item.setMarked(checked && item.isDownloadable());
            }
        }
        refreshListView();
    }

    /** The checked files; for a cut (9) only those the user may move. */
    final List collectSelected(int actionId) {
        // Scans all of items, not only the page shown; any id other than 9 returns every checked
        // item, 9 only those ListItem.canShare accepts.
        List selected = new ArrayList();
        for (Object object : items) {
            FileItem item = (FileItem) object;
            if (item.isMarked() && (actionId != 9 || ListItem.canShare(item))) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Needs a network and a folder below the top level; at the top level nothing happens.
     */
    final void createFolderClicked() {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else if (!"".equals(currentFolder.getPath())) {
            FavoriteController favorite = new FavoriteController(this);
            favorite.setResultListener(new ShareFolderChangeListener(this));
            favorite.showNewFolderDialog(currentFolder.getPath(), items, NewItemKind.NEW_FOLDER);
        }
    }

    /** Stores items for a later paste (copy true, cut false), with this folder as the source. */
    final void copyItems(List list, boolean copy) {
        // Null or empty input changes nothing, so the clipboard keeps what it held.
        if (list == null || list.size() == 0) {
            return;
        }
        ClipboardStore.setCurrentPath(currentFolder.getPath());
        ClipboardStore.storeItems(list, Constants.SERVER_LIST, copy);
        // Redraws the controls so the paste button can appear for the new clipboard.
        updatePageUi();
    }

    /**
     * 24 restores the given trash items to where they came from; otherwise the clipboard is
     * pasted here, with (edit true) or without edit permission for others.
     */
    final void pasteItemsWithDialog(List list, boolean edit, int actionId) {
        // The listener is set before either start, so both restore and paste report through it.
        ClipboardStore clipboard = new ClipboardStore(this);
        clipboard.setListener(new ShareFolderSelectionListener(this));
        if (actionId == 24) {
            ClipboardStore.setCurrentPath(currentFolder.getPath());
            clipboard.startWithMode(list, actionId);
        } else {
            // The paste targets the folder shown and gets its listing, items.
            clipboard.startPaste(currentFolder.getPath(), edit, items);
        }
    }

    /** The paste button: a cut folder goes at once, files ask how (with edit permission or not). */
    final void pasteClicked() {
        // An empty clipboard only hides the button; no dialog opens.
        if (ClipboardStore.getStoredItems().size() == 0) {
            pasteButton.setVisibility(View.GONE);
        } else if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else if (ClipboardStore.isShareFolder()) {
            pasteItemsWithDialog(null, false, 8);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.btn_paste);
            builder.setMessage(R.string.pastes_message);
            // In the shared tree the dialog offers paste with and without edit permission;
            // elsewhere a single OK.
            if (isShareFolder()) {
                builder.setPositiveButton(R.string.btn_paste_hasEdit, new ShareFolderRefreshConfirmListener(this));
                builder.setNeutralButton(R.string.btn_paste_noEdit, new ShareFolderRefreshNegativeListener(this));
            } else {
                builder.setPositiveButton(ResourceLookup.getOkButtonId(), new ShareFolderRefreshCancelListener(this));
            }
            builder.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
            builder.create().show();
        }
    }

    /**
     * The item, or the checked items when null, for an action on the server; null when there are
     * none, or when the network is down (its error shown).
     */
    private List selectionOf(FileItem item) {
        // A given item wins over the checked ones; the empty check comes before the network check,
        // so nothing to act on shows no error.
        List list = new ArrayList();
        if (item != null) {
            list.add(item);
        } else {
            list.addAll(collectSelected(8));
        }
        if (list.isEmpty()) {
            return null;
        }
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return null;
        }
        return list;
    }

    /** Delete (7 for good, 23 to the trash) of the item, or of the checked items when null. */
    final void runBatchAction(FileItem item, int actionId) {
        List list = selectionOf(item);
        if (list == null) {
            return;
        }
        // Deletion goes through AttachmentSaver with the folder shown as its folder path.
        AttachmentSaver saver = new AttachmentSaver(this);
        saver.setFolderPath(currentFolder.getPath());
        saver.saveAttachments(list, actionId);
        saver.setResultCallback(new UploadStopStateListener(this));
    }

    /** Lock (17), unlock (18) or edit permission (11) of the item, or of the checked items. */
    final void runFileAction(FileItem item, int actionId) {
        List list = selectionOf(item);
        if (list == null) {
            return;
        }
        // ShareFolderCloseListener receives the result of the operation.
        FileActionHandler handler = new FileActionHandler(this);
        handler.setResultListener(new ShareFolderCloseListener(this));
        handler.startOperation(list, actionId);
    }

    /** Adds the item, or the checked items, to the favorites. */
    final void openItems(FileItem item) {
        List list = selectionOf(item);
        if (list == null) {
            return;
        }
        new FavoriteController(this).saveFavorites(list);
    }

    /**
     * position counts within visibleItems, the page shown; the title is the item's local path.
     */
    final void showItemMenu(int position) {
        FileItem item = (FileItem) visibleItems.get(position);
        // The adapter decides whether this item has a menu at all.
        if (listAdapter.canShowDropMenu(item)) {
            List menuItems = ListItem.buildItems(getApplicationContext(), item, false);
            new AlertDialog.Builder(this)
                    .setTitle(item.resolveLocalPath(getApplicationContext()))
                    .setAdapter(new ItemListAdapter(this, menuItems), new ShareFolderDialogListener(this, menuItems, item))
                    .create().show();
        }
    }

    /**
     * Nothing opens while the share function is limited; the entries come from ListItem.buildItems
     * as in showItemMenu.
     */
    final void showPopupMenu(View anchor, FileItem item) {
        if (!isFunctionLimited()) {
            List menuItems = ListItem.buildItems(getApplicationContext(), item, false);
            PopupMenuWindow popup = new PopupMenuWindow(this, anchor);
            popup.setItems(menuItems);
            popup.showList(240, 16.0F);
            popup.setItemCallback(new ShareFolderChoiceListener(this, menuItems, item));
        }
    }

    /** One entry of an item's menu (ListItem.buildItems). */
    final void runItemAction(int actionId, FileItem item) {
        // Maps the ids of ListItem.buildItems to actions; ids not listed here do nothing.
        switch (actionId) {
            // 5 opens: folders are entered, files are viewed.
            case 5:
                if (item.isFolder()) {
                    openFolder(item);
                } else {
                    openItem(item, null, 5);
                }
                break;
            // 6 renames within the folder shown and needs a network.
            case 6:
                if (!DialogHelper.isNetworkConnected(this)) {
                    DialogHelper.showNetworkError(this);
                } else {
                    FileActionHandler handler = new FileActionHandler(this);
                    handler.showRenameDialog(items, item, currentFolder.getPath());
                    handler.setResultListener(new ShareFolderConfirmListener(this));
                }
                break;
            case 7:
            case 23:
                runBatchAction(item, actionId);
                break;
            // 8 copies and 9 cuts the single item into the clipboard.
            case 8:
            case 9:
                List selection = new ArrayList();
                selection.add(item);
                copyItems(selection, actionId == 8);
                break;
            case 11:
                runFileAction(item, 11);
                break;
            // These ids only open the file; the id tells the viewer or FileOpener what to do.
            case 12:
            case 16:
            case 19:
            case 20:
                openItem(item, null, actionId);
                break;
            case 13:
                // Files over the web-link size limit get a message instead of the link screen.
                if (item.getSize() > settings.getWebDownloadMaxSize()) {
                    new DialogHelper(this).showOversizeMessage(settings.getWebDownloadMaxSize(), "");
                } else {
                    Intent linkIntent = new Intent(this, ShareWebLinkDialog.class);
                    linkIntent.putExtra("FILES_KEY", item.getPath());
                    startActivity(linkIntent);
                }
                break;
            // 14 prints: the print screen gets the path and the name.
            case 14:
                Intent printIntent = new Intent(this, NetPrintDialog.class);
                printIntent.putExtra("FILES_KEY", item.getPath());
                printIntent.putExtra("FILES_NAME", item.getRootPath());
                startActivity(printIntent);
                break;
            case 15:
                openItems(item);
                break;
            // 17 toggles: an item with an account id is unlocked (18), any other locked (17).
            case 17:
                runFileAction(item, item.hasAccountId() ? 18 : 17);
                break;
            case 21:
                new FileActionHandler(this).showFunctionMenu(item);
                break;
            // 22 copies the folder's display path to the system clipboard, built under
            // /SHAREFOLDER or /FOLDER by where the user is, e.g. /FOLDER with /a/b gives
            // /FOLDER/a/b.
            case 22:
                String folderPath = (isShareFolder() ? "/SHAREFOLDER" : "/FOLDER") + item.getRelativePath();
                FileUtils.copyToClipboard(getApplicationContext(),
                        ResourceLookup.resolveFolderPath(getApplicationContext(), folderPath, Constants.MODE_FOLDER));
                break;
            // 24 restores this one trash item.
            case 24:
                List restore = new ArrayList();
                restore.add(item);
                pasteItemsWithDialog(restore, false, 24);
                break;
            // 25 shows a slide selector; its result goes to ShareFolderResultHandler with the
            // item.
            case 25:
                FavoriteController slides = new FavoriteController(this);
                slides.showSlideSelector();
                slides.setResultListener(new ShareFolderResultHandler(this, item));
                break;
            default:
                break;
        }
    }

    /** Opens a file: images in the image viewer, everything else through FileOpener. */
    public void openItem(FileItem item, ApiResponse response, int actionId) {
        // Server files need a network; offline copies and hidden items do not.
        if (!item.getPath().startsWith("/LOCALFOLDER") && !item.isHidden()
                && !DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        if (item.isCopyDone()) {
            return;
        }
        // A favorite link is judged by its target name with ".fvrt" removed, e.g. a.jpg.fvrt
        // counts as a.jpg.
        String name = item.getRootPath();
        if (FileTypes.isFavorite(name)) {
            name = name.replace(".fvrt", "");
        }
        // Images opened by 5 or 19 go to the album viewer; other actions and other files go
        // through FileOpener.
        if (FileTypes.isImageFile(name) && (actionId == 5 || actionId == 19)) {
            KeepDataList dataList = new KeepDataList();
            int position = dataList.findIndexOf(visibleItems, name);
            Intent intent = new Intent(this, AlbumPageView.class);
            intent.putExtra("POSITION", position);
            intent.putExtra("SDCARD", false);
            intent.putExtra("FROM_LIST_ID", Constants.MODE_SHARE);
            intent.putExtra("ACTION_ID", actionId);
            intent.putExtra("ALBUM_DATALIST", dataList);
            // Inside the tab host the parent receives the result (4, or 5 after editing).
            Activity host = getParent() == null ? this : getParent();
            host.startActivityForResult(intent, actionId == 19 ? 5 : 4);
        } else {
            FileOpener opener = new FileOpener(this, this.appBean);
            opener.setFromListId(Constants.MODE_SHARE);
            // Favorite links open through open; other files through dispatchOpen, with slide info
            // for 25 and marked read-only (setExpanded) while the share function is limited.
            if (item.getRootPath().endsWith(".fvrt")) {
                opener.open(item, actionId);
            } else {
                if (actionId == 25) {
                    opener.setSlideInfo(response);
                }
                if (isFunctionLimited()) {
                    item.setExpanded(true);
                }
                opener.dispatchOpen(item, actionId);
            }
            opener.setListener(new ShareFolderUploadCallback(this, actionId, opener));
        }
    }

    /**
     * The handlers are installed even when set-up is skipped; the rest runs only with an
     * AppSettings name set, otherwise settings and the adapters stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharefolderlist);

        viewMode = HandlerHolder.getViewMode();
        HandlerHolder.setHandler(this.viewModeHandler);
        HandlerHolder.setMainHandler(this.messageHandler);

        if (!"".equals(AppSettings.getName())) {
            RunningActivities.registerActivity(getClass().getSimpleName(), this);
            this.parentFolderName = getString(R.string.parent_folder);
            appBean = (AppBean) getApplication();
            settings = new PrefStore(getApplicationContext());
            syncClient = new WebApiClient(this);

            // Both views are built and both adapters share visibleItems; only the view for
            // viewMode is visible.
            fileListView = getListView();
            fileListView.setItemsCanFocus(true);
            albumGridView = (GridView) findViewById(R.id.albummGridview);
            if (viewMode == 0) {
                albumGridView.setVisibility(View.GONE);
                fileListView.setVisibility(View.VISIBLE);
            } else {
                albumGridView.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.GONE);
            }
            listAdapter = new FileListAdapter(this, visibleItems, fileListView);
            listAdapter.setCheckVisibility(CheckBoxVisibility.VISIBLE);
            listAdapter.setActionListener(new ShareFolderItemListener(this));
            setListAdapter(listAdapter);
            gridAdapter = new FileGridAdapter(this, visibleItems, albumGridView);
            gridAdapter.setActionListener(new ShareFolderPanelListener(this));
            albumGridView.setAdapter(gridAdapter);

            initButtons();
            commentView = (TextView) findViewById(R.id.txtComment);
            TabMain.setStatusView(commentView);
            if (CloudService.stopRequested) {
                commentView.setText(R.string.upload_stop_msg);
            } else {
                commentView.setText(settings.getSpaceSizeText());
            }
            // The first load starts at the top level from page 1.
            loadFolder(true);
        }
    }

    /**
     * Back on this tab: the handlers are this screen's again, and a folder another tab sent the
     * user to is opened.
     */
    @Override
    protected void onResume() {
        // A savedPath equal to the folder shown is not opened again, so a second resume does not
        // push it twice.
        super.onResume();
        HandlerHolder.setHandler(this.viewModeHandler);
        HandlerHolder.setMainHandler(this.messageHandler);
        if (settings != null && !"".equals(savedPath) && !savedPath.equals(currentFolder.getPath())) {
            FileItem start = new FileItem();
            start.setType(FileType.FOLDER);
            start.setPath(savedPath);
            // The item is built from the path alone, e.g. /SHAREFOLDER/a/b gives the name b and
            // the relative path /a/b.
            start.setRootPath(savedPath.substring(savedPath.lastIndexOf("/") + 1));
            start.setRelativePath(savedPath.replaceFirst("/SHAREFOLDER", "").replaceFirst("/FOLDER", ""));
            openFolder(start);
        }
    }

    @Override
    public void onDestroy() {
        // The adapters are null when onCreate skipped set-up; their thumbnail caches are released
        // before the screen unregisters.
        if (listAdapter != null) {
            listAdapter.clearThumbnailCache();
        }
        if (gridAdapter != null) {
            gridAdapter.clearThumbnailCache();
        }
        RunningActivities.unregisterActivity(getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity itself here; goBack decides between a level up, another
        // tab or ending every screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
