/*
 * Shows server search results for a folder path as a paged list or grid, and sends each per-item
 * action (open, rename, copy, cut, share, transfer, favorite) to a helper class. onCreate reads
 * the query and search scope from the launching intent, wires the buttons and adapters, then calls
 * reloadList, which starts a load thread. The results are filtered and sorted into fileItems by
 * buildFileList, split into 50-item pages by PageInfo, and handed to whichever adapter viewMode
 * selects through refreshAdapter. Opening a folder pushes the current path onto pathStack and
 * reloads; the parent entry pops it again. Each long operation creates progressDialog only while
 * it is null, so one dialog is reused across calls.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import jp.co.nsw.appnowtab.R;

public class SearchResultView extends BaseListActivity {
	/**
	 * Application object cast in onCreate; FileOpener receives it when a file is opened.
	 */
	AppBean appBean;
	/**
	 * Source of the saved sort id and the web download size limit. It is assigned in onCreate
	 * after setupButtons, so it is null before that point.
	 */
	PrefStore settings;
	WebApiClient serverClient;
	private ListView listView;
	private GridView gridView;
	/**
	 * Favorite folders passed in the search app data when the search root is /SHAREFOLDER,
	 * otherwise an empty list. buildFileList marks any entry under one of these paths as expanded.
	 */
	private List sharedFolders;

	/**
	 * Localized label stored as the root path of the synthetic parent entry. navigateToItem
	 * compares a tapped item's root path against it to detect "go up".
	 */
	String parentFolderLabel = "";
	/**
	 * Folder currently shown. It starts as the search root, and its /SHAREFOLDER or /FOLDER prefix
	 * decides owner columns, sort options and path prefixes.
	 */
	String currentPath = "";
	TextView noDataText;
	/**
	 * Becomes true only once a file, not a folder, is added by buildFileList; the size, date and
	 * creator sort options depend on it.
	 */
	private boolean hasItems = false;
	boolean loadFlag = false;

	/**
	 * Pages of 50 items over fileItems. buildFileList rebuilds it on a first load and otherwise
	 * hands it the new list; updateSearchBar creates it lazily if it is still null.
	 */
	PageInfo pageList = null;
	private boolean firstLoad = false;
	private ImageButton prevPageButton;
	private ImageButton nextPageButton;
	private TextView pageInfoText;

	private ImageButton dlgPrevPageButton;
	private ImageButton dlgNextPageButton;
	private Button dlgHeadPageButton;
	private Button dlgLastPageButton;
	private Button dlgGotoPageButton;

    /**
     * Full filtered and sorted result list, including the parent entry; buildFileList only appends
     * to it.
     */
    List fileItems = null;
	List allItems = null;
	/**
	 * Slice of fileItems for the current page. Item indexes from the views and dialogs refer to
	 * this list, not to fileItems.
	 */
	List pageItems = null;

    FileListAdapter listAdapter = null;
	private FileGridAdapter gridAdapter = null;
	/**
	 * 0 selects the list view and any other value selects the grid; refreshAdapter updates the
	 * grid only when the value is 1.
	 */
	int viewMode = 0;

	int pageIndex = 0;

	ProgressDialog progressDialog = null;

	final Handler handler = new Handler();
	/**
	 * Paths left by entering folders, popped when the parent entry is chosen.
	 */
	Stack pathStack = new Stack();
	String selectedPath = "";
	/**
	 * Applied to new entries as their expanded flag and used to pick the folder icon; while it is
	 * set, paste is refused.
	 */
	boolean readOnly = false;
	/**
	 * Read-only flag per path, consulted when returning to a path through the parent entry; a
	 * stored entry overrides the default reset.
	 */
	HashMap readOnlyByPath = new HashMap();
	/**
	 * Path the search ran from. When currentPath equals it, no parent entry is added and the list
	 * shows full paths.
	 */
	String searchRootPath = "";
	String queryText = "";
    /**
     * "filename" or "authname" as set by handleSearchOption, or the value supplied in the search
     * app data.
     */
    String searchType = "";

	final Runnable refreshTask = new SearchUpdater(this);
	final Runnable switchTask = new SearchFinishedUpdater(this);

	/**
	 * Item that startDownload hands to ItemInfoFetchTask; it is set before the task's thread
	 * starts.
	 */
	FileItem selectedItem = null;
	Button pasteButton;
	final Runnable showDetailTask = new ShowDetailTask(this);

	private View pageSelectView = null;
	AlertDialog pageSelectDialog = null;

	/**
	 * Set by onActivityResult just before UnloadThread starts, so that thread reads the outcome of
	 * the album viewer.
	 */
	boolean unloadResult = false;

	final Runnable showPageTask = new ShowPageTask(this);

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new SearchMessageHandler(this);

    /**
     * Builds a dialog entry whose type is the id the choice listeners switch on and whose title
     * comes from a string resource.
     */
    private ListItem createMenuItem(int itemId, int labelRes) {
        ListItem listItem = new ListItem();
        listItem.setType(itemId);
        listItem.setTitle(getString(labelRes));
        return listItem;
    }

    /**
     * Wires the action bar, the list/grid toggle, paging and paste controls. List mode starts out
     * selected. The paging controls stay disabled until updateSearchBar knows the page count.
     */
    private void setupButtons() {
        ActionBarHelper actionBar = new ActionBarHelper(this);
        actionBar.setupListButtons(true, false);
        actionBar.setUserName(AppSettings.getAddress());
        actionBar.setClickCallback(new SortDismissListener(this));

        final ImageButton listModeBtn = (ImageButton) findViewById(R.id.iBtnList);
        final ImageButton gridModeBtn = (ImageButton) findViewById(R.id.iBtnIconList);
        listModeBtn.setSelected(true);
        gridModeBtn.setSelected(false);
        listModeBtn.setOnClickListener(new ListModeClickListener2(this, listModeBtn, gridModeBtn));
        gridModeBtn.setOnClickListener(new GridModeClickListener(this, listModeBtn, gridModeBtn));

        prevPageButton = (ImageButton)this.findViewById(R.id.ibtnPrePage);
        prevPageButton.setEnabled(false);
        prevPageButton.setOnClickListener(new PrevPageClickListener(this));

        nextPageButton = (ImageButton)this.findViewById(R.id.ibtnNextPage);
        nextPageButton.setEnabled(false);
        nextPageButton.setOnClickListener(new SearchNextPageClickListener(this));

        pageInfoText = (TextView)this.findViewById(R.id.txtPageInfo);
        pageInfoText.setEnabled(false);
        pageInfoText.setOnClickListener(new SearchPageDialogClickListener(this));

        pasteButton = (Button)this.findViewById(R.id.btnPaste);
        pasteButton.setOnClickListener(new PasteClickListener(this));
    }

	/**
	 * index points into pageItems, the current page. The menu appears only when the list adapter
	 * allows a drop menu for the item, and choices are handled by EmptyDialogListener.
	 */
	final void showItemDialog(final int index) {
        final FileItem item = (FileItem)pageItems.get(index);

        if (listAdapter.canShowDropMenu(item)) {
        	List menuOptions = ListItem.buildItems(this.getApplicationContext(), item, false);

        	ItemListAdapter ListAdapter = new ItemListAdapter(this, menuOptions);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(item.resolveLocalPath(getApplicationContext()));
            builder.setAdapter(ListAdapter, new EmptyDialogListener(this));
            builder.create().show();
        }
    }

	/**
	 * Maps an action id from a menu to its handler; ids not listed do nothing. Copy (8) and cut
	 * (9) only stage the single item in the clipboard. Paste happens later from the paste button.
	 */
	final void performItemAction(int actionId, final FileItem targetItem) {
		switch (actionId) {
		case 5:
            if (targetItem.isFolder()) {
                navigateToItem(targetItem);
            } else {
                openItem(targetItem, null, 5);
            }
            break;

		case 6:
            showMoveDialog(targetItem);
            break;

		case 7:
            showItemOperation(targetItem, 7);
            break;

		case 8:
            List copySelection = new ArrayList();
            copySelection.add(targetItem);
            pasteItems(copySelection, true);
            break;

		case 9:
            List cutSelection = new ArrayList();
            cutSelection.add(targetItem);
            pasteItems(cutSelection, false);
            break;
            
		case 11:
            showTransferDialog(targetItem, 11);
            break;

		case 12:
            openItem(targetItem, null, 12);
            break;

        case 13:
            // Items larger than the configured web download limit get the oversize message instead
            // of the share-link screen.
            if (targetItem.getSize() > settings.getWebDownloadMaxSize()) {
                new DialogHelper(this).showOversizeMessage(settings.getWebDownloadMaxSize(), "");
            } else {
                Intent intent = new Intent(this, ShareWebLinkDialog.class);
                intent.putExtra("FILES_KEY", ((FileItem) targetItem).getPath());
                startActivity(intent);
            }
            break;

        case 15:
            showShareDialog(targetItem);
            break;

		case 16:
            openItem(targetItem, null, 16);
            break;
		
		// An item with an account id goes through operation 18 rather than 17.
		case 17:
			if (targetItem.hasAccountId()) {
				showTransferDialog(targetItem, 18);
			} else {
				showTransferDialog(targetItem, 17);
			}
			break;
			
		case 19:
            openItem(targetItem, null, 19);
			break;

		case 20:
            openItem(targetItem, null, 20);
			break;

		case 21:
            FileActionHandler folderHandler = new FileActionHandler(this);
            folderHandler.showFunctionMenu(targetItem);
			break;

        // Builds the display path from the prefix of the current location, not of the item. For
        // example, with currentPath "/FOLDER/a" and relative path "/b", the string resolved and
        // copied is for "/FOLDER/b".
        case 22:
            String folderPath = this.currentPath.startsWith("/FOLDER") ? "/FOLDER" + targetItem.getRelativePath() : "/SHAREFOLDER" + targetItem.getRelativePath();
            FileUtils.copyToClipboard(this.getApplicationContext(), ResourceLookup.resolveFolderPath(this.getApplicationContext(), folderPath, Constants.SERVER_LIST));
            break;

        case 23:
            showItemOperation(targetItem, 23);
            break;
            
        case 24:
            List cutItems = new ArrayList();
            cutItems.add(targetItem);
            pasteOrCopyItems(cutItems, false, 24);
            break;
            
        case 25:
            showItemInfo(targetItem);
            break;
		}
	}


    /**
     * Offers sort (3), search (4) and close (999). createOptionItem disables sort while no results
     * are loaded, and PopupMenuListener maps a choice back through showOptionsMenu.
     */
    final void showPopupMenu(View anchor) {
		List menuItems = new ArrayList();

		menuItems.add(createOptionItem(3));
		menuItems.add(createOptionItem(4));
		menuItems.add(createOptionItem(999));

		PopupMenuWindow popupMenu = new PopupMenuWindow(this, anchor);
		popupMenu.setItems(menuItems);
		popupMenu.show();
		popupMenu.setItemCallback(new PopupMenuListener(this, menuItems));
    }
    
	/**
	 * The per-item popup appears only when the share-function setting is not true. Choices go to
	 * ItemSelectListener together with the target item.
	 */
	final void showItemPopup(View anchor, FileItem targetItem) {
		if (!DialogHelper.isTrueFlag(settings.getFuncShare())) {
			List popupItems = ListItem.buildItems(this.getApplicationContext(), targetItem, false);

			PopupMenuWindow popupMenu = new PopupMenuWindow(this, anchor);
			popupMenu.setItems(popupItems);
			popupMenu.showList(240, 16.0F);
			popupMenu.setItemCallback(new ItemSelectListener(this, popupItems, targetItem));
		}
    }

    
	/**
	 * Does nothing when offline or when the item reports its copy as done. A trailing ".fvrt" is
	 * stripped from favorites before type detection, so a favorite image still opens in the album.
	 * Images opened with action 5 or 19 go to the album viewer at their index in the current page.
	 * Every other case goes through FileOpener.
	 */
	public void openItem(FileItem targetItem, ApiResponse responseObj, int actionId) {
		FileItem openTarget = targetItem;
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
			return;
		}
		if (!openTarget.isCopyDone()) {
			String rootPath = openTarget.getRootPath();
			if (FileTypes.isFavorite(openTarget.getRootPath())) {
				rootPath = rootPath.replace(".fvrt", "");
			}
			if (FileTypes.isImage(rootPath) && (actionId == 5 || actionId == 19)) {
				KeepDataList listData = new KeepDataList();
				int selectedIndex = listData.findIndexOf(pageItems, rootPath);

				Intent albumIntent;
				albumIntent = new Intent(this, AlbumPageView.class);
				albumIntent.putExtra("POSITION", selectedIndex);
				albumIntent.putExtra("SDCARD", false);
				albumIntent.putExtra("FROM_LIST_ID", Constants.SERVER_LIST);
				albumIntent.putExtra("ACTION_ID", actionId);
				albumIntent.putExtra("ALBUM_DATALIST", listData);
				
				// onActivityResult depends on these request codes: 5 always marks the result for
				// unload, while 4 does so only for result codes 404 or 409.
				if (actionId == 19) {
					startActivityForResult(albumIntent, 5);
				} else {
					startActivityForResult(albumIntent, 4);
				}
			} else {
				FileOpener fileOpener = new FileOpener(this, appBean);
				if (openTarget.getRootPath().endsWith(".fvrt")) {
					fileOpener.open(openTarget, actionId);
				} else {
					// Only action 25 passes the server response to FileOpener as slide information
					// before dispatching.
					if (actionId == 25) {
						fileOpener.setSlideInfo(responseObj);
					}
					fileOpener.dispatchOpen(openTarget, actionId);
				}

				fileOpener.setListener(new ItemLoadListener(this, actionId, fileOpener));
			}
		}
    }

    /**
     * Handles only the two album request codes and skips the default handling for them. It shows
     * the unload progress dialog if none is open, records whether the result must be unloaded, and
     * runs UnloadThread.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4 || requestCode == 5) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_unload), true, false);
			}

			if (requestCode == 5 || resultCode == 404 || resultCode == 409) {
				unloadResult = true;
			} else {
				unloadResult = false;
			}

			new UnloadThread(this).start();
			return;
		}
	}
	
	/**
	 * Order matters here: pageItems must exist before setupAdapters hands it to both adapters. The
	 * scope and search type come from the app data bundle under the keys as spelled. readOnly is
	 * taken only for non-share searches. The first load starts only when the network is available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.sharefolderlist);

		Intent intent = getIntent();
	    queryText = intent.getStringExtra(SearchManager.QUERY);
		Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
		if (appData != null) {
			searchRootPath = appData.getString("SEACH_PATH");
            searchType = appData.getString("SEACH_TYPE");

            sharedFolders = new ArrayList();

            if ("/SHAREFOLDER".equals(searchRootPath)) {
				sharedFolders = ((KeepDataList)appData.get("SERCH_BUSYOLIST")).getFavorites();
			} else {
				readOnly = appData.getBoolean("SERCH_READONLY");
			}
		}
		
		parentFolderLabel = this.getString(R.string.parent_folder);
		currentPath = searchRootPath;
		
		listView = getListView();
		listView.setItemsCanFocus(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		gridView = (GridView) findViewById(R.id.albummGridview);

		noDataText = (TextView) findViewById(R.id.txtSeachRetNoData);
		noDataText.setVisibility(View.GONE);	
		
		// The initial layout follows the view mode shared through HandlerHolder, so the search
		// screen matches the mode of the main screen.
		viewMode = HandlerHolder.getViewMode();
		if(viewMode == 0) {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
        
        setupButtons();
        appBean = (AppBean)getApplication();
        settings = new PrefStore(getApplicationContext());
        serverClient = new WebApiClient(this);

        pageItems = new ArrayList();
        setupAdapters();
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else {
            reloadList(true);
        }
	}

	/**
	 * Drops both adapters' thumbnail caches before the activity goes away.
	 */
	@Override
	public void onDestroy() {
        refreshAdapters();
		super.onDestroy();
	}
	
	/**
	 * Back finishes this screen through RunningActivities and, if a main handler is registered,
	 * sends it a message with what -1 and arg1 1. The key event still goes on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RunningActivities.finishActivity(this.getClass().getSimpleName(), this);

			if(HandlerHolder.getMainHandler()!= null){
			    Message msg = new Message();
		        msg.what = -1;
		        msg.arg1 = 1;
		        HandlerHolder.getMainHandler().sendMessage(msg);
			}
		}
		
        return super.onKeyDown(keyCode, event);
	}

	/**
	 * A new search arriving while this screen is open reuses the activity. The scope becomes the
	 * folder currently shown, caches are cleared, and a fresh first load runs.
	 */
	@Override
    public void onNewIntent(Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            refreshAdapters();
            noDataText.setVisibility(View.GONE);
            searchRootPath = currentPath;
            queryText =intent.getStringExtra(SearchManager.QUERY);
            if (!DialogHelper.isNetworkConnected(this)) {
                DialogHelper.showNetworkError(this);
            } else {
                reloadList(true);
            }
        }
    }

    /**
     * Stages items in ClipboardStore with the source folder; nothing is sent to the server here.
     * The paste button then shows only if canPasteInto accepts the current folder.
     */
    private void pasteItems(List sourceItems, boolean copyOnly) {
        if (sourceItems.size() == 0) {
            return;
        }
        ClipboardStore.setCurrentPath(currentPath);
		ClipboardStore.storeItems(sourceItems, Constants.SERVER_LIST, copyOnly);

		if (canPasteInto(currentPath)) {
			pasteButton.setVisibility(View.VISIBLE);
		} else {
			pasteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Action 24 runs the given items through ClipboardStore in that mode from the current folder.
	 * Any other id pastes the stored clipboard into currentPath and passes fileItems along.
	 * Results arrive at SearchPasteResultListener.
	 */
	final void pasteOrCopyItems(List sourceItems, boolean copyOnly, int actionId) {
		ClipboardStore keepDataManager = new ClipboardStore(this);
        keepDataManager.setListener(new SearchPasteResultListener(this));
		
		if (actionId == 24) {
            ClipboardStore.setCurrentPath(currentPath);
            keepDataManager.startWithMode(sourceItems, actionId);
		} else {
			keepDataManager.startPaste(currentPath, copyOnly, fileItems);
		}
	}

    /**
     * Runs only when a user name is set. It clears the shared cancel flag of the API client so the
     * new load is not aborted, resets to page 0, and starts LoadThread behind a progress dialog.
     */
    final void reloadList(boolean first) {
        hasItems = false;
        firstLoad = first;

        if (!"".equals(AppSettings.getName())) {
            WebApiClient.cancelled = false;

			if (progressDialog == null) {
				progressDialog = new DialogHelper(this).showProgressDialog(0, false);
			}
			pageIndex = 0;
            new LoadThread(this).start();
        }
    }

    /**
     * Same progress-dialog reuse as reloadList, but it starts LoadBackgroundThread and leaves page
     * index, hasItems and firstLoad untouched.
     */
    final void loadInBackground() {
		if (progressDialog == null) {
			progressDialog = DialogHelper.createProgressDialog(this);
		}
        new LoadBackgroundThread(this).start();
    }

	/**
	 * Paste is allowed only when ClipboardStore permits it for this path, the path is not the
	 * /SHAREFOLDER root itself, the view is not read-only, and the path is not under the backup
	 * folder. A favorites folder also needs at least one stored item that is itself a favorite.
	 */
	private boolean canPasteInto(String targetPath) {
		if (ClipboardStore.isPasteAllowed(Constants.SERVER_LIST, targetPath, "0")
				&& !targetPath.equals("/SHAREFOLDER")
				&& !readOnly
				&& !targetPath.startsWith("/FOLDER/BackupFolder"))
		{

			// For example, if every stored item comes from a plain folder and FileTypes.isFavorite
			// accepts none of them, pasting into a "/FOLDER/.Favorite." path returns false.
			if (targetPath.startsWith("/FOLDER/.Favorite.")) {
				boolean hasFavorite = false;
				for (int i = 0; i < ClipboardStore.getStoredItems().size(); i++) {
					FileItem item = (FileItem) ClipboardStore.getStoredItems().get(i);
					if (FileTypes.isFavorite(item.getRootPath())) {
						hasFavorite = true;
						break;
					}
				}
				if (!hasFavorite) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Unknown ids get a type but no title.
	 */
	private ListItem createOptionItem(int actionId) {
		ListItem listItem = new ListItem();
		listItem.setType(actionId);

		switch (actionId) {
		case 3:
			listItem.setTitle(getString(R.string.sort));
			// Sort is disabled when the list is empty or has not been loaded yet.
			if (fileItems == null || fileItems.size() <= 0) {
				listItem.setEnabled(false);
			}
			break;
			
		case 4:
			listItem.setTitle(getString(R.string.search_label));
			break;
			
		case 999:
			listItem.setTitle(getString(R.string.btn_com_close));
			break;
		}
		return listItem;
	}

	/**
	 * Opens the slide selector; FolderLoadListener receives the result along with the item it was
	 * opened for.
	 */
	private void showItemInfo(final FileItem targetItem) {
        FavoriteController favoriteController = new FavoriteController(this);
        favoriteController.showSlideSelector();
        favoriteController.setResultListener(new FolderLoadListener(this, targetItem));
	}

	/**
	 * Checks the item's parent folder, prefixed as toFolderPath does, against the backup folder
	 * root.
	 */
	private boolean isBackupFolder(String path) {
		return toFolderPath(path).startsWith("/FOLDER/BackupFolder");
	}
	
	/**
	 * Removes the last path segment and prefixes the result with the root of the current location,
	 * not of the item. For example, "/docs/a.txt" becomes "/FOLDER/docs" in a personal folder,
	 * "/a.txt" becomes "/FOLDER", and a path with no slash is appended whole, so "a.txt" becomes
	 * "/FOLDERa.txt".
	 */
	private String toFolderPath(String p) {
		int slashIndex = p.lastIndexOf("/");
		String folderPath = p;
		if (slashIndex != -1) {
			folderPath = folderPath.substring(0, slashIndex);
		}
		String pathPrefix;
		if (isShareFolder()) {
            pathPrefix = "/SHAREFOLDER" + folderPath;
		} else {
            pathPrefix = "/FOLDER" + folderPath;
		}
		return pathPrefix;
	}
	
    /**
     * Both adapters start on the same pageItems list. The list shows owners only for share
     * folders, shows full paths, and hides checkboxes. Item taps from each adapter come back
     * through its action listener.
     */
    private void setupAdapters() {
        this.listAdapter = new FileListAdapter(this, pageItems, listView);
        this.listAdapter.setShowOwner(isShareFolder());
        this.listAdapter.setShowFullPath(true);
        this.listAdapter.setCheckVisibility(CheckBoxVisibility.INVISIBLE);
        this.listAdapter.setActionListener(new ItemActionListener(this));
        setListAdapter(this.listAdapter);

		gridAdapter = new FileGridAdapter(this, pageItems, gridView);
		gridAdapter.setShowFullPath(false);
        this.gridAdapter.setActionListener(new ItemActionAdapterListener(this));
		gridView.setAdapter(gridAdapter);
        refreshAdapters();
    }

	/**
	 * Sort ids are 300 and up, and the dialog index is the saved id minus 300. If the saved option
	 * is not offered, selection falls back to 0. For example, with saved id 304 and no files
	 * loaded only two options exist, so index 4 becomes 0.
	 */
	final void showOptionsMenu(int menuId) {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;

		switch (menuId) {
		case 3:
	        List sortItems = new ArrayList();
	        sortItems.add(createMenuItem(300, R.string.sort_by_file_name1));
	        sortItems.add(createMenuItem(301, R.string.sort_by_file_name2));
	        // Size, date and creator sorts are offered only when files were found, and creator
	        // sorts only in share folders.
	        if (hasItems) {
		        sortItems.add(createMenuItem(302, R.string.sort_by_file_size1));
		        sortItems.add(createMenuItem(303, R.string.sort_by_file_size2));
		        sortItems.add(createMenuItem(304, R.string.sort_by_update_date1));
		        sortItems.add(createMenuItem(305, R.string.sort_by_update_date2));

                if (isShareFolder()) {
					sortItems.add(createMenuItem(306, R.string.sort_by_create_user1));
					sortItems.add(createMenuItem(307, R.string.sort_by_create_user2));
				}
			}
			String sortLabels[] = new String[sortItems.size()];
			for (int i = 0; i < sortItems.size(); i++) {
				sortLabels[i] = ((ListItem) sortItems.get(i)).getTitle();
			}

			int initialSelection = settings.getSortId() - 300;
			if (initialSelection > sortLabels.length - 1) {
				initialSelection = 0;
			}
			
	        builder = new AlertDialog.Builder(this);
	        builder.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
	        builder.setTitle(R.string.sort);
	        builder.setSingleChoiceItems(sortLabels, initialSelection, new SortChoiceListener2(this, sortItems));
	        alertDialog = builder.create();
	        alertDialog.show();
	        return;

	        case 4:
			handleSearchOption(4);
			return;

			case 999:
			RunningActivities.finishActivity(this.getClass().getSimpleName(), this);
			return;
		}
	}

    /**
     * Offline shows the network error. Otherwise it opens the rename dialog with the current
     * results and the item's parent folder, and errors go to ErrorListener.
     */
    private void showMoveDialog(FileItem targetItem) {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else {
			String folderPath = toFolderPath(targetItem.getRelativePath());
            FileActionHandler handler = new FileActionHandler(this);
            handler.showRenameDialog(fileItems, targetItem, folderPath);
            handler.setResultListener(new ErrorListener(this));
        }
    }

    /**
     * Null checks let this run before the adapters exist and from onDestroy.
     */
    private void refreshAdapters() {
        if (listAdapter != null) {
            listAdapter.clearThumbnailCache();
        }
        if (gridAdapter != null) {
            gridAdapter.clearThumbnailCache();
        }
    }

    /**
     * The sort id is saved before ViewSettingThread starts, so the thread sees the new order.
     */
    final void applyViewSetting(int sortId) {
    	if (progressDialog == null) {
			progressDialog = DialogHelper.createProgressDialog(this);
		}
        this.settings.setSortId(sortId);
        new ViewSettingThread(this).start();
    }

	/**
	 * Adds the single item through FavoriteController.saveFavorites; offline shows the network
	 * error instead.
	 */
	private void showShareDialog(FileItem targetItem) {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else {
            List items = new ArrayList();
            items.add(targetItem);
            new FavoriteController(this).saveFavorites(items);
        }
    }
	
	/**
	 * Refreshes the folder title and icon, paste button and paging controls after a load. The icon
	 * hides when the resolved folder name is empty. For example, on page 1 of 3, previous is
	 * disabled and next is enabled; with a single page all paging is disabled.
	 */
	final void updateSearchBar() {
		View searchBar = findViewById(R.id.search_actionbar);
		
		searchBar.setVisibility(View.VISIBLE);
		TextView CurDir = (TextView) searchBar.findViewById(R.id.txtDirName);
		CurDir.setText(ResourceLookup.resolveFolderPath(this.getApplicationContext(), currentPath, Constants.SERVER_LIST));
		ImageView curDirImage = (ImageView) searchBar.findViewById(R.id.imgDir);
		if ("".equals(CurDir.getText().toString())) {
			curDirImage.setVisibility(View.GONE);
		} else {
			curDirImage.setVisibility(View.VISIBLE);
			curDirImage.setImageResource(ResourceLookup.getFolderIconId(currentPath, readOnly));
		}

		if (canPasteInto(currentPath)) {
			pasteButton.setVisibility(View.VISIBLE);
		} else {
			pasteButton.setVisibility(View.GONE);
		}

		if (pageList == null) {
			pageList = new PageInfo(fileItems, 50);
		}
		pageInfoText.setText(String.format("Page %d / %d", pageList.getCurrentPage(), pageList.getPageCount()));

		if (pageList.getPageCount() == 1) {
			prevPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
			pageInfoText.setEnabled(false);
		} else {
			pageInfoText.setEnabled(true);
			if ((pageList.getCurrentPage() - 1) > 0) {
				prevPageButton.setEnabled(true);
			} else {
				prevPageButton.setEnabled(false);
			}
			if ((pageList.getCurrentPage() + 1) <= pageList.getPageCount()) {
				nextPageButton.setEnabled(true);
			} else {
				nextPageButton.setEnabled(false);
			}
		}
		updatePageSelectView();
	}

	/**
	 * In share folders the user picks a file-name (401) or author (402) search. Elsewhere the
	 * search is by file name at once. onSearchRequested opens the system search, whose result
	 * comes back through onNewIntent.
	 */
	final void handleSearchOption(int searchOption) {
		switch (searchOption) {
		case 4:
            if (isShareFolder()) {

            	List menuItems = new ArrayList();
				menuItems.add(createMenuItem(
						401, R.string.search_by_file_name));
				menuItems.add(createMenuItem(
						402, R.string.search_by_auth_name));

				ItemListAdapter listAdapter = new ItemListAdapter(this, menuItems);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_menu_search);
				builder.setTitle(R.string.search_label);
				builder.setAdapter(listAdapter, new SearchTypeListener(this, menuItems));
				builder.create().show();
			} else {
                searchType = "filename";
                onSearchRequested();
            }
            return;

		case 401:
            searchType = "filename";
            this.onSearchRequested();
			return;

		case 402:
            searchType = "authname";
            this.onSearchRequested();
			return;
		}
		return;
	}

	/**
	 * Stores the item and fetches its details on a new thread behind the shared progress dialog;
	 * offline it only shows the network error.
	 */
	final void startDownload(FileItem targetItem) {
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
			return;
		}
		
		this.selectedItem = targetItem;
		if (progressDialog == null) {
			progressDialog = DialogHelper.createProgressDialog(this);
		}

		new Thread(new ItemInfoFetchTask(this)).start();
	}

	/**
	 * Inflates a new page picker each time it opens. updatePageSelectView runs before show so the
	 * buttons already match the current page. The dialog is anchored at the bottom right.
	 */
	final void showPageSelectDialog() {
		pageSelectView = LayoutInflater.from(this).inflate(R.layout.page_select, null);

		dlgPrevPageButton = (ImageButton) pageSelectView.findViewById(R.id.dlgBtnPrePage);
		dlgPrevPageButton.setOnClickListener(new SearchDialogPrevPageClickListener(this));
		
		dlgNextPageButton = (ImageButton) pageSelectView.findViewById(R.id.dlgBtnNextPage);
		dlgNextPageButton.setOnClickListener(new SearchDialogNextPageClickListener(this));
		
		dlgHeadPageButton = (Button) pageSelectView.findViewById(R.id.dlgBtnHeadPage);
		dlgHeadPageButton.setOnClickListener(new SearchDialogHeadPageClickListener(this));
		
		dlgLastPageButton = (Button) pageSelectView.findViewById(R.id.dlgBtnLastPage);
		dlgLastPageButton.setOnClickListener(new SearchDialogLastPageClickListener(this));
		
		dlgGotoPageButton = (Button) pageSelectView.findViewById(R.id.dlgBtnGotoPage);
		dlgGotoPageButton.setOnClickListener(new PageGotoClickListener2(this));
		
		Button cancelButton = (Button) pageSelectView.findViewById(R.id.dlgBtnBack);
		cancelButton.setOnClickListener(new DlgBackListener(this));

		updatePageSelectView();
		pageSelectDialog = new AlertDialog.Builder(this).setView(pageSelectView)
                .setOnKeyListener(new DlgKeyListener(this)).show();
		Window window = pageSelectDialog.getWindow();

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		window.setAttributes(layoutParams);
	}

	/**
	 * Does nothing until the picker has been inflated. The seek bar is display only: it is
	 * disabled, its max is the page count, and its progress is the current page.
	 */
	private void updatePageSelectView() {
		if (pageSelectView != null) {
			TextView pageCountText = (TextView) pageSelectView.findViewById(R.id.txtPageInfo);
			pageCountText.setText(String.format("Page %d / %d", pageList.getCurrentPage(), pageList.getPageCount()));
			
			SeekBar pageSeekBar = (SeekBar) pageSelectView.findViewById(R.id.seekPage);
			pageSeekBar.setEnabled(false);
			pageSeekBar.setMax(pageList.getPageCount());
			pageSeekBar.setProgress(pageList.getCurrentPage());

			if (pageList.getPageCount() == 1) {
				dlgHeadPageButton.setEnabled(false);
				dlgPrevPageButton.setEnabled(false);
				dlgNextPageButton.setEnabled(false);
				dlgLastPageButton.setEnabled(false);
				dlgGotoPageButton.setEnabled(false);
			} else {
				dlgGotoPageButton.setEnabled(true);
				if ((pageList.getCurrentPage() - 1) > 0) {
					dlgHeadPageButton.setEnabled(true);
					dlgPrevPageButton.setEnabled(true);
				} else {
					dlgHeadPageButton.setEnabled(false);
					dlgPrevPageButton.setEnabled(false);
				}
				if ((pageList.getCurrentPage() + 1) <= pageList.getPageCount()) {
					dlgNextPageButton.setEnabled(true);
					dlgLastPageButton.setEnabled(true);
				} else {
					dlgNextPageButton.setEnabled(false);
					dlgLastPageButton.setEnabled(false);
				}
			}
		}
	}

    /**
     * Decided by the current location, not by any item.
     */
    final boolean isShareFolder() {
        return this.currentPath.startsWith("/SHAREFOLDER");
    }

    /**
     * Switches visibility, clears thumbnail caches, and rebinds the current page to the adapter
     * for the mode.
     */
    final void applyViewMode() {
        if (viewMode == 0) {
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
		refreshAdapters();
		refreshAdapter(true);
	}

    /**
     * Choosing the parent entry pops the previous path. That path becomes writable if it is the
     * share root or a personal folder, and a stored readOnlyByPath entry then overrides this.
     * Entering a folder pushes the current path; inside share folders readOnly takes the item's
     * expanded flag, which buildFileList set. Any other item just reloads the same path.
     */
    final void navigateToItem(FileItem targetItem) {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }

        this.selectedPath = targetItem.getRootPath();
        if (this.selectedPath.equals(parentFolderLabel)) {
            if (!this.pathStack.isEmpty()) {
                this.currentPath = (String)this.pathStack.pop();
            }
            if ("/SHAREFOLDER".equals(this.currentPath) || this.currentPath.startsWith("/FOLDER")) {
                this.readOnly = false;
            }
            if (this.readOnlyByPath.containsKey(this.currentPath)) {
                this.readOnly = (Boolean)this.readOnlyByPath.get(this.currentPath);
            }
        } else if (targetItem.isFolder()) {
            String currentPath = targetItem.getPath();
            this.pathStack.push(this.currentPath);
            this.currentPath = currentPath;
            if (this.currentPath.startsWith("/SHAREFOLDER")) {
                this.readOnly = targetItem.isExpanded();
            }
        }
        reloadList(true);
    }
    
	/**
	 * Saves the single item with the current folder as the target; RetryListener is attached after
	 * the save is started.
	 */
	private void showItemOperation(FileItem targetItem, int actionId) {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }

        AttachmentSaver attachmentSaver = new AttachmentSaver(this);
        List selectedItems = new ArrayList();
        selectedItems.add(targetItem);
        attachmentSaver.setFolderPath(currentPath);
        attachmentSaver.saveAttachments(selectedItems, actionId);
        attachmentSaver.setResultCallback(new RetryListener(this));
    }

    /**
     * The result listener is attached before the operation starts, so no early result is missed.
     */
    private void showTransferDialog(FileItem targetItem, int actionId) {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
        } else {
            List selectedItems = new ArrayList();
            selectedItems.add(targetItem);
            FileActionHandler actionHandler = new FileActionHandler(this);
            actionHandler.setResultListener(new SearchErrorListener(this));
            actionHandler.startOperation(selectedItems, actionId);
        }
    }

    /**
     * Appends to fileItems, which must already exist, then re-sorts and re-pages everything. Below
     * the search root a parent entry comes first. Folder entries join their parent path and name.
     * For example, folder "sub" with relative path "/docs/sub" becomes "/FOLDER/docs/sub".
     */
    final void buildFileList(List responseItems, boolean resetFlag) {
        String localPath = null;
        if (!currentPath.equals(searchRootPath)) {
            FileItem parentItem = new FileItem();
            parentItem.setRootPath(parentFolderLabel);
            parentItem.setType(FileType.PARENT_FOLDER);
            fileItems.add(parentItem);
        }

        for (final FileItem responseItem : (List<FileItem>) responseItems) {
            localPath = toFolderPath(responseItem.getRelativePath());
            String displayPath = localPath;

            if (responseItem.isFolder()) {
                if (localPath.endsWith("/")) {
                    displayPath = localPath + responseItem.getName();
                } else {
                    displayPath = localPath + "/" + responseItem.getName();
                }
            }

            // Skip hidden system folders
            if (displayPath.startsWith("/FOLDER/.MEMO.") ||
                    displayPath.contains("/.CHAT.") ||
                    (localPath.contains("/.Trash.") && !localPath.endsWith("/.Trash."))) {
                continue;
            }

            if (responseItem.isFolder()) {
                // Directory item
                FileItem dirItem = new FileItem();
                dirItem.setFromFolder(responseItem, localPath);
                // An entry is expanded when the view is read-only or the entry lies under one of
                // the shared favorite folders.
                dirItem.setExpanded(this.readOnly);

                for (int i = 0; i < this.sharedFolders.size(); i++) {
                    if (dirItem.getPath().startsWith(((FileItem) this.sharedFolders.get(i)).getPath())) {
                        dirItem.setExpanded(true);
                        break;
                    }
                }
                this.fileItems.add(dirItem);
            } else {
                // Skip .SyncCtrl in backup folders
                if (isBackupFolder(responseItem.getRelativePath()) && ".SyncCtrl".equals(responseItem.getName())) {
                    continue;
                }

                // File item
                FileItem fileItem = new FileItem();
                fileItem.setFromFile(responseItem, localPath);
                fileItem.setExpanded(this.readOnly);

                for (int i = 0; i < this.sharedFolders.size(); i++) {
                    if (fileItem.getFullPath().startsWith(((FileItem) this.sharedFolders.get(i)).getPath())) {
                        fileItem.setExpanded(true);
                        break;
                    }
                }
                this.fileItems.add(fileItem);
                this.hasItems = true;
            }
        }

        // Folders sort before files, then by the saved sort id. A first load starts a new
        // PageInfo; later loads pass the new list to the existing one.
        Collections.sort(this.fileItems, new FolderFirstComparator("", this.settings.getSortId()));
        if (this.firstLoad) {
            this.pageList = new PageInfo(this.fileItems, 50);
        } else {
            this.pageList.setItems(this.fileItems);
        }
        this.pageItems = new ArrayList();
        this.pageItems = this.pageList.getPageItems();
    }

    /**
     * Rebinds the page to the visible view, or attaches the adapter if the view has none. Full
     * paths show only at the search root. View modes other than 0 and 1 leave both views
     * untouched.
     */
    final void refreshAdapter(boolean reset) {
        if (this.viewMode != 0) {
            if (this.viewMode == 1) {
                if (gridView.getAdapter() == null) {
                    gridView.setAdapter(gridAdapter);
                } else {
                    gridAdapter.updateItems(this.pageItems, reset);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (this.listView.getAdapter() == null) {
                setListAdapter(this.listAdapter);
            } else {
                listAdapter.setShowOwner(isShareFolder());
                listAdapter.setShowFullPath(currentPath.equals(searchRootPath));
                listAdapter.updateItems(this.pageItems, reset);
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
