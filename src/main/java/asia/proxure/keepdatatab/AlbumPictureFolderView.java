/*
 * Shows the contents of a remote folder tree as a paged list or grid, in album, recorder or memo
 * mode (taken from the IN_MODE extra), and routes each item's menu choice to viewers, the
 * clipboard, uploads, sharing and printing. Navigation changes currentPath and pathStack in
 * openItem or goBack, then reloadList starts a background load whose results go through loadItems,
 * updateAdapter and updatePageInfo. The fields currentPath, pathStack, isShareRoot, items,
 * fileList and pager are shared between these methods and the helper listeners and threads that
 * receive this activity. onCreate must build settings, the buttons and the views before the first
 * reloadList, because later steps read all of them.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.history.FolderConfig;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.FolderFirstComparator;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PageInfo;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.WebApiClient;

import jp.co.nsw.appnowtab.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * A ListActivity that keeps its own back stack of remote paths, so the Back key moves through
 * folders instead of closing the screen.
 */
public class AlbumPictureFolderView extends ListActivity {

    //ボタン
    private ImageButton albumImportButton;
    /**
     * The capture, record and memo buttons are all looked up in initButtons, which then hides the
     * ones that do not belong to the current viewMode.
     */
    private ImageButton cameraImageButton;
    private ImageButton cameraVideoButton;
    private ImageButton recordButton;
    private ImageButton memoCreateButton;

    /**
     * The paging controls start disabled; updatePageInfo enables them from the pager's current
     * page and page count.
     */
    private ImageButton prePageButton;
    private ImageButton nextPageButton;
    private TextView pageInfoText;

    /**
     * These controls belong to the page-jump dialog and are set only by showPageDialog, so they
     * stay null until that dialog is first opened.
     */
    private ImageButton dialogPrePageButton;
    private ImageButton dialogNextPageButton;
    private Button dialogHeadPageButton;
    private Button dialogLastPageButton;
    private Button dialogGotoPageButton;

    private AppBean appBean;

    ListView listView;
    GridView gridView;
    Button pasteButton;

    /**
     * Replaced by the IN_MODE extra in onCreate; any value other than MODE_RECORDER or MODE_MEMO
     * is treated as album mode throughout.
     */
    int viewMode = Constants.MODE_ALBUM;
    /**
     * 0 shows the ListView and 1 shows the GridView; it is read from HandlerHolder in onCreate,
     * and updateAdapter attaches an adapter only for these two values.
     */
    int listMode = 0;
    String parentFolderName = "";
    private final String emptyText = "";

    /**
     * The empty string is the root of the tree; goBack and addMenuItems both test for it to decide
     * what to do.
     */
    String currentPath = "";
    PrefStore settings = null;
    private boolean hasFiles = false;
    /**
     * Built by loadItems, which appends to it, so it must be assigned a list before loadItems
     * runs.
     */
    List items = null;
    List pageItems = null;
    /**
     * Backs both adapters and is the list that item positions, and the gallery index in openFile,
     * refer to.
     */
    List fileList = null;
    FileListAdapter listAdapter = null;
    private FileGridAdapter gridAdapter = null;
    PageInfo pager = null;
    WebApiClient fileCache;
    boolean sharedFolder = false;
    /**
     * Reset to 0 by reloadList before each background load starts.
     */
    int loadCount = 0;
    /**
     * A progress dialog is created only while this field is null, so the existing one is reused by
     * later loads.
     */
    ProgressDialog progressDialog = null;
    final Handler handler = new Handler();
    /**
     * Holds the paths of the folders that were left by opening a subfolder; popping it is how a
     * parent-folder entry goes back one level.
     */
    Stack pathStack = new Stack();
    boolean isParentNav = false;
    /**
     * True while the shown folders belong to an expanded shared folder; it gives the expanded flag
     * to new items in loadItems and hides the paste button in updatePageInfo.
     */
    boolean isShareRoot = false;
    boolean loading = false;
    TextView commentText = null;

    final Runnable openMemoRunnable = new FolderRefreshTask(this);

    final Runnable refreshRunnable = new FolderLoadRunnable(this);
    /**
     * Non-null only after showPageDialog has run; updatePageDialog does nothing until then.
     */
    private View pageDialogView = null;
    AlertDialog pageDialog = null;

    /**
     * Registered with HandlerHolder as the main handler in onCreate.
     */
    @SuppressLint("HandlerLeak")
    private Handler listHandler = new AlbumMessageHandler(this);

    /**
     * Registered with HandlerHolder through setHandler in onCreate.
     */
    @SuppressLint("HandlerLeak")
    private Handler gridHandler = new ViewModeHandler(this);

    /**
     * Builds a menu row whose type is the given code and whose title is the string resource, as
     * used by showSortDialog.
     */
    private ListItem createMenuItem(int menuType, int titleId) {
        ListItem item = new ListItem();
        item.setType(menuType);
        item.setTitle(this.getString(titleId));
        return item;
    }

