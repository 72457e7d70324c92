/*
 * Lists the user's binders, started through a BinderListLoader thread, and lets them be searched,
 * renamed or deleted. filterBinders reads binders and gives the adapter a filtered copy, while
 * rename and delete run from a per-item menu through dialogs before reaching FileActionHandler or
 * the web client. onCreate hands refreshHandler to BinderMemoActivity so that screen can report a
 * binder change back here.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.FileActionHandler;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.ItemListAdapter;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.net.WebApiClient;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnowtab.R;

public class BinderListActivity extends ListActivity {
    BinderListAdapter2 adapter = null;
    /**
     * Unfiltered binder rows; searches read from this list and never modify it.
     */
    List binders = null;
    FileItem selectedItem = null;
    MemoListController binderLoader = null;
    WebApiClient client = null;
    ProgressDialog progressDialog = null;
    final Handler handler = new Handler();
    final Runnable loadBindersTask = new BinderListRefreshRunnable(this);
    final Runnable refreshTask = new BinderListErrorRunnable(this);
    final Runnable refreshListTask = new BinderListEmptyRunnable(this);
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new BinderListHandler(this);
    EditText searchEdit;
    String rootPath = "";
    String selectedPath = "";
    ListView listView;
    LinearLayout searchBar;
    LinearLayout contentLayout;

    /**
     * Builds the progress dialog once, then starts a BinderListLoader thread.
     */
    final void loadBinders() {
        if (this.progressDialog == null) {
            this.progressDialog = DialogHelper.createProgressDialog(this);
        }
        new BinderListLoader(this).start();
    }

    /**
     * Offers rename (type 6) and delete (type 7) in a dialog titled with the binder's name;
     * BinderItemMenuListener receives the entry list and the item so it can act on the tap.
     */
    private void showItemMenu(FileItem item) {
        List items = new ArrayList();
        ListItem rename = new ListItem();
        rename.setType(6);
        rename.setTitle(getString(R.string.popMenu_rename));
        items.add(rename);
        ListItem delete = new ListItem();
        delete.setType(7);
        delete.setTitle(getString(R.string.log_delete));
        items.add(delete);
        ItemListAdapter menuAdapter = new ItemListAdapter(this, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.getRootPath());
        builder.setAdapter(menuAdapter, new BinderItemMenuListener(this, items, item));
        builder.create().show();
    }

    /**
     * Case-insensitive substring match on each binder's name, so keyword pro keeps My Project; a
     * null list or an empty keyword leaves the adapter showing what it already shows.
     */
    @SuppressLint("DefaultLocale")
    private void filterBinders(String keyword) {
        if (this.binders != null && !"".equals(keyword)) {
            List filtered = new ArrayList();
            for (FileItem item : (List<FileItem>) this.binders) {
                if (item.getRootPath().toLowerCase().indexOf(keyword.toLowerCase()) >= 0) {
                    filtered.add(item);
                }
            }
            this.adapter.setBinders(filtered);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * After a network check, opens FileActionHandler's rename dialog against the full binder list
     * under /MEMOCAT/.MEMO.; the result listener is attached after the dialog is shown.
     */
    private void showMoveDialog(FileItem item) {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        FileActionHandler actionHandler = new FileActionHandler(this);
        actionHandler.showRenameDialog(this.binders, item, "/MEMOCAT/.MEMO.");
        actionHandler.setResultListener(new BinderListSelectListener(this, actionHandler));
    }

    /**
     * Static bridges let other classes in this package reach the private menu, rename, filter and
     * delete methods.
     */
    static void showItemMenuFor(BinderListActivity activity, FileItem item) {
        activity.showItemMenu(item);
    }

    /**
     * Deletes depth-first: each entry from fetchFolder(path, 2) is either a subfolder, recursed
     * into after its /FOLDER/.MEMO. prefix is rewritten to /MEMOCAT/.MEMO., or a file deleted at
     * once, and only then is the folder itself deleted. refreshListTask is posted once per folder,
     * so a binder with two subfolders posts three times.
     */
    private void deleteFolderRecursive(String path) {
        asia.proxure.net.ApiResponse response = this.client.fetchFolder(path, 2);
        for (asia.proxure.keepdatatab.FileItem item : (List<asia.proxure.keepdatatab.FileItem>) response.getItems()) {
            if (item.isFolder()) {
                deleteFolderRecursive(item.getPath().replaceFirst("/FOLDER/.MEMO.", "/MEMOCAT/.MEMO."));
            } else {
                this.client.deleteEntry(item.getPath(), true);
            }
        }
        this.client.deleteEntry(path, true);
        this.handler.post(this.refreshListTask);
    }

    final void showDeleteDialog(FileItem item) {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        DialogHelper helper = new DialogHelper(this);
        // BinderListConfirmListener is built with the item before the dialog, titled with the
        // binder name, is shown.
        helper.setListener(new BinderListConfirmListener(this, item));
        helper.showConfirmDialog(item.getRootPath(), 9);
    }

    static void renameBinder(BinderListActivity activity, FileItem item) {
        activity.showMoveDialog(item);
    }

    static void searchBinders(BinderListActivity activity, String keyword) {
        activity.filterBinders(keyword);
    }

    static void deleteFolder(BinderListActivity activity, String path) {
        activity.deleteFolderRecursive(path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_content_list);
        // The shared action bar may be absent, so its title is set only when it exists.
        if (HandlerHolder.getActionBar() != null) {
            HandlerHolder.getActionBar().setDirectoryTitle(getString(R.string.top_binder), "binder", false);
        }
        View actionBar = findViewById(R.id.actionbarL);
        ((TextView) actionBar.findViewById(R.id.tvTitle)).setText(R.string.binder_title_binders);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.searchBar = (LinearLayout) actionBar.findViewById(R.id.llSearchBar);
        ImageButton searchButton = (ImageButton) actionBar.findViewById(R.id.image_btn_right);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.ic_btn_search);
        // The open, submit and close search listeners share one InputMethodManager instance.
        searchButton.setOnClickListener(new BinderSearchOpenListener(this, imm));
        this.searchEdit = (EditText) actionBar.findViewById(R.id.etSearch);
        this.searchEdit.setOnEditorActionListener(new BinderSearchActionListener(this, imm));
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new BinderSearchCloseListener(this, imm));
        RunningActivities.registerActivity(getClass().getSimpleName(), this);
        // Registers refreshHandler as BinderMemoActivity's static message target; the client is
        // created before loadBinders.
        BinderMemoActivity.setMessageHandler(this.refreshHandler);
        this.client = new WebApiClient(this);
        this.contentLayout = (LinearLayout) findViewById(R.id.llContentList);
        this.listView = getListView();
        this.listView.setItemsCanFocus(true);
        loadBinders();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes every activity RunningActivities tracks and returns false, so the key
        // event is reported as not consumed.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        RunningActivities.finishAll();
        return false;
    }
}
