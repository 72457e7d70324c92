/*
 * Drives the chat room screen by binding the header, search bar and message list, then starting
 * loader threads for messages, rooms and members. The handlers and runnables built on its fields
 * carry the results back. Each load first creates the shared progressDialog if none exists, so one
 * dialog covers whichever load is running. Only the ChatRoomListActivity constructor sets prefs
 * and the views, which setRoom and the search listeners rely on. A Timer can repeat refreshes
 * until stopRefreshTimer cancels it.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.AttachmentSaver;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileOpener;
import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.PopupMenuWindow;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.WebApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.nsw.appnowtab.R;

public class ChatMemoController {
    Activity activity;
    asia.proxure.keepdatatab.FileItem currentRoom;
    TextView titleView;
    LinearLayout searchBar;
    ImageButton createButton;
    ImageButton searchButton;
    EditText searchEdit;
    ListView contentList;
    Button readFrontButton;
    List chatList = null;
    List<FileItem> filteredList = null;
    FileItem selectedItem = null;
    WebApiClient fileTransfer = null;
    ProgressDialog progressDialog = null;
    final Handler handler = new Handler();
    int pageNumber = 0;
    ApiResponse lastResult = null;
    ChatMessageAdapter listAdapter = null;
    PrefStore prefs = null;
    String fileName = "";
    String searchKeyword = "";
    /**
     * selectMode sends reloads through loadNextPage instead of refreshList; selectedIds collects
     * item names during select mode, and setRoom recreates it.
     */
    boolean selectMode = false;
    List<String> selectedIds = null;

    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Delay and period of the refresh timer in milliseconds: the first run comes 5000 ms after
     * start, then one follows every 5000 ms.
     */
    private int refreshInterval = 5000;

    /**
     * Handles messages with what 0 and 1; setRoom registers it with HandlerHolder in normal mode.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new ChatMemoHandler(this);
    final Runnable onLoadedRunnable = new ChatListUiUpdater(this);
    final Runnable showListRunnable = new ShareFolderErrorHandler(this);
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new SearchResultHandler2(this);
    final Runnable updateRunnable = new RoomListUpdater(this);
    final Runnable refreshListRunnable = new OpenItemRunnable(this);
    final Runnable refreshAdapterRunnable = new AdapterRefresher(this);

    /**
     * Sets only activity and fileTransfer, so prefs and every view field stay null; setRoom needs
     * the other constructor.
     */
    public ChatMemoController(Activity a) {
        activity = a;
        fileTransfer = new WebApiClient(activity);
    }

    /**
     * Also reads preferences and binds the views in initViews, so the activity's layout must
     * already be set for findViewById to find them.
     */
    public ChatMemoController(ChatRoomListActivity a) {
        activity = a;
        fileTransfer = new WebApiClient(activity);
        prefs = new PrefStore(activity.getApplicationContext());
        initViews();
    }

    /**
     * Opens the message at position. Its path is cut at the last slash, so "/a/b/c.txt" gives
     * "/a/b", and a FileItem built from the message and that directory goes to FileOpener with
     * mode 5.
     */
    void openRoomAt(int position) {
        asia.proxure.keepdatatab.FileItem chatItem = listAdapter.getMessage(position);
        String path = chatItem.getPath();
        String dirPath = path.substring(0, path.lastIndexOf("/"));
        FileItem item = new FileItem();
        item.setFromFile(chatItem, dirPath);
        AppBean bean = (AppBean) activity.getApplication();
        FileOpener opener = new FileOpener(activity, bean);
        opener.dispatchOpen(item, 5);
    }

    /**
     * Builds the popup for one message: an attachment entry of type 5 only when hasAttach is true,
     * then copy (type 8) and delete (type 7). FileActionListener receives this same list, so
     * without an attachment, copy sits at index 0 instead of index 1.
     */
    final void showItemMenu(View anchor, int position, String text, boolean hasAttach) {
        List items = new ArrayList<>();
        ListItem item = new ListItem();
        if (hasAttach) {
            item.setType(5);
            item.setTitle(activity.getString(R.string.chat_memo_item_btn_text));
            items.add(item);
        }
        item = new ListItem();
        item.setType(8);
        item.setTitle(ResourceLookup.getCopyMenuText(activity));
        items.add(item);
        item = new ListItem();
        item.setType(7);
        item.setTitle(ResourceLookup.getDeleteActionText(activity));
        items.add(item);

        PopupMenuWindow popup = new PopupMenuWindow(activity, anchor);
        popup.setItems(items);
        popup.showList(180, 16.0f);
        popup.setItemCallback(new FileActionListener(this, items, position, text));
    }

    /**
     * Shows the file name, which is the text after the last slash ("/x/memo.pdf" gives
     * "memo.pdf"), with open and cancel buttons. The name is also stored in fileName, and only the
     * open button is given the full path.
     */
    void showAttachmentDialog(String attachPath) {
        int pos = attachPath.lastIndexOf("/");
        fileName = attachPath.substring(pos + 1, attachPath.length());
        new AlertDialog.Builder(activity)
                .setMessage(fileName)
                .setPositiveButton(R.string.chat_dialog_open_attachment, new ChatDialogClickListener(this, attachPath))
                .setNegativeButton(R.string.chat_dialog_cancle_open_attachment, new EmptyDialogClickListener())
                .show();
    }

    /**
     * 画面初期化
     */
    private void initViews() {
        LinearLayout listLayout = (LinearLayout) activity.findViewById(R.id.llContentList);
        listLayout.setVisibility(View.VISIBLE);

        View headerLayout = activity.findViewById(R.id.actionbarR);
        titleView = (TextView) headerLayout.findViewById(R.id.tvTitle);
        createButton = (ImageButton) headerLayout.findViewById(R.id.image_btn_left);
        createButton.setImageResource(R.drawable.ic_btn_msg_create);
        createButton.setOnClickListener(new NavigationClickListener(this));

        // A single InputMethodManager is handed to all three search listeners.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        searchBar = (LinearLayout) headerLayout.findViewById(R.id.llSearchBar);
        searchButton = (ImageButton) headerLayout.findViewById(R.id.image_btn_right);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.ic_btn_search);
        searchButton.setOnClickListener(new SearchButtonListener2(this, imm));

        searchEdit = (EditText) headerLayout.findViewById(R.id.etSearch);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, imm));

        Button btnClose = (Button) headerLayout.findViewById(R.id.btnCancel);
        btnClose.setOnClickListener(new SearchCancelClickListener(this, imm));

        contentList = (ListView) activity.findViewById(R.id.lvContent);
        contentList.setItemsCanFocus(true);
        contentList.setOnItemClickListener(new ChatItemClickListener(this));
    }

    /**
     * Saves the attachment of the message at position through AttachmentSaver with mode 7, after
     * the same directory split as openRoomAt. Without a network connection, it shows the network
     * error and returns.
     */
    void sendItemAt(int position) {
        if (!DialogHelper.isNetworkConnected(activity)) {
            DialogHelper.showNetworkError(activity);
            return;
        }

        asia.proxure.keepdatatab.FileItem chatItem = listAdapter.getMessage(position);
        String path = chatItem.getPath();
        String dirPath = path.substring(0, path.lastIndexOf("/"));
        FileItem item = new FileItem();
        item.setFromFile(chatItem, dirPath);

        AttachmentSaver saver = new AttachmentSaver(activity);
        List fileItems = new ArrayList<>();
        fileItems.add(item);
        saver.saveAttachments(fileItems, 7);
        saver.setResultCallback(new ProgressDoneListener(this));
    }

    private void loadMessages(String filePath) {
        if (progressDialog == null) {
            progressDialog = DialogHelper.createProgressDialog(activity);
        }
        new ShareFolderLoader(this, filePath).start();
    }

    /**
     * フッターボタン処理追加
     */
    final void addReadFrontButton() {
        // The footer check adds the read-front button at most once, since setRoom calls this on
        // each switch to normal mode.
        if (contentList.getFooterViewsCount() == 0) {
            readFrontButton = new Button(activity);
            readFrontButton.setBackgroundResource(R.drawable.bg_list_item);
            readFrontButton.setTextColor(activity.getResources().getColor(R.color.links_blue));
            readFrontButton.setGravity(Gravity.CENTER_VERTICAL);
            readFrontButton.setText(R.string.chat_btn_read_front);
            readFrontButton.setPadding(6, 22, 6, 22);
            readFrontButton.setTypeface(readFrontButton.getTypeface(), Typeface.BOLD);
            contentList.addFooterView(readFrontButton);
            readFrontButton.setOnClickListener(new ReadFrontClickListener(this));
        }
    }

    /**
     * Unlike the other loads, this one shows its dialog through a DialogHelper instance, with
     * arguments 0 and false.
     */
    final void refreshList() {
        if (progressDialog == null) {
            DialogHelper helper = new DialogHelper(activity);
            progressDialog = helper.showProgressDialog(0, false);
        }
        ChatListLoader loader = new ChatListLoader(this);
        loader.start();
    }

    /**
     * Called by the read-front button, by select-mode taps, and by reloads while select mode is
     * on.
     */
    final void loadNextPage() {
        if (progressDialog == null) {
            progressDialog = DialogHelper.createProgressDialog(activity);
        }
        new ChatRoomLoader(this).start();
    }

    /**
     * Does nothing while a timer exists, so repeated calls never schedule a second task.
     */
    final void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTask = new ChatRoomRefreshTask(this);
            refreshTimer.schedule(refreshTask, refreshInterval, refreshInterval);
        }
    }

    private void loadMembers() {
        if (progressDialog == null) {
            progressDialog = DialogHelper.createProgressDialog(activity);
        }
        new ChatRoomFilterLoader(this).start();
    }

    // --- public API ---

    public void stopRefreshTimer() {
        // Cancels and clears both the timer and the task so startRefreshTimer can create new ones;
        // with no timer running, nothing happens.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Member mode hides create and search, clears the keyword and search text, drops the footer
     * and loads members. Normal mode shows the room name, adds the footer, reloads the list and
     * registers refreshHandler. Both modes reset the selection and the stored last access time
     * before loading.
     */
    public void setRoom(asia.proxure.keepdatatab.FileItem item, boolean isMember) {
        currentRoom = item;
        if (isMember) {
            // 関係者モード
            titleView.setText(R.string.chat_text_title_memeber);
            createButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            searchKeyword = "";
            searchEdit.setText("");
            searchBar.setVisibility(View.GONE);
        } else {
            // 通常モード
            titleView.setText(currentRoom.getName());
            createButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }

        selectedIds = new ArrayList<>();
        selectMode = false;
        prefs.setChatLastAccessTime("");

        if (isMember) {
            // The removal runs only when a footer exists, because readFrontButton stays null until
            // addReadFrontButton first runs.
            if (contentList.getFooterViewsCount() > 0) {
                contentList.removeFooterView(readFrontButton);
            }
            loadMembers();
        } else {
            addReadFrontButton();
            refreshList();
            HandlerHolder.setChatListHandler(refreshHandler);
        }
    }

    /**
     * After a network check, clears selectedItem and stores roomName in fileName before
     * loadMessages starts its thread.
     */
    public void loadRoom(String attachPath, String roomName) {
        if (!DialogHelper.isNetworkConnected(activity)) {
            DialogHelper.showNetworkError(activity);
            return;
        }
        selectedItem = null;
        fileName = roomName;
        loadMessages(attachPath);
    }
}