    /**
     * Wires the action bar, the refresh button in the right tab host, the mode buttons and the
     * paging controls; it must run after setContentView because every view is looked up by id.
     */
    private void initButtons(){

        //アクションバー
        FrameLayout actionFrame = (FrameLayout) findViewById(R.id.flAction);
        // The action frame is made visible here, and ENET builds also change its background image
        // below to match the mode.
        actionFrame.setVisibility(android.view.View.VISIBLE);

        //更新ボタン
        View rtView = TabMain.rightTabHost.getCurrentTabView();
        // The current tab of the right tab host may have no view yet; in that case no refresh
        // listener is set.
        if (rtView != null) {
            ImageButton refreshButton = (ImageButton) rtView.findViewById(R.id.btnRefresh);
            refreshButton.setOnClickListener(new SelectButtonClickListener(this, refreshButton));
        }

        //アルバム取込
        albumImportButton = (ImageButton) findViewById(R.id.album_import);
        //カメラ(静止画）
        cameraImageButton = (ImageButton) findViewById(R.id.btn_camera_image);
        //カメラ（動画）
        cameraVideoButton = (ImageButton) findViewById(R.id.btn_camera_video);
        //録音
        recordButton = (ImageButton) findViewById(R.id.record);
        //新規メモ
        memoCreateButton = (ImageButton) findViewById(R.id.memo_create);

        // Recorder mode shows only the record button, memo mode only the new-memo button, and
        // album mode shows import, photo and video capture.
        if (viewMode == Constants.MODE_RECORDER) {
            albumImportButton.setVisibility(View.GONE);
            cameraImageButton.setVisibility(View.GONE);
            cameraVideoButton.setVisibility(View.GONE);
            memoCreateButton.setVisibility(View.GONE);
            if (AppSettings.mode == BuildType.ENET) {
                actionFrame.setBackgroundResource(R.drawable.header_voicememo);
            }
        } else if (viewMode == Constants.MODE_MEMO) {
            albumImportButton.setVisibility(View.GONE);
            cameraImageButton.setVisibility(View.GONE);
            cameraVideoButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            if (AppSettings.mode == BuildType.ENET) {
                actionFrame.setBackgroundResource(R.drawable.header_memo);
            }
        } else {
            // アルバム
            memoCreateButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            if (AppSettings.mode == BuildType.ENET) {
                actionFrame.setBackgroundResource(R.drawable.header_album);
            }
        }

        // Listeners are attached even to hidden buttons, so making one visible later needs no
        // extra wiring.
        albumImportButton.setOnClickListener(new SelectFolderClickListener(this));

        cameraImageButton.setOnClickListener(new ImageCaptureClickListener(this));

        cameraVideoButton.setOnClickListener(new VideoCaptureClickListener(this));

        recordButton.setOnClickListener(new AudioRecorderClickListener(this));

        //新規メモ
        memoCreateButton.setOnClickListener(new MemoCreateClickListener(this));

        //<<<ボタン
        prePageButton = (ImageButton) findViewById(R.id.ibtnPrePage);
        // Both arrows stay disabled until the first load ends and updatePageInfo has page counts
        // to test.
        prePageButton.setEnabled(false);
        prePageButton.setOnClickListener(new AlbumPrevPageClickListener(this));

        //>>>ボタン
        nextPageButton = (ImageButton) findViewById(R.id.ibtnNextPage);
        nextPageButton.setEnabled(false);
        nextPageButton.setOnClickListener(new AlbumNextPageClickListener(this));

        //ページＩＮＦＯ
        pageInfoText = (TextView) findViewById(R.id.txtPageInfo);
        // The page text doubles as the button that opens the page-jump dialog; it is enabled only
        // when there is more than one page.
        pageInfoText.setEnabled(false);
        pageInfoText.setOnClickListener(new AlbumPageDialogClickListener(this));

        pasteButton = (Button) findViewById(R.id.btnPaste);
        // The paste button's visibility is set by handleItemAction, updatePageInfo and pasteItems,
        // depending on the clipboard state.
        pasteButton.setOnClickListener(new MenuClickListener(this));
    }

