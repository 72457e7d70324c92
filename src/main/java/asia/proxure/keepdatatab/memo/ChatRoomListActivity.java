/*
 * Lists chat rooms with a search bar, a refresh button and a per-room menu. onCreate sets up the
 * header bar, registers this activity with RunningActivities and starts ChatRoomListLoader, while
 * RoomListSetupRunnable sits beside a main-thread Handler for the UI update. filterRooms narrows
 * the shown rooms by a substring of their names. onDestroy stops the controller's refresh timer,
 * and the back key finishes every registered activity.
 */
package asia.proxure.keepdatatab.memo;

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

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.WebApiClient;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.ItemListAdapter;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.util.ResourceLookup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.nsw.appnowtab.R;

public class ChatRoomListActivity extends ListActivity {

	ListView listView;
	LinearLayout searchBar;
	EditText searchInput;
	ChatMemoController adapter;

	List rooms = null;
	ChatRoomListAdapter roomAdapter = null;

	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	WebApiClient helper = null;

	final Runnable loadRunnable = new RoomListSetupRunnable(this);

    /**
     * Static bridges let listener classes in this package reach the private menu and filter
     * methods.
     */
    static void showItemMenuFor(ChatRoomListActivity activity, FileItem file) {
        activity.showRoomMenu(file);
    }

    static void filterRoomsFor(ChatRoomListActivity activity, String filterText) {
        activity.filterRooms(filterText);
    }

	/**
	 * For a root path, drops the leading slash and the last segment, so "/A/B/c" becomes "A/B".
	 * With one segment, as in "/room", lastIndexOf gives -1 and the result is "room". A non-root
	 * path gets the share root text prefixed.
	 */
	final String toLocalPath(final String thisPath, final boolean isRoot) {

        String localPath;
        if (isRoot) {
            localPath = thisPath.replaceFirst("/", "");
            int lastSlash = localPath.lastIndexOf("/");
            if (lastSlash != -1)
                localPath = localPath.substring(0, lastSlash);
        } else {
            localPath = ResourceLookup.getShareRootText(this) + thisPath;
        }

        return localPath;
	}

    final void loadRooms() {

    	// The progress dialog is created once and reused on later reloads.
    	if( progressDialog == null ) {
			progressDialog = DialogHelper.createProgressDialog(this);
    	}

    	new ChatRoomListLoader(this).start();
    }

    private void showRoomMenu(final FileItem file) {

        List items = new ArrayList();
        ListItem litem = new ListItem();
        // Two entries: type 5 views the members and type 8 copies the path.
        // ChatRoomItemMenuListener maps the pick back using the same list and room.
        litem.setType(5);
        litem.setTitle(getString(R.string.chat_menu_view_members));
        items.add(litem);
        litem = new ListItem();
        litem.setType(8);
        litem.setTitle(getString(R.string.menu_copy_path_to_clipboard));
        items.add(litem);
        ItemListAdapter adapter = new ItemListAdapter(this, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(file.getName());
        builder.setAdapter(adapter, new ChatRoomItemMenuListener(this, items, file));
        AlertDialog userMenu = builder.create();
        userMenu.show();
    }

	private void filterRooms(String filterText) {

        boolean hasText = !"".equals(filterText);

        // Empty filter text, or rooms not loaded yet, leaves the displayed list unchanged.
        if (rooms == null || !hasText)
            return;

        List filteredRooms = new ArrayList();
        for (Iterator it = rooms.iterator(); it.hasNext();) {
            FileItem room = (FileItem) it.next();
            // The match is a case-sensitive substring test on the name, so filter "dev" keeps
            // "devteam" but not "Dev".
            int index = room.getName().toString().indexOf(filterText);
            if (index >= 0)
                filteredRooms.add(room);
        }

        // Only the adapter's contents change. rooms keeps the full list, so each later filter
        // starts again from every room.
        roomAdapter.setChatRooms(filteredRooms);
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_content_list);
        // The shared action bar is optional, and its title is set only if one has been registered.
        if( HandlerHolder.getActionBar() != null ) {
            HandlerHolder.getActionBar().setDirectoryTitle(getString(R.string.top_chat), "chat", false);
        }

        View headerBar = findViewById(R.id.actionbarL);
        TextView titleView = (TextView) headerBar.findViewById(R.id.tvTitle);
        titleView.setText(R.string.top_chat);

        // 絞込ボタン処理
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchBar = (LinearLayout) headerBar.findViewById(R.id.llSearchBar);
        ImageButton searchButton = (ImageButton) headerBar.findViewById(R.id.image_btn_right);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.ic_btn_search);
        searchButton.setOnClickListener(new SearchOpenListener(this, inputManager));

        searchInput = (EditText) headerBar.findViewById(R.id.etSearch);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener2(this, inputManager));

        Button cancelButton = (Button) headerBar.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new ChatRoomSearchClearListener(this, inputManager));

        ImageButton refreshButton = (ImageButton) headerBar.findViewById(R.id.image_btn_left);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageResource(R.drawable.ic_tab_refresh_on);
        // The left header button is refresh and is handled by ChatRoomSearchHideListener.
        refreshButton.setOnClickListener(new ChatRoomSearchHideListener(this, inputManager));

        // Registered so that RunningActivities.finishAll on back closes this activity too.
        RunningActivities.registerActivity(this.getClass().getSimpleName(), this);
        this.helper = new WebApiClient(this);

        listView = getListView();
        listView.setItemsCanFocus(true);

        loadRooms();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clears the shared chat-list handler and stops the controller's refresh timer so neither
        // outlives the activity.
        HandlerHolder.setChatListHandler(null);
        if( adapter != null ) {
        	adapter.stopRefreshTimer();
        	adapter = null;
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes all registered activities, and the method then returns false for that
			// key.
			RunningActivities.finishAll();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}
}
