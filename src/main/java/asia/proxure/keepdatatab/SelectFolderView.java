/*
 * Lists the folders and files under a directory on the SD card so the user can pick items to
 * import, with paging, sorting and select-all menus. onCreate reads the MODE extra and the saved
 * import path, wires the paging and action-bar buttons, then calls loadList(0). loadList shows a
 * progress dialog and starts one of three loader threads, chosen by loadMode. openItem moves
 * currentDir up or down and reloads, openFile sends images to AlbumPageView and other files to
 * FileOpener, and updatePageButtons keeps the paging buttons in step with pageInfo. The fields are
 * shared with the listener, runnable and thread classes that take this activity in their
 * constructors.
 */
package asia.proxure.keepdatatab;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PageInfo;
import asia.proxure.keepdatatab.util.PrefStore;
import jp.co.nsw.appnowtab.R;

public class SelectFolderView extends BaseListActivity {

  /**
   * Screen mode from the MODE extra. A value of 2 hides the upload button and the all-on/all-off
   * menu items, and any other value keeps them.
   */
  int                      mode                 = 1;

  /**
   * Which loader loadList started last: 0 for the current directory, 1 for files, 2 for media.
   * Only 0 makes updatePageButtons show currentDir.
   */
  int                      loadMode             = 0;

  PrefStore                settingsStore        = null;

  /**
   * Directory being browsed, taken from the stored import path in onCreate and rewritten by
   * openItem.
   */
  String                   currentDir           = "";

  /**
   * Chosen sort, numbered from 300 in menu order. The default 305 is the sixth choice, which
   * exists only when showAdvancedSort is true.
   */
  int                      sortType             = 305;

  /**
   * Gates both the four size and date sort choices and the all-on/all-off menu items.
   */
  boolean                  showAdvancedSort     = false;

  FileListAdapter          listAdapter             = null;

  final Handler            handler              = new Handler();

  /**
   * Reused across loads: loadList only creates a new one while this is null, and onDestroy
   * dismisses it if it is still showing.
   */
  ProgressDialog           progressDialog;

  AppBean                  appBean;

  List                     fileList             = null;

  List                     mediaList            = null;

  PageInfo                 pageInfo             = null;

  List                     selectedList         = null;

  int                      pageCount            = 0;

  int                      pageIndex            = 0;

  ImageButton              uploadButton;

  private Button           headPageButton       = null;

  private Button           prePageButton        = null;

  private Button           nextPageButton       = null;

  private Button           lastPageButton       = null;

  private Button           gotoPageButton       = null;

  /**
   * These values are set as ListItem types by showMainMenu and are the cases that handleMenuAction
   * switches on.
   */
  private final static int MENU_ITEM_ALLON      = 0;

  private final static int MENU_ITEM_ALLOFF     = 1;

  private final static int MENU_ITEM_SORT       = 3;

  private final static int MENU_ITEM_EXIT       = 999;

  private final static int DIALOG_MENU_OPEN     = 5;

  final Runnable           loadRunnable         = new RefreshRunnable(this);

  final Runnable           refreshRunnable      = new ReloadRunnable(this);

  /**
   * Builds a popup entry whose type is the value handed back on selection and whose title is the
   * resolved string resource.
   */
  private ListItem createMenuItem(int type, int titleRes) {
    ListItem item = new ListItem();
    item.setType(type);
    item.setTitle(this.getString(titleRes));
    return item;
  }