    /**
     * Opens the long-press menu for the item at a position in fileList. When the current mode's
     * function flag is true, the method returns before any menu is built.
     */
    final void showItemMenu(int position){
        // The flags are tested as an else-if chain, so only the flag of the current mode matters;
        // for example, in recorder mode the album flag is never read.
        if (viewMode == Constants.MODE_RECORDER) {
            if (DialogHelper.isTrueFlag(settings.getFuncRecord())) {
                return;
            }
        } else if (viewMode == Constants.MODE_MEMO) {
            if (DialogHelper.isTrueFlag(settings.getFuncMemo())) {
                return;
            }
        } else if (DialogHelper.isTrueFlag(settings.getFuncAlbum())) {
            return;
        }
        FileItem item = (FileItem) fileList.get(position);
        // The list adapter decides whether this item gets a menu; updateAdapter builds it in both
        // list and grid mode, so it is never null after a load.
        if (listAdapter.canShowDropMenu(item)) {
            List menuItems = ListItem.buildItems(getApplicationContext(), item, false);
            ItemListAdapter menuAdapter = new ItemListAdapter(this, menuItems);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(item.resolveLocalPath(getApplicationContext()));
            // The selected row is handled by FolderPickDialogListener, which receives the same
            // menu list and the item.
            builder.setAdapter(menuAdapter, new FolderPickDialogListener(this, menuItems, item));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Dispatches a menu action code for one item. Codes not listed in the switch are ignored, and
     * every case ends with return.
     */
    final void handleItemAction(int actionType, FileItem item){
        switch(actionType){
            // These three codes are passed unchanged to openFile, which hands them on to
            // FileOpener.
            case 12:
                openFile(item, null, 12);
                return;
            case 16:
                openFile(item, null, 16);
                return;
            case 20:
                openFile(item, null, 20);
                return;
            case 6:
                copyItem(item);
                return;
            // For folders, code 5 navigates into them; for files, openFile gets code 5, and in
            // openFile that code together with an image name opens the gallery.
            case 5:
                if (item.isFolder()) {
                    openItem(item);
                } else {
                    openFile(item, null, 5);
                }
                return;
            case 22:
                // Builds a path under /FOLDER from the item's relative path, turns it into a
                // device path through ResourceLookup in folder mode, and copies that text to the
                // system clipboard.
                String folderPath = "/FOLDER" + item.getRelativePath();
                String phoneFolderPath = ResourceLookup.resolveFolderPath(getApplicationContext(), folderPath, Constants.MODE_FOLDER);
                FileUtils.copyToClipboard(getApplicationContext(), phoneFolderPath);
                return;
            case 7:
                startItemAction(item, 7);
                return;
            case 23:
                startItemAction(item, 23);
                return;
            // Codes 8 and 9 both store this one item in ClipboardStore together with the source
            // path and mode; they differ only in the boolean flag, and only code 8 shows the paste
            // button right away.
            case 8:
                List selectedList = new ArrayList();
                selectedList.add(item);
                // The source path is set before the items so that ClipboardStore has it when
                // storeItems runs.
                ClipboardStore.setCurrentPath(currentPath);
                ClipboardStore.storeItems(selectedList, viewMode, true);
                pasteButton.setVisibility(android.view.View.VISIBLE);
                return;
            case 9:
                List selectedItems = new ArrayList();
                selectedItems.add(item);
                ClipboardStore.setCurrentPath(currentPath);
                ClipboardStore.storeItems(selectedItems, viewMode, false);
                return;
            case 15:
                uploadItem(item);
                return;
            case 13:
                // A size strictly larger than the configured web-download limit is refused with a
                // message; a file exactly at the limit is allowed through.
                if (item.getSize() > settings.getWebDownloadMaxSize()) {
                    new DialogHelper(this).showOversizeMessage(settings.getWebDownloadMaxSize(), "");
                    return;
                }
                Intent shareLinkIntent = new Intent(this, ShareWebLinkDialog.class);
                shareLinkIntent.putExtra("FILES_KEY", item.getPath());
                startActivity(shareLinkIntent);
                return;
            case 21:
                // Opens the function menu of FileActionHandler for this item.
                new FileActionHandler(this).showFunctionMenu(item);
                return;
            case 14:
                // The print screen receives the item's path and its root-path value as the
                // displayed name.
                Intent printIntent = new Intent(this, NetPrintDialog.class);
                printIntent.putExtra("FILES_KEY", item.getPath());
                printIntent.putExtra("FILES_NAME", item.getRootPath());
                startActivity(printIntent);
                return;
            case 25:
                showItemInfo(item);
                return;
            default:
                break;
        }

    }

    /**
     * Shows the action menu as a popup anchored to the given view; this is used for grid items,
     * where showItemMenu works from list positions. The mode's function flag blocks it in the same
     * way.
     */
    final void showItemPopup(View view, FileItem item){
        if (viewMode == Constants.MODE_RECORDER) {
            if (DialogHelper.isTrueFlag(settings.getFuncRecord())) {
                return;
            }
        } else if (viewMode == Constants.MODE_MEMO) {
            if (DialogHelper.isTrueFlag(settings.getFuncMemo())) {
                return;
            }
        } else if (DialogHelper.isTrueFlag(settings.getFuncAlbum())) {
            return;
        }
        List menuItems = ListItem.buildItems(getApplicationContext(), item, false);
        PopupMenuWindow popup = new PopupMenuWindow(this, view);
        popup.setItems(menuItems);
        // The popup is 240 units wide and uses a 16.0 text size; the callback is attached after
        // showList, so it is set before any user selection can arrive.
        popup.showList(240, 16.0F);
        popup.setItemCallback(new FolderItemSelectListener(this, menuItems, item));
    }

    /**
     * Opens FavoriteController's slide selector and sends its result to FolderInfoCallback
     * together with the item.
     */
    private void showItemInfo(FileItem item){
        FavoriteController helper = new FavoriteController(this);
        helper.showSlideSelector();
        helper.setResultListener(new FolderInfoCallback(this, item));
    }

    /**
     * Saves one item through AttachmentSaver under the current folder, using code 7 or 23; nothing
     * is sent without a network connection.
     */
    private void startItemAction(FileItem item, int actionType){
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        AttachmentSaver favorite = new AttachmentSaver(this);
        favorite.setFolderPath(currentPath);

        List attachments = new ArrayList();
        attachments.add(item);

        favorite.saveAttachments(attachments, actionType);
        // The result callback is attached after saveAttachments has been called, and it receives
        // the item so that it can report on it.
        favorite.setResultCallback(new UploadStatusCallback(this, item));
    }

    /**
     * Converts server entries into display items. A parent-folder entry is always added first, so
     * even an empty folder shows one row. The entries are appended to items, so the caller must
     * reset that list first, and hasFiles must already be false for the sort menu to be correct.
     */
    final void loadItems(List list){
        FileItem item;

        item = new FileItem();
        item.setRootPath(parentFolderName);
        item.setType(FileType.PARENT_FOLDER);
        items.add(item);

        for (Object object: list) {
            item = new FileItem();
            FileItem webFile = (FileItem) object;
            if (webFile.isFolder()) {
                item.setFromFolder(webFile, currentPath);
                // At the shared-folder root, each folder keeps the expanded state it came with;
                // deeper down, every folder and file takes the current isShareRoot value.
                if ("/SHAREFOLDER".equals(currentPath)) {
                    item.setExpanded(webFile.isExpanded());
                } else {
                    item.setExpanded(isShareRoot);
                }
                items.add(item);
            } else {
                // Inside the backup folder, the control file named .SyncCtrl is skipped, so it is
                // never shown or counted in hasFiles.
                if (currentPath.startsWith("/FOLDER/BackupFolder")) {
                    if (".SyncCtrl".equals(webFile.getName())) {
                        continue;
                    }
                }
                item.setFromFile(webFile, currentPath);
                item.setExpanded(isShareRoot);
                items.add(item);
                // Set only when at least one file survives the filter; showSortDialog then offers
                // the size and date sorts.
                this.hasFiles = true;
            }
        }
        //ソート
        Collections.sort(items, new FolderFirstComparator(parentFolderName, settings.getSortId()));
    }

    /**
     * Starts a fresh load of the current folder. Flags from the previous load are reset first so
     * that the new results start clean. Every shown caller passes true for share.
     */
    final void reloadList(boolean share){
        this.hasFiles = false;
        this.sharedFolder = share;

        // The static cancel flag is cleared before the thread starts, so that a cancel from an
        // earlier load cannot stop this one.
        WebApiClient.cancelled = false;
        if (this.progressDialog == null) {
            DialogHelper helper = new DialogHelper(this);
            this.progressDialog = helper.showProgressDialog(0, false);
        }
        this.loadCount = 0;
        new FolderLoadThread(this).start();
    }

    /**
     * Proposes a file name built by FileUtils.createFileName with the .txt extension, and opens
     * the entered name through MemoOpenListener.
     */
    final void showNewMemoDialog(){
        DialogHelper helper = new DialogHelper(this);
        AlertDialog dialog = helper.showNameInputDialog(FileUtils.createFileName("", ".txt"), NewItemKind.NEW_MEMO);
        helper.setDialogCallbacks(new MemoOpenListener(this, dialog));
    }

    /**
     * The sort id is saved in settings before FolderSortThread starts, because loadItems reads the
     * id back from settings when it builds its comparator.
     */
    final void loadSortedItems(int sortId){
        if (this.progressDialog == null) {
            this.progressDialog = DialogHelper.createProgressDialog(this);
        }
        this.settings.setSortId(sortId);
        new FolderSortThread(this).start();
    }

    /**
     * Checks the network, then shows FileActionHandler's rename dialog over the current items and
     * folder; RefreshCallback receives the outcome.
     */
    private void copyItem(FileItem item){
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        FileActionHandler actionHandler = new FileActionHandler(this);
        actionHandler.showRenameDialog(this.items, item, this.currentPath);
        actionHandler.setResultListener(new RefreshCallback(this));
    }

    /**
     * At the root (currentPath empty) the menu lacks the create-folder and sort rows. For example,
     * a root menu with layout type 2 has three rows: 996, 998 and 999.
     */
    final void addMenuItems(List menuItems){
        if (!"".equals(this.currentPath)) {
            ListItem item = createMenuItemById(2);
            menuItems.add(item);
            item = createMenuItemById(3);
            menuItems.add(item);
        }
        ListItem menuItem = createMenuItemById(996);
        menuItems.add(menuItem);
        menuItem = createMenuItemById(998);
        menuItems.add(menuItem);
        if (AppSettings.getLayoutType() != 2) {
            menuItem = createMenuItemById(997);
            menuItems.add(menuItem);
        }
        menuItem = createMenuItemById(999);
        menuItems.add(menuItem);
    }

    /**
     * Gives each known id its title; an unknown id returns an item with its type set but no title.
     */
    private ListItem createMenuItemById(int menuId){
        ListItem item = new ListItem();
        item.setType(menuId);
        switch (menuId) {
            case 2:
                item.setTitle(this.getString(R.string.popMenu_create_folder));
                break;
            case 3:
                item.setTitle(this.getString(R.string.sort));
                break;
            case 996:
                item.setTitle(this.getString(R.string.top_cloudmssage));
                break;
            case 998:
                // The title of row 998 follows CloudService.stopRequested: while uploads are not
                // stopped it offers to stop them, otherwise it offers to start them.
                if (!CloudService.stopRequested) {
                    item.setTitle(this.getString(R.string.top_upload_stop));
                } else {
                    item.setTitle(this.getString(R.string.top_upload_start));
                }
                break;
            case 997:
                item.setTitle(this.getString(R.string.top_help));
                // With layout type 1, the help row is shown but disabled; addMenuItems leaves it
                // out entirely with layout type 2.
                if (AppSettings.getLayoutType() == 1) {
                    item.setEnabled(false);
                }
                break;
            case 999:
                item.setTitle(this.getString(R.string.top_end));
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Rebuilds the adapters over fileList after a load. The thumbnail caches of the old adapters
     * are cleared first so their bitmaps are not kept.
     */
    final void updateAdapter(){
        this.releaseAdapters();

        // A list adapter is created even in grid mode, because showItemMenu asks it whether a
        // drop-down menu may be shown.
        this.listAdapter = new FileListAdapter(this, fileList, listView);
        if (this.listMode == 0) {
            // Owner names are shown only in list mode and only under the shared-folder tree; the
            // grid adapter never shows them.
            this.listAdapter.setShowOwner(currentPath.startsWith("/SHAREFOLDER"));
            this.listAdapter.setCheckVisibility(CheckBoxVisibility.GONE);
            this.listAdapter.setActionListener(new AlbumItemListener(this));
            this.setListAdapter(listAdapter);
        } else if (this.listMode == 1) {
            this.gridAdapter = new FileGridAdapter(this, this.fileList, this.gridView);
            this.gridAdapter.setShowOwner(false);
            this.gridAdapter.setActionListener(new FolderItemClickListener(this));
            this.gridView.setAdapter(gridAdapter);
        }
    }

    /**
     * Checks the network, then passes a list holding just this item to
     * FavoriteController.saveFavorites.
     */
    private void uploadItem(FileItem item){
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        List list = new ArrayList();
        list.add(item);
        FavoriteController favorite = new FavoriteController(this);
        favorite.saveFavorites(list);
    }

    /**
     * Reuses or creates the progress dialog, then reloads the data in a PageLoadThread.
     */
    final void reloadAll(){
        if (this.progressDialog == null) {
            this.progressDialog = DialogHelper.createProgressDialog(this);
        }
        new PageLoadThread(this).start();
    }

    /**
     * Moves into a folder or back to its parent, then reloads the list. With no network nothing
     * changes. A parent-folder entry pops the path stack only when the stack is not empty;
     * otherwise it falls through and is handled like an ordinary folder.
     */
    final void openItem(FileItem item){
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else {
            FolderConfig selectConfig = null;
            isParentNav = item.isParentFolder();
            if (!isParentNav || pathStack.isEmpty()) {
                // Special upload folders resolve to a dated folder under the mode's base path only
                // when that mode's FolderConfig is enabled (0 for album, 1 for memo, 2 for
                // recorder).
                if (item.isUploadFolder()) {
                    String targetName = null;
                    AccountLoader laoder = new AccountLoader(this);
                    if (viewMode == Constants.MODE_RECORDER) {
                        // The target path is today's folder under the mode's base folder, where the
                        // day's uploads go (AccountLoader.getFolderPath).
                        targetName = "/FOLDER/Recorder/" + FileUtils.currentTimestamp();
                        selectConfig = laoder.getFolderConfig(2);
                    } else if (viewMode == Constants.MODE_MEMO) {
                        targetName = "/FOLDER/Memo/" + FileUtils.currentTimestamp();
                        selectConfig = laoder.getFolderConfig(1);
                    } else {
                        targetName = "/FOLDER/Photos/" + FileUtils.currentTimestamp();
                        selectConfig = laoder.getFolderConfig(0);
                    }
                    if (selectConfig.isEnabled()) {
                        pathStack.push(currentPath);
                        currentPath = targetName;
                    } else {
                        // When the config is disabled, the current path is left unchanged; the tab
                        // tag and the config's root path are stored on ShareFolderView's static
                        // fields, and the right tab host switches to the share tab. The list is
                        // still reloaded below.
                        ShareFolderView.savedTabTag = TabMain.rightTabHost.getCurrentTabTag();
                        ShareFolderView.savedPath = selectConfig.getRootPath();
                        TabMain.rightTabHost.setCurrentTabByTag("share");
                    }
                } else {
                    //Normal folder
                    pathStack.push(currentPath);
                    currentPath = item.getPath();
                    if (currentPath.startsWith("/SHAREFOLDER")) {
                        // Entering a shared folder takes that folder's expanded flag as the new
                        // isShareRoot value, which loadItems then gives to the child items.
                        isShareRoot = item.isExpanded();
                    }
                }
            } else {
                currentPath = (String) pathStack.pop();
                // Returning to the shared-folder root always clears isShareRoot, because that
                // root's folders carry their own expanded flags.
                if ("/SHAREFOLDER".equals(currentPath)) {
                    isShareRoot = false;
                }
            }
            // Any path in the /FOLDER tree clears isShareRoot, whichever branch above produced the
            // path.
            if (currentPath.startsWith("/FOLDER")) {
                isShareRoot = false;
            }
            this.reloadList(true);
        }
    }

    /**
     * Syncs the paste button, the page label, the arrows and the page dialog with the current
     * folder and pager. The paste button is hidden at the root, in an expanded shared folder and
     * inside the backup folder; elsewhere ClipboardStore decides.
     */
    final void updatePageInfo(){
        if (currentPath.equals("") || isShareRoot || currentPath.startsWith("/FOLDER/BackupFolder")) {
            pasteButton.setVisibility(android.view.View.GONE);
        } else {
            if (ClipboardStore.isPasteAllowed(viewMode, currentPath, "0")) {
                pasteButton.setVisibility(android.view.View.VISIBLE);
            } else {
                pasteButton.setVisibility(android.view.View.GONE);
            }
        }
        pageInfoText.setText(String.format("Page %d / %d", pager.getCurrentPage(), pager.getPageCount()));
        // Example: on page 1 of 3, 1-1 > 0 is false, so the previous arrow is disabled, and 2 <=
        // 3, so the next arrow is enabled. On page 3 of 3 the previous arrow is enabled and the
        // next arrow is disabled, because 4 > 3.
        if (pager.getPageCount() == 1) {
            prePageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
            pageInfoText.setEnabled(false);
        } else {
            pageInfoText.setEnabled(true);
            if (pager.getCurrentPage() - 1 > 0) {
                prePageButton.setEnabled(true);
            } else {
                prePageButton.setEnabled(false);
            }
            if (pager.getCurrentPage() + 1 <= pager.getPageCount()) {
                nextPageButton.setEnabled(true);
            } else {
                nextPageButton.setEnabled(false);
            }
        }
        // The open page dialog is refreshed too, so both sets of controls show the same page.
        this.updatePageDialog();
    }

    /**
     * An empty clipboard only hides the paste button. Items copied from a shared folder are pasted
     * without asking; any other source first shows a confirmation dialog whose OK button is
     * handled by PasteConfirmListener.
     */
    final void pasteItems(){
        List selectedItems = ClipboardStore.getStoredItems();
        if (selectedItems.size() == 0) {
            this.pasteButton.setVisibility(android.view.View.GONE);
        } else if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else if (ClipboardStore.isShareFolder()) {
            this.doPaste();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.btn_paste)
                    .setMessage(R.string.pastes_message)
                    .setPositiveButton(ResourceLookup.getOkButtonId(), new PasteConfirmListener(this))
                    .setNegativeButton(ResourceLookup.getCancelButtonId(), null)
                    .show();
        }
    }

    /**
     * Starts the ClipboardStore paste into the current folder, passing the current items;
     * AlbumPasteResultListener receives the result.
     */
    final void doPaste(){
        ClipboardStore action = new ClipboardStore(this);
        action.setListener(new AlbumPasteResultListener(this));
        action.startPaste(this.currentPath, false, this.items);
    }

    /**
     * Checks the network, then opens FavoriteController's new-folder dialog for the current path,
     * with NewFolderResultListener receiving the result.
     */
    final void createFolder(){
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else {
            FavoriteController favorite = new FavoriteController(this);
            favorite.setResultListener(new NewFolderResultListener(this));
            favorite.showNewFolderDialog(currentPath, null, NewItemKind.NEW_FOLDER);
        }
    }

    /**
     * Clears the thumbnail caches of both adapters if they exist; it is safe to call before the
     * first load, when both fields are still null.
     */
    private void releaseAdapters(){
        if (this.listAdapter != null) {
            this.listAdapter.clearThumbnailCache();
        }
        if (this.gridAdapter != null) {
            this.gridAdapter.clearThumbnailCache();
        }
    }

    /**
     * Inflates a fresh page-jump view each time it is called and keeps it in pageDialogView, so
     * later updatePageInfo calls refresh it. The buttons are wired before updatePageDialog runs,
     * because that method sets their enabled state.
     */
    final void showPageDialog(){
        this.pageDialogView = LayoutInflater.from(this).inflate(R.layout.page_select, null);
        this.dialogPrePageButton = (ImageButton) this.pageDialogView.findViewById(R.id.dlgBtnPrePage);
        this.dialogPrePageButton.setOnClickListener(new AlbumDialogPrevPageClickListener(this));
        this.dialogNextPageButton = (ImageButton) this.pageDialogView.findViewById(R.id.dlgBtnNextPage);
        this.dialogNextPageButton.setOnClickListener(new AlbumDialogNextPageClickListener(this));
        this.dialogHeadPageButton = (Button) this.pageDialogView.findViewById(R.id.dlgBtnHeadPage);
        this.dialogHeadPageButton.setOnClickListener(new AlbumDialogHeadPageClickListener(this));
        this.dialogLastPageButton = (Button) this.pageDialogView.findViewById(R.id.dlgBtnLastPage);
        this.dialogLastPageButton.setOnClickListener(new AlbumDialogLastPageClickListener(this));
        this.dialogGotoPageButton = (Button) this.pageDialogView.findViewById(R.id.dlgBtnGotoPage);
        this.dialogGotoPageButton.setOnClickListener(new PageGotoClickListener(this));
        Button backButton = (Button) this.pageDialogView.findViewById(R.id.dlgBtnBack);
        backButton.setOnClickListener(new DialogDismissClickListener(this));
        this.updatePageDialog();
        this.pageDialog = new AlertDialog.Builder(this)
                .setView(pageDialogView)
                .setOnKeyListener(new DialogBackKeyListener(this))
                .show();
        Window window = this.pageDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog window's gravity is set to 85, which sets its screen position.
        params.gravity = 85;
        window.setAttributes(params);
    }

    /**
     * Shows the pager state in the page dialog. The seek bar is disabled and only displays
     * progress, with its maximum equal to the page count. The head and previous buttons follow the
     * same rule as the previous arrow, and the last and next buttons follow the next arrow.
     */
    private void updatePageDialog(){
        if (pageDialogView != null) {
            TextView infoText = (TextView) pageDialogView.findViewById(R.id.txtPageInfo);
            infoText.setText(String.format("Page %d / %d", pager.getCurrentPage(), pager.getPageCount()));
            SeekBar seekBar = (SeekBar) pageDialogView.findViewById(R.id.seekPage);
            seekBar.setEnabled(false);
            seekBar.setMax(pager.getPageCount());
            seekBar.setProgress(pager.getCurrentPage());
            // With a single page, every navigation button is disabled, including go-to.
            if (pager.getPageCount() == 1) {
                this.dialogHeadPageButton.setEnabled(false);
                this.dialogPrePageButton.setEnabled(false);
                this.dialogNextPageButton.setEnabled(false);
                this.dialogLastPageButton.setEnabled(false);
                this.dialogGotoPageButton.setEnabled(false);
            } else {
                this.dialogGotoPageButton.setEnabled(true);
                if (pager.getCurrentPage() - 1 > 0) {
                    this.dialogHeadPageButton.setEnabled(true);
                    this.dialogPrePageButton.setEnabled(true);
                } else {
                    this.dialogHeadPageButton.setEnabled(false);
                    this.dialogPrePageButton.setEnabled(false);
                }

                if (pager.getCurrentPage() + 1 <= pager.getPageCount()) {
                    this.dialogNextPageButton.setEnabled(true);
                    this.dialogLastPageButton.setEnabled(true);
                } else {
                    this.dialogNextPageButton.setEnabled(false);
                    this.dialogLastPageButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Builds the sort choices: the two name sorts are always offered, and the size and date sorts
     * only when the folder holds files.
     */
    final void showSortDialog(){
        String[] sortItems;

        List menuItems = new ArrayList();
        menuItems.add(createMenuItem(300, R.string.sort_by_file_name1));
        menuItems.add(createMenuItem(301, R.string.sort_by_file_name2));
        if (this.hasFiles) {
            menuItems.add(createMenuItem(302, R.string.sort_by_file_size1));
            menuItems.add(createMenuItem(303, R.string.sort_by_file_size2));
            menuItems.add(createMenuItem(304, R.string.sort_by_update_date1));
            menuItems.add(createMenuItem(305, R.string.sort_by_update_date2));
        }
        sortItems = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            sortItems[i] = ((ListItem) menuItems.get(i)).getTitle();
        }

        // Sort ids start at 300, so the checked row is sortId minus 300. Example: a stored id of
        // 304 in a folder with only subfolders gives index 4, but only two rows exist, so the
        // selection falls back to row 0.
        int selected = settings.getSortId() - 300;
        if (selected > sortItems.length - 1) {
            selected = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
        builder.setTitle(R.string.sort);
        builder.setSingleChoiceItems(sortItems, selected, new FolderChoiceClickListener(this, menuItems));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * At the root, every registered activity is finished; in any other folder, the whole stack is
     * cleared and the list jumps straight to the root rather than up one level.
     */
    final void goBack(){
        if (currentPath.equals("")) {
            RunningActivities.finishAll();
        } else {
            pathStack.clear();
            currentPath = "";
            reloadList(true);
        }
    }

    /** フォルダ内のファイルを開く */
    public void openFile(FileItem item, ApiResponse result, int actionType) {
        // Returns early when there is no network, or when the item's isCopyDone check is true.
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        if (item.isCopyDone()) {
            return;
        }
        String name = item.getRootPath();
        if (FileTypes.isFavorite(item.getRootPath())) {
            // For favorite files the .fvrt suffix is stripped, so the image-type test and the
            // gallery lookup use the underlying file name.
            name = name.replace(".fvrt", "");
        }
        if (FileTypes.isImageFile(name) && actionType == 5) {
            KeepDataList dataList = new KeepDataList();
            // The gallery starts at the position of the name in fileList, as found by
            // KeepDataList.findIndexOf.
            int selectedPosition = dataList.findIndexOf(this.fileList, name);
            Intent intent = new Intent(this, AlbumPageView.class);
            intent.putExtra("POSITION", selectedPosition);
            intent.putExtra("SDCARD", false);
            intent.putExtra("FROM_LIST_ID", Constants.MODE_ALBUM);
            intent.putExtra("ALBUM_DATALIST", dataList);
            // When this activity is embedded in a parent, the parent starts the gallery with
            // request code 4; otherwise this activity starts it.
            Activity activityForResult = getParent();
            if (activityForResult == null) {
                activityForResult = this;
            }
            activityForResult.startActivityForResult(intent, 4);
        } else {
            FileOpener opener = new FileOpener(this, this.appBean);
            opener.setFromListId(viewMode);
            // Names ending in .fvrt go through FileOpener.open. Other files go through
            // dispatchOpen, which for code 25 also receives the given result as slide information.
            if (item.getRootPath().endsWith(".fvrt")) {
                opener.open(item, actionType);
            } else {
                if (actionType == 25) {
                    opener.setSlideInfo(result);
                }
                // When the memo function flag is true, the item is marked expanded before
                // FileOpener receives it.
                if (DialogHelper.isTrueFlag(settings.getFuncMemo())) {
                    item.setExpanded(true);
                }
                opener.dispatchOpen(item, actionType);
            }
            // The listener is attached after the open call, together with the action code and the
            // opener itself.
            opener.setListener(new FolderLoadCallback(this, actionType, opener));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharefolderlist);

        //ビューモード抽出
        Bundle bundle = getIntent().getExtras();
        // Without extras viewMode keeps its MODE_ALBUM default; with extras it takes the IN_MODE
        // value, or 0 when that key is missing.
        if (bundle != null) {
            //ビューモード(アルバム、録音録画、メモ）
            viewMode = bundle.getInt("IN_MODE");
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        listMode = HandlerHolder.getViewMode();

        // The handlers are registered before any load starts, so they are in place before the load
        // threads begin.
        HandlerHolder.setHandler(this.gridHandler);
        HandlerHolder.setMainHandler(this.listHandler);

        // Everything after this check runs only when the app name is non-empty. Otherwise
        // settings, appBean and the views stay null, and onDestroy skips clearing the temporary
        // directory.
        if (!"".equals(AppSettings.getName())) {
            RunningActivities.registerActivity(getClass().getSimpleName(), this);
            this.parentFolderName = getString(R.string.parent_folder);

            listView = this.getListView();
            listView.setItemsCanFocus(true);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            gridView = (GridView) findViewById(R.id.albummGridview);

            // Only one of the two views is visible at a time, matching the adapter that
            // updateAdapter will attach.
            if (this.listMode == 0) {
                gridView.setVisibility(android.view.View.GONE);
                listView.setVisibility(android.view.View.VISIBLE);
            } else {
                gridView.setVisibility(android.view.View.VISIBLE);
                listView.setVisibility(android.view.View.GONE);
            }

            appBean = (AppBean) getApplication();

            // settings is created before initButtons and reloadList, because the menus, sorting
            // and function checks all read it.
            settings = new PrefStore(this.getApplicationContext());
            initButtons();

            this.commentText = (TextView) this.findViewById(R.id.txtComment);
            TabMain.setStatusView(this.commentText);

            // The status line shows the upload-stopped message while uploads are stopped, and the
            // storage text from settings otherwise.
            if (CloudService.stopRequested) {
                this.commentText.setText(R.string.upload_stop_msg);
            } else {
                this.commentText.setText(settings.getSpaceSizeText());
            }

            // Every start begins at the root with an empty path, so pathStack starts empty as
            // well.
            this.currentPath = "";
            fileCache = new WebApiClient(this);
            reloadList(true);
        }
    }

    @Override
    public void onDestroy() {
        releaseAdapters();
        if (this.appBean != null) {
            FileUtils.clearDirectory(this.appBean.getTempDir());
        }
        RunningActivities.unregisterActivity(getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
