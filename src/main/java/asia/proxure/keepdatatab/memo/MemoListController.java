/*
 * Drives the binder memo list screen. The constructor wires the header: back, search, the search
 * field and cancel. Loads run on background threads, MemoListFetchThread for the current-month or
 * search list and MemoListLoader for the year/month browse. Those threads write memos,
 * fileListResult and errorCode, then post MemoListUpdater or MemoErrorHandler to handler so views
 * change on the UI thread. setBinderInfo must be called before any load, because every request
 * path and title uses binderInfo. Row clicks, menus and deletes come back through the adapter's
 * position and getMemoAt.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import asia.proxure.keepdatatab.ItemListAdapter;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileOpener;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.util.FileUtils;

import asia.proxure.net.ApiResponse;
import asia.proxure.net.WebApiClient;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnowtab.R;

public class MemoListController {

	Activity activity;

	TextView titleView;
	ImageButton backButton;
	ImageButton searchButton;
	LinearLayout searchBar;
	EditText searchEdit;
	Button footerButton;
	ListView listView;

	/**
	 * Replaced by each load thread and appended to by SearchResultHandler during a search. The
	 * adapter wraps this list directly.
	 */
	List memos = null;

	String keyword = "";
	/**
	 * True while browsing years and months. MemoListLoader sets it, and fetchMemos clears it when
	 * there is no keyword.
	 */
	boolean categoryMode = false;
	/**
	 * Empty means the year list, [Y] means the months of Y, and [Y, M] means the memos of that
	 * month.
	 */
	List pathSegments = null;

	WebApiClient memoClient = null;
	ProgressDialog progressDialog = null;
	/**
	 * A Handler made this way binds to the constructing thread's looper. The controller must be
	 * built on the UI thread, or the posted tasks could not touch views.
	 */
	final Handler handler = new Handler();

	/**
	 * Nonzero only between a failed load and MemoErrorHandler, which shows it and resets it to 0.
	 */
	int errorCode = 0;
	ApiResponse fileListResult = null;

	MemoListAdapter adapter = null;
	FileItem binderInfo = null;

	final Runnable updateListTask = new MemoListUpdater(this);
	final Runnable showErrorTask = new MemoErrorHandler(this);
	/**
	 * Receives search result messages passed to searchEntries and appends the matches to memos.
	 */
	@SuppressLint("HandlerLeak")
	Handler searchHandler = new SearchResultHandler(this);

	public MemoListController(BinderListActivity binderListActivity) {
		this.activity = binderListActivity;
		memoClient = new WebApiClient(this.activity);
		pathSegments = new ArrayList();
		initViews();
	}

	/*
	 * install events
	 */

	private void initViews() {

		// The header views all come from the actionbarR container; the list itself comes from the
		// activity.
		View header = activity.findViewById(R.id.actionbarR);

		titleView = (TextView) header.findViewById(R.id.tvTitle);
		titleView.setText(R.string.binder_title_notes);
		backButton = (ImageButton) header.findViewById(R.id.image_btn_left);
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		backButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(new BackButtonListener(this));

		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		searchBar = (LinearLayout) header.findViewById(R.id.llSearchBar);
		searchButton = (ImageButton) header
				.findViewById(R.id.image_btn_right);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setImageResource(R.drawable.ic_btn_search);
		searchButton.setOnClickListener(new SearchButtonListener(this, imm));
		searchEdit = (EditText) header.findViewById(R.id.etSearch);
		searchEdit
				.setOnEditorActionListener(new SearchSubmitListener(this, imm));
		((Button) header.findViewById(R.id.btnCancel)).setOnClickListener(new SearchCancelListener(this, imm));

		listView = (ListView) activity.findViewById(R.id.lvContent);
		listView.setItemsCanFocus(true);
	}

	/*
	 * memo event handlers
	 */

	void showItemMenu(int position) {

		// The position is resolved before the dialog is built, so the title and menu act on the
		// same memo.
		asia.proxure.keepdatatab.FileItem fileItem = adapter.getMemoAt(position);
		List items = new ArrayList();
		ListItem item4 = new ListItem();
		item4.setType(5);
		item4.setTitle(activity.getString(R.string.binder_view_note));
		items.add(item4);
		ListItem item2 = new ListItem();
		item2.setType(7);
		item2.setTitle(activity.getString(R.string.log_delete));
		items.add(item2);
		ItemListAdapter dirListAdapter = new ItemListAdapter(
				activity, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String itemName = fileItem.getName();
		// The title uses the same shortening as MemoListAdapter.formatTitle: names of 35 or more
		// characters keep only the text from index 35 on.
		if (itemName.length() >= 35) {
			itemName = itemName.substring(35);
		}
		builder.setTitle(FileUtils.normalize(itemName));
		builder.setAdapter(dirListAdapter,
				new MemoItemMenuListener(this, items, position));
		builder.create().show();
	}

	final void openItem(int position) {
		// Row 0 in normal mode is the new-note row. It opens the editor in mode 0 for this binder
		// instead of opening a memo.
		if (position == 0 && !this.categoryMode) {
			Intent intent = new Intent(activity,
					BinderMemoActivity.class);
			intent.putExtra("OPEN_MODE", 0);
			intent.putExtra("CURR_BINDER_NAME",
					binderInfo.getRootPath());
			activity.startActivity(intent);
			return;
		}
		asia.proxure.keepdatatab.FileItem item = this.adapter.getMemoAt(position);
		FileItem uplodItem = new FileItem();
		// The memo is copied into a new FileItem under the binder root path before FileOpener
		// opens it.
		uplodItem.setFromFile(item, this.binderInfo.getRootPath());
		FileOpener opener = new FileOpener(activity,
				(AppBean) activity.getApplication());
		opener.dispatchOpen(uplodItem, 5);
	}

	/*
	 * delete memo
	 */

	final void deleteItem(int position) {
		// With no network it shows the error and sends nothing.
		if (!DialogHelper.isNetworkConnected(this.activity)) {
			DialogHelper.showNetworkError(this.activity);
			return;
		}
		asia.proxure.keepdatatab.FileItem item = adapter.getMemoAt(position);
		String path = item.getPath();
		// The parent folder is the path up to its last "/", e.g. "/a/b/m" gives "/a/b". The path
		// must contain a "/", since substring(0, -1) throws.
		path = path.substring(0, path.lastIndexOf("/"));
		FileItem uplodItem = new FileItem();
		uplodItem.setFromFile(item, path);
		AttachmentSaver executor = new AttachmentSaver(activity);
		List files = new ArrayList();
		files.add(uplodItem);
		executor.saveAttachments(files, 7);
		// The list is reloaded only when the delete reports result 0.
		executor.setResultCallback(new RefreshOnSuccessListener(this));
	}

	/*
	 * load & refresh
	 */

	final void addReadFrontFooter() {
		// The count check keeps the footer from being added twice across repeated normal-mode
		// loads. MemoListUpdater removes it in category mode.
		if (listView.getFooterViewsCount() == 0) {
			footerButton = new Button(activity);
			footerButton.setBackgroundResource(R.drawable.bg_list_item);
			footerButton.setTextColor(activity.getResources().getColor(R.color.links_blue));
			footerButton.setGravity(Gravity.CENTER_VERTICAL);
			footerButton.setText(R.string.bindermemo_btn_read_front);
			footerButton.setPadding(6, 22, 6, 22);
			footerButton.setTypeface(footerButton.getTypeface(), Typeface.BOLD);
			listView.addFooterView(footerButton);
			footerButton.setOnClickListener(new LoadMoreListener(this));
		}
	}

	final void loadList() {
		// An existing dialog is reused, so repeated taps do not stack dialogs. The UI task that
		// ends the load dismisses and clears it.
		if (progressDialog == null) {
			progressDialog = DialogHelper
					.createProgressDialog(activity);
		}
		new MemoListLoader(this).start();
	}

	public void refresh() {
		// Repeats whichever kind of load produced the current view.
		if (categoryMode) {
			loadList();
		} else {
			fetchMemos();
		}
	}

	public void setBinderInfo(FileItem u) {
		binderInfo = u;
	}

	public void fetchMemos() {
		// With no keyword this returns to the normal list. With a keyword, pathSegments are kept
		// so that at the month level the search is limited to that year and month.
		if ("".equals(keyword)) {
			this.pathSegments = new ArrayList();
			this.categoryMode = false;
		}
		if (this.progressDialog == null) {
			this.progressDialog = new DialogHelper(this.activity).showProgressDialog(0, false);
		}
		new MemoListFetchThread(this).start();
	}
}
