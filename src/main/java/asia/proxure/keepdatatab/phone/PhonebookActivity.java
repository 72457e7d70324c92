/*
 * Shows a phone book screen with index tabs, a contact list, a group list, a search bar and
 * call-history buttons. onCreate wires up the views and hands this activity to separate listener
 * classes, which work through its package-visible fields. matchesContact decides whether an entry
 * is shown, based on the selected group, the search text and the current index tab. startSearch
 * and loadData run worker threads and share one progress dialog. A shared handler in HandlerHolder
 * receives back and search key events while one is registered.
 */
package asia.proxure.keepdatatab.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import asia.proxure.custom.DetectableKeyboardLayout;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.calendar.IntegratedListView;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.PhoneBookEntry;
import asia.proxure.net.PhoneGroup;

import java.util.List;
import java.util.Locale;

import jp.co.nsw.appnowtab.R;

public class PhonebookActivity extends Activity {
	
	PrefStore database = null;

	/**
	 * Index of the selected tab. 0 applies no index filter, and the last tab collects readings
	 * that fall outside every index range.
	 */
	int currentTab = 0;

	PhoneGroup filterAccount = null;
	/**
	 * An empty string means no text filter; refreshView clears it back to empty.
	 */
	String searchText = "";
	
	LinearLayout searchBar = null;
	EditText searchInput = null;
	private ImageButton searchCancelButton = null;
	ImageButton searchGoButton = null;

	LinearLayout buttonsBar = null;
	private ImageButton changeMenuButton = null;
	ImageButton createButton = null;
	ImageButton searchButton = null;
	TextView groupNameText = null;

	TabHost tabHost = null;
	PbListView pbListView = null;
	PbGroupListView pbGroupListView = null;
	PbGroupListViewToCtc pbGroupListViewCtc = null;
	
	List pendingList;
	List allContacts;
	List cachedList1 = null;
	List cachedList2 = null;
	
	Button callHistoryButton = null;
	Button incomingHistoryButton = null;
	IntegratedListView historyList;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity.
	 */
	final Handler handler = new Handler();