  /**
   * A single page disables all five buttons. Otherwise goto stays on, head and previous need a
   * page before the current one, and next and last need a page after it. For example, page 1 of 3
   * turns head and previous off and next and last on, and page 3 of 3 does the reverse.
   */
  final void updatePageButtons() {
    // Only the directory loader has a folder to name, so the heading is refreshed just for
    // loadMode 0.
    if(this.loadMode == 0) {
      ((TextView)this.findViewById(R.id.txtDirName)).setText(this.currentDir);
    }

    if(this.pageInfo.getPageCount() == 1) {
      this.headPageButton.setEnabled(false);
      this.prePageButton.setEnabled(false);
      this.nextPageButton.setEnabled(false);
      this.lastPageButton.setEnabled(false);
      this.gotoPageButton.setEnabled(false);
    } else {
      this.gotoPageButton.setEnabled(true);
      if(this.pageInfo.getCurrentPage() - 1 > 0) {
        this.headPageButton.setEnabled(true);
        this.prePageButton.setEnabled(true);
      } else {
        this.headPageButton.setEnabled(false);
        this.prePageButton.setEnabled(false);
      }

      if(this.pageInfo.getCurrentPage() + 1 <= this.pageInfo.getPageCount()) {
        this.nextPageButton.setEnabled(true);
        this.lastPageButton.setEnabled(true);
      } else {
        this.nextPageButton.setEnabled(false);
        this.lastPageButton.setEnabled(false);
      }
    }

  }