	ProgressDialog progressDialog = null;
	int loadCount = 0;
	
	
	private void setupTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhosts);
		tabHost.setup();
		String[] tabNameArray = getResources().getStringArray(R.array.pb_tab_array);
		for (int i = 0; i < tabNameArray.length; i++) {
			View tabView = LayoutInflater.from(this).inflate(R.layout.pb_tab_item, null);
			TextView tabItemText = (TextView) tabView.findViewById(R.id.tab_item_text);
			tabItemText.setText(tabNameArray[i]);
			TabHost.TabSpec newTab = tabHost.newTabSpec(String.valueOf(i));
			// Every tab shows the same list view, so a tab change only changes which entries
			// matchesContact lets through.
			newTab.setContent(R.id.lvPhoneBook);
			newTab.setIndicator(tabView);
			tabHost.addTab(newTab);
		}
		// Both switches happen before the change listener is attached, so neither one reaches
		// TabChangeListener.
		tabHost.setCurrentTab(tabNameArray.length-1);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
	}

	
	/**
	 * Applies three filters in order, and the first one that fails rejects the entry. The group
	 * filter compares against a different field depending on the session: the group id in a
	 * non-CTC session, the share range id when the share range is "1", and otherwise the share
	 * range itself.
	 */
	final boolean matchesContact(PhoneBookEntry pb) {
		if (filterAccount != null) {
			String account1;
			if (AppSettings.isNonCtcSession()) {
				account1 = pb.getGroupId();
			} else if ("1".equals(pb.getShareRange())) {
				account1 = pb.getShareRangeId();
			} else {
				account1 = pb.getShareRange();
			}
			if (!filterAccount.getId().equals(account1)) {
				return false;
			}
		}
		// Matches the search text as a plain substring of the name or of the reading.
		if (!"".equals(searchText) && !pb.getName().contains(searchText) && !pb.getNameReading().contains(searchText)) {
			return false;
		}
		if (currentTab != 0) {
			// An empty reading gives '\0'. That value lies below every start value in the tables,
			// so only the last tab can match such an entry.
			char kana = pb.getNameReading().length() == 0 ? '\0' : pb.getNameReading().charAt(0);
			final String[] tabNameArray = getResources().getStringArray(R.array.pb_tab_array);
			final Locale locale = Locale.getDefault();
			// Each table is indexed by tab, and entry 0 is unused. currentTab must therefore be
			// less than the table length (11 here, 27 in the other branch), or indexing throws.
			if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())) {
				// first and last character of each kana row, indexed by tab
				final int[] gojuKana = {
						0, 0x3041, 0x304B, 0x3055, 0x305F, 0x306A, 0x306F, 0x307E, 0x3083, 0x3089, 0x308E,
				};
				final int[] gojuKanaEnd = {
						0, 0x304A, 0x3054, 0x305E, 0x3069, 0x306E, 0x307D, 0x3082, 0x3088, 0x308D, 0x308F,
				};
				final int[] gojuKana2 = {
						0, 0x30A1, 0x30AB, 0x30B5, 0x30BF, 0x30CA, 0x30CF, 0x30DE, 0x30E3, 0x30E9, 0x30EE,
				};
				final int[] gojuKanaEnd2 = {
						0, 0x30AA, 0x30B4, 0x30BE, 0x30C9, 0x30CE, 0x30DD, 0x30E2, 0x30E8, 0x30ED, 0x30EF,
				};
				final int[] gojuKana3 = {
						0, 0xFF71, 0xFF76, 0xFF7B, 0xFF80, 0xFF85, 0xFF8A, 0xFF8F, 0xFF94, 0xFF97, 0xFF9C,
				};
				final int[] gojuKanaEnd3 = {
						0, 0xFF75, 0xFF7A, 0xFF7F, 0xFF84, 0xFF89, 0xFF8E, 0xFF93, 0xFF96, 0xFF9B, 0xFF9C,
				};
				final int[] gojuKanaSp3 = {
						0, 0xFF67, 0xFF68, 0xFF69, 0xFF6A, 0xFF6B, 0xFF6C, 0xFF6D, 0xFF6E, 0xFF6F,
				};
				// The last tab matches a character outside all four table spans. Any other tab
				// matches when the character lies inside its start/end pair in one of the three
				// table pairs. A few extra cases also match: tab 1 with gojuKanaSp3[1..5], tab 4
				// with the last gojuKanaSp3 entry, and tab 8 with gojuKanaSp3[6..8].
				final boolean matchKanaIndex = currentTab == tabNameArray.length-1 ? (
						((kana<gojuKana[1] || kana>gojuKanaEnd[gojuKanaEnd.length-1]) &&
						(kana<gojuKana2[1] || kana>gojuKanaEnd2[gojuKanaEnd2.length-1]) &&
						(kana<gojuKana3[1] || kana>gojuKanaEnd3[gojuKanaEnd3.length-1]) &&
						(kana<gojuKanaSp3[1] || kana>gojuKanaSp3[gojuKanaSp3.length-1]))
				) : (
						(kana>=gojuKana[currentTab] && kana<=gojuKanaEnd[currentTab]) ||
						(kana>=gojuKana2[currentTab] && kana<=gojuKanaEnd2[currentTab]) ||
						(kana>=gojuKana3[currentTab] && kana<=gojuKanaEnd3[currentTab]) ? true
						: (currentTab == 1 && kana>=gojuKanaSp3[1] && kana<=gojuKanaSp3[5]) ? true
						: (currentTab == 4 && kana==gojuKanaSp3[gojuKanaSp3.length-1]) ? true
						: (currentTab == 8 && kana>=gojuKanaSp3[6] && kana<=gojuKanaSp3[8]));
				return matchKanaIndex;
				
			} else {
				// Tab n matches only when the first reading character equals entry n of either
				// table. For example, tab 3 accepts 0x43 or 0x63.
				final int[] engAlphabet = {
						0, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D,
						0x4E, 0x4F, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A,};
				final int[] engAlphabet2 = {
						0, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6A, 0x6B, 0x6C, 0x6D,
						0x6E, 0x6F, 0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7A,};
				final boolean matchEngAlphaIndex = currentTab == tabNameArray.length-1 ? (
						((kana<engAlphabet[1] || kana>engAlphabet[engAlphabet.length-1]) &&
						(kana<engAlphabet2[1] || kana>engAlphabet2[engAlphabet2.length-1])) ) : (
								kana==engAlphabet[currentTab] || kana==engAlphabet2[currentTab]);
				return matchEngAlphaIndex;
			}
		}
		return true;
	}
	

	private void setupButtons() {
		groupNameText = (TextView) findViewById(R.id.txtGroupName);

		changeMenuButton = (ImageButton) findViewById(R.id.btnChangeMenu);
		changeMenuButton.setOnClickListener(new ChangeMenuClickListener(this));

		ImageButton btnDial = (ImageButton) findViewById(R.id.btnDial);
		// The dial button is shown only when AppSettings.isUnsupported() is true.
		btnDial.setVisibility(AppSettings.isUnsupported()?View.VISIBLE:View.GONE);
		btnDial.setOnClickListener(new DialClickListener2(this));
		createButton = (ImageButton) findViewById(R.id.btnCreate);
		createButton.setOnClickListener(new CreateClickListener(this));

		searchButton = (ImageButton) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(new SearchClickListener(this));
	}

	
	private void setupSearch() {
		final InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		searchInput = (EditText) findViewById(R.id.etSearch);
		searchInput.setOnTouchListener(new SearchTouchListener(this));
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		searchCancelButton = (ImageButton) findViewById(R.id.btnSearchCancel);
		searchGoButton = (ImageButton) findViewById(R.id.btnSearchGo);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchCancelButton.setOnClickListener(new SearchCancelListener(this,im));
		
		final DetectableKeyboardLayout dkl = (DetectableKeyboardLayout) findViewById(R.id.llPhoneBook);
		dkl.setKeyboardListener(new KeyboardListener(this));

		searchGoButton.setOnClickListener(new SearchGoListener(this, im));
		searchInput.setOnKeyListener(new SearchKeyListener(this, im));
		pbListView.setOnPbSearchListener(new PbSearchListener(this));
		// onCreate sets exactly one of the two group views, depending on the session type, so this
		// null check picks the one that exists.
		if (pbGroupListView != null) {
			pbGroupListView.setOnPbSearchListener(new PbGroupSearchListener(this));
		} else {
			pbGroupListViewCtc.setOnPbSearchListener(new PbGroupCtcSearchListener(this));
		}
	}
	
	
	/**
	 * A visible tab host means the contact list is showing. The list is rebuilt and the filters
	 * are cleared only if the list has no adapter yet, or a group or text filter is active. Tab 0
	 * resets the list to its full contents, while other tabs go through startSearch.
	 */
	final void refreshView() {
		if (tabHost.getVisibility() == View.VISIBLE) {
			groupNameText.setText(R.string.all_group);
			createButton.setImageResource(R.drawable.ic_card_new_on);
			if (pbListView.getAdapter() == null || filterAccount != null || !"".equals(searchText)) {
				if (currentTab == 0) {
					pbListView.setPbList(pbListView.getPbList());
				} else {
					startSearch();
				}
				filterAccount = null;
				searchText = "";
			}
		} else {
			// Otherwise the group list is showing. It reloads its own list and clears only the
			// search text, keeping filterAccount.
			groupNameText.setText(R.string.group_list_title);
			createButton.setImageResource(R.drawable.ic_group_new_on);
			if (pbGroupListView != null) {
				pbGroupListView.setPbgList(pbGroupListView.getPbGroupList());
			} else {
				pbGroupListViewCtc.setShareRangeList(pbGroupListViewCtc.getPbGroupList());
			}
			searchText = "";
		}
	}

	final void startSearch() {
		// The dialog field is shared with loadData, so an open dialog is reused rather than
		// stacked.
		if (progressDialog==null) {
	        progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_search), true, false);
		}
		final SearchThread store = new SearchThread(this);
		store.start();
	}
	
	/**
	 * Field initializers run at construction, before onCreate, and each of these tasks receives
	 * this activity.
	 */
	final Runnable refreshTask = new RefreshTask(this);            
	final Runnable searchTask = new SearchTask(this);

	final void loadData() {
		// Without a network connection nothing is loaded and no dialog appears.
		if (DialogHelper.isNetworkConnected(this)) {
			if (progressDialog==null) {
				progressDialog = DialogHelper.createProgressDialog(this);
			}
			final LoadThread store = new LoadThread(this);
			store.start();
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebooklist);
	    database = new PrefStore(getApplicationContext());

		// All the setup below runs only when the stored name is non-empty. Otherwise only the
		// layout and the PrefStore exist, and the view fields stay null.
		if (!"".equals(AppSettings.getName())) {
			setupTabs();
			pbListView = (PbListView) findViewById(R.id.lvPhoneBook);
			if (AppSettings.isNonCtcSession()) {
				pbGroupListView = (PbGroupListView) findViewById(R.id.lvPbGroup);
			} else {
				pbGroupListViewCtc = (PbGroupListViewToCtc) findViewById(R.id.lvPbGroupCtc);
			}
			searchBar = (LinearLayout) findViewById(R.id.llSearchBar);
			searchBar.setVisibility(View.GONE);
			buttonsBar = (LinearLayout) findViewById(R.id.llButtonsBar);
			if (AppSettings.mode == BuildType.ENET) {
				searchBar.setBackgroundResource(R.drawable.header_phonebook);
				buttonsBar.setBackgroundResource(R.drawable.header_phonebook);
			}
			// The order matters. setupSearch registers listeners on the list views found above,
			// and refreshView uses groupNameText and createButton set by setupButtons.
			setupButtons();
			setupSearch();
			refreshView();
			
			LinearLayout historytab = (LinearLayout) findViewById(R.id.llHistoryButtons);
			if (AppSettings.mode == BuildType.ENET) {
				historytab.setBackgroundResource(R.drawable.header_phonebook);
			}
			historyList = (IntegratedListView) findViewById(R.id.historyList);
			// Data is loaded at startup only while the call-log function flag is off.
			if (!database.isFlagOn(database.getFuncCallLog())) {
				loadData();
			}
			if (!AppSettings.isNonCtcRoute()) {
				historytab.setVisibility(View.GONE);
			}
			callHistoryButton = (Button) findViewById(R.id.btnCallhistory);
			// The call-history button starts red and the incoming one black, marking the first as
			// selected.
			callHistoryButton.setTextColor(Color.RED);
			incomingHistoryButton = (Button) findViewById(R.id.btnIncominghistory);
			incomingHistoryButton.setTextColor(Color.BLACK);
			callHistoryButton.setOnClickListener(new CallHistoryClickListener(this));
			incomingHistoryButton.setOnClickListener(new IncomingHistoryClickListener(this));
			if (AppSettings.isLegacyMode()) {
				// In legacy mode, the callback registered here receives the codes that onKeyDown
				// sends.
				HandlerHolder.setHandler(new HistoryInitCallback(this));
			}
			RunningActivities.registerActivity(getClass().getSimpleName(), this);
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the shared handler makes later back presses finish all activities instead of
		// messaging this one.
		HandlerHolder.setHandler(null);
		RunningActivities.unregisterActivity(getClass().getSimpleName());
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Back sends -1 to a registered handler; if none is registered, every running activity
			// is finished.
			if (HandlerHolder.getHandler()!=null) {
				HandlerHolder.getHandler().sendEmptyMessage(-1);
			} else {
				RunningActivities.finishAll();
			}

		} else if (keyCode==KeyEvent.KEYCODE_SEARCH) {
			// The search key starts a search when the box has text, and turns off focus on the box
			// first. With an empty box it sends -3 to a registered handler. In every case the key
			// is also passed on to super.
			if (!"".equals(searchInput.getText().toString())) {
				searchInput.setFocusable(false);
				startSearch();
			} else if (HandlerHolder.getHandler()!=null) {
				HandlerHolder.getHandler().sendEmptyMessage(-3);
			}
		}
		return super.onKeyDown(keyCode, ev);
	}
}