  /**
   * Runs the action chosen in the main popup. The sort case builds a single-choice dialog whose
   * rows are added in sort-type order, so each row's ListItem type is 300 plus its index.
   */
  void handleMenuAction(int action) {
    int defaultChoice = 0;
    switch(action) {
      case MENU_ITEM_ALLON:
        this.setAllSelected(true);
        break;
      case MENU_ITEM_ALLOFF:
        this.setAllSelected(false);
        break;
      case MENU_ITEM_SORT:
        List sortItems = new ArrayList();
        sortItems.add(this.createMenuItem(300, R.string.sort_by_file_name1));
        sortItems.add(this.createMenuItem(301, R.string.sort_by_file_name2));
        if(this.showAdvancedSort) {
          sortItems.add(this.createMenuItem(302, R.string.sort_by_file_size1));
          sortItems.add(this.createMenuItem(303, R.string.sort_by_file_size2));
          sortItems.add(this.createMenuItem(304, R.string.sort_by_update_date1));
          sortItems.add(this.createMenuItem(305, R.string.sort_by_update_date2));
        }

        String[] titles = new String[sortItems.size()];

        for(int index = 0; index < sortItems.size(); ++index) {
          titles[index] = ((ListItem)sortItems.get(index)).getTitle();
        }

        // sort types are numbered from 300 in the order of the choices
        int checkedIndex = this.sortType - 300;
        // With the short list only two rows exist, so the default 305 gives index 5, which is past
        // the end and falls back to the first row.
        if(checkedIndex >= titles.length) {
          checkedIndex = defaultChoice;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
        builder.setTitle(R.string.sort);
        builder.setSingleChoiceItems(titles, checkedIndex, new SortChoiceListener(this, sortItems));
        builder.create().show();
        break;
      // Result code 0 is set before finishing through RunningActivities, the same exit the back
      // key takes.
      case MENU_ITEM_EXIT:
        this.setResult(0);
        RunningActivities.finishActivity(this.getClass().getSimpleName(), this);
    }

  }

  /**
   * Builds the overflow popup with all-on/all-off first when allowed, then sort and close. The
   * callback is attached after show and receives the same list the popup displays.
   */
  void showMainMenu(View anchor) {
    List menuItems = new ArrayList();
    if(this.showAdvancedSort && this.mode != 2) {
      ListItem selectItem = new ListItem();
      selectItem.setType(MENU_ITEM_ALLON);
      selectItem.setTitle(this.getString(R.string.all_on));
      menuItems.add(selectItem);
      selectItem = new ListItem();
      selectItem.setType(MENU_ITEM_ALLOFF);
      selectItem.setTitle(this.getString(R.string.all_off));
      menuItems.add(selectItem);
    }

    ListItem item = new ListItem();
    item.setType(MENU_ITEM_SORT);
    item.setTitle(this.getString(R.string.sort));
    menuItems.add(item);
    item = new ListItem();
    item.setType(MENU_ITEM_EXIT);
    item.setTitle(this.getString(R.string.btn_com_close));
    menuItems.add(item);
    PopupMenuWindow popup = new PopupMenuWindow(this, anchor);
    popup.setItems(menuItems);
    popup.show();
    popup.setItemCallback(new MainMenuListener(this, menuItems));
  }

  /**
   * Popup for a single file with one open entry. Its listener receives the FileItem the popup was
   * opened for.
   */
  void showDisplayMenu(View anchor, FileItem fileItem) {
    ArrayList menuItems = new ArrayList();
    ListItem item = new ListItem();
    item.setType(DIALOG_MENU_OPEN);
    item.setTitle(this.getString(R.string.popMenu_display, new Object[]{""}));
    menuItems.add(item);
    PopupMenuWindow popup = new PopupMenuWindow(this, anchor);
    popup.setItems(menuItems);
    popup.showList(240, 16.0F);
    popup.setItemCallback(new DisplayMenuListener(this, fileItem));
  }

  /**
   * An image opens in the album pager at this file's index within mediaList, with the SDCARD extra
   * set. Every other file type goes through FileOpener.
   */
  void openFile(FileItem fileItem) {
    if(FileTypes.isImageFile(fileItem.getRootPath())) {
      KeepDataList dataList = new KeepDataList();
      int position = dataList.findIndexOf(this.mediaList, fileItem.getRootPath());
      Intent intent = new Intent(this, AlbumPageView.class);
      intent.putExtra("POSITION", position);
      intent.putExtra("SDCARD", true);
      intent.putExtra("ALBUM_DATALIST", dataList);
      this.startActivity(intent);
    } else {
      FileOpener opener = new FileOpener(this, this.appBean);
      opener.dispatchOpen(fileItem, 5);
    }

  }

  /**
   * Only downloadable items change their marked flag, but the checkbox of every child row is set,
   * and the list view holds child views only for rows on screen. The upload button ends up enabled
   * exactly when selecting all.
   */
  private void setAllSelected(boolean selected) {
    int childIndex = 0;

    for(int index = 0; index < this.fileList.size(); ++index) {
      if(((FileItem)this.fileList.get(index)).isDownloadable()) {
        ((FileItem)this.fileList.get(index)).setMarked(selected);
      }
    }
    for( ; childIndex < this.getListView().getChildCount(); ++childIndex) {
      View child = this.getListView().getChildAt(childIndex);
      ((CheckBox)child.findViewById(R.id.cbFileSelect)).setChecked(selected);
    }

    this.uploadButton.setEnabled(selected);
  }

  /**
   * Records the mode, shows a non-cancelable progress dialog if none is held, then starts the
   * matching loader thread. A mode other than 0, 1 or 2 starts no thread.
   */
  void loadList(int newLoadMode) {
    this.loadMode = newLoadMode;
    if(this.progressDialog == null) {
      this.progressDialog = ProgressDialog.show(this, null, this.getString(R.string.proc_read), true, false);
    }

    if(newLoadMode == 0) {
      new LoadCurrentThread(this).start();
    } else if(newLoadMode == 1) {
      new LoadFileThread(this).start();
    } else if(newLoadMode == 2) {
      new LoadMediaThread(this).start();
    }

  }

  /**
   * Does nothing unless the SD card is mounted. The parent-folder entry trims currentDir at its
   * last slash, a folder appends its name, and anything else leaves the path unchanged. In each of
   * these cases the directory is reloaded.
   */
  void openItem(FileItem fileItem) {
    if(FileUtils.isSdCardMounted()) {
      String name = fileItem.getRootPath();
      if(name.equals(this.getString(R.string.parent_folder))) {
        int endIndex = this.currentDir.lastIndexOf("/");
        // A slash at index 0 becomes 1 so the root survives: "/mnt" gives "/", while "/mnt/sdcard"
        // gives "/mnt".
        if(endIndex <= 0) {
          ++endIndex;
        }

        this.currentDir = this.currentDir.substring(0, endIndex);
      } else if(fileItem.isFolder()) {
        this.currentDir = this.currentDir + "/" + name;
        // Joining at the root doubles the slash: "/" plus "DCIM" gives "//DCIM", which this line
        // collapses to "/DCIM".
        this.currentDir = this.currentDir.replace("//", "/");
      }

      this.loadList(0);
    }

  }

  /**
   * Sets up the window and layout, configures the action bar by mode, wires the paging buttons,
   * then starts the first directory load from the saved import path.
   */
  @Override
  @TargetApi(11)
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow()
        .requestFeature(1);
    this.setContentView(R.layout.selectfolderlist);
    if(Build.VERSION.SDK_INT >= 11) {
      this.setFinishOnTouchOutside(false);
    }

    Bundle extras = this.getIntent()
        .getExtras();
    // Without extras the activity is asked to finish, but the setup below still runs with mode
    // left at its default of 1.
    if(extras != null) {
      this.mode = extras.getInt("MODE");
    } else {
      RunningActivities.finishActivity(this.getClass().getSimpleName(), this);
    }

    View actionBar = this.findViewById(R.id.llActionBar);
    actionBar.setVisibility(View.VISIBLE);
    ((TextView)actionBar.findViewById(R.id.TextViewTitle)).setText(R.string.import_title);
    this.uploadButton = (ImageButton)actionBar.findViewById(R.id.image_button1);
    TextView titleText = (TextView)this.findViewById(R.id.txtTitle);
    // Mode 2 hides the upload button. Otherwise the button starts disabled until items are
    // selected.
    if(this.mode == 2) {
      this.setTitle(R.string.import_pb_title);
      titleText.setText(R.string.import_pb_message);
      this.uploadButton.setVisibility(View.GONE);
    } else {
      this.setTitle(R.string.import_title);
      titleText.setText(R.string.import_message);
      this.uploadButton.setVisibility(View.VISIBLE);
      this.uploadButton.setImageResource(R.drawable.ic_upload);
      this.uploadButton.setEnabled(false);
    }

    ImageButton moreMenuButton = (ImageButton)actionBar.findViewById(R.id.ib_more_menu);
    moreMenuButton.setVisibility(View.VISIBLE);
    moreMenuButton.setOnClickListener(new MoreMenuClickListener(this));
    this.uploadButton.setOnClickListener(new UploadClickListener(this));
    this.headPageButton = (Button)this.findViewById(R.id.btnHeadPage);
    this.headPageButton.setOnClickListener(new HeadPageClickListener(this));
    this.prePageButton = (Button)this.findViewById(R.id.btnPrePage);
    this.prePageButton.setOnClickListener(new PrevPageClickListener(this));
    this.nextPageButton = (Button)this.findViewById(R.id.btnNextPage);
    this.nextPageButton.setOnClickListener(new NextPageClickListener(this));
    this.lastPageButton = (Button)this.findViewById(R.id.btnLastPage);
    this.lastPageButton.setOnClickListener(new LastPageClickListener(this));
    this.gotoPageButton = (Button)this.findViewById(R.id.btnGotoPage);
    this.gotoPageButton.setOnClickListener(new GotoPageClickListener(this));
    this.appBean = (AppBean)this.getApplication();
    this.settingsStore = new PrefStore(this.getApplicationContext());
    this.currentDir = this.settingsStore.getImportPath();
    this.getListView().setItemsCanFocus(true);
    this.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    this.loadList(0);
  }

  @Override
  public void onDestroy() {
    // listAdapter is only set once a list adapter exists, so its cache may never have been created.
    if(this.listAdapter != null) {
      this.listAdapter.clearThumbnailCache();
    }
    // The dialog can still be showing if the activity ends during a load, so it is dismissed here
    // before super.onDestroy.
    if(this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }

    super.onDestroy();
  }

  /**
   * The back key leaves like the close menu item, with result 0, and reports the key as unhandled.
   * Other keys go to the superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    switch(keyCode) {
      default:
        handled = super.onKeyDown(keyCode, event);
        break;
      case KeyEvent.KEYCODE_BACK:
        this.setResult(0);
        RunningActivities.finishActivity(this.getClass().getSimpleName(), this);
    }

    return handled;
  }
}
