/*
 * Hosts the main screen as two TabHosts, each tab running its own activity inside one
 * LocalActivityManager that this activity drives from its lifecycle callbacks. onCreate builds the
 * left tabs (calendar, phonebook, settings) and then the nine right tabs. It then sets up the
 * action bar and buttons, and either starts HandleService or restarts its sub services. Menu picks
 * and activity results are either handled here or forwarded as Messages to the main handler kept
 * in HandlerHolder. The upload status line is a static TextView that any code can update through
 * setStatusMessage.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdatatab.calendar.CalendarView;
import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.memo.BinderListActivity;
import asia.proxure.keepdatatab.memo.ChatRoomListActivity;
import asia.proxure.keepdatatab.phone.PhonebookActivity;
import asia.proxure.keepdatatab.push.MessageReceivingService;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnowtab.R;

public class TabMain extends BaseActivity {
	
	/**
	 * Ids for the top-level popup menu, also the cases in handleMenuAction; any other id is
	 * forwarded to the main handler.
	 */
	private static final int TOP_END = 999;
	private static final int TOP_STOP_FILE = 998;
	private static final int TOP_HELP_VIEW = 997;
	private static final int TOP_CLOUDMESSAGE = 996;
	private static final int TOP_SORT_DATE = 3;

	/**
	 * Public and static, assigned in setupLeftTabs and setupRightTabs; showMenu reads the right
	 * host's current tag to choose the menu.
	 */
	public static TabHost leftTabHost;
	public static TabHost rightTabHost;
	LocalActivityManager localActivityManager;
	/**
	 * Start as the tags selected during setup.
	 */
	String currentLeftTag = "";
	String currentRightTag = "";
	Button settingButton;
	ImageButton leftIconButton;
	ImageButton rightIconButton;
	AppBean appBean;
	final Handler handler = new Handler();
	InputMethodManager inputMethodManager = null;
	boolean flag = false;
	private static TextView statusText = null;
	ProgressDialog progressDialog = null;
	/**
	 * Copies of the last onActivityResult arguments for request codes 1 to 3, kept so ResultThread
	 * can read them after the callback returns; resultMessage is reset to empty before each run.
	 */
	int requestCode = 0;
	int resultCode = 0;
	Intent resultData = null;
	String resultMessage = "";

	final Runnable unloadTask = new UnloadRunnable(this);
	final Runnable loadTask = new LoadRunnable(this);

	/**
	 * Published to HandlerHolder and sent message 0 in setupButtons unless legacy mode is on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler statusHandler = new StatusHandler(this);

	/**
	 * Builds a right-hand tab. Its indicator is an inflated view with an icon and Japanese and
	 * English titles, and its content is an Intent for the activity matching the tag. Album, memo
	 * and audio all open AlbumPictureFolderView, told apart only by the IN_MODE extra. Only the
	 * six content tabs show the refresh button and set an English title; send, info and offline
	 * leave both as the layout has them. An unknown tag leaves the intent with no target class.
	 */
	private TabHost.TabSpec createTabSpec(TabHost tabHost, String tag) {
		TabHost.TabSpec tabSpec;
		LayoutInflater inflater = LayoutInflater.from(this);
		final View tabView = inflater.inflate(R.layout.tab_main_right_item, null);
		ImageView iconView = (ImageView) tabView.findViewById(R.id.tab_item_icon);
		ImageButton refreshBtn = (ImageButton) tabView.findViewById(R.id.btnRefresh);
		TextView titleView = (TextView) tabView.findViewById(R.id.tab_item_text_jp);
		TextView titleViewEn = (TextView) tabView.findViewById(R.id.tab_item_text_en);
		Intent intent = new Intent();
		tabView.findViewById(R.id.tab_item_separator).setBackgroundColor(Color.TRANSPARENT);

		if ("share".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_folder);
			refreshBtn.setVisibility(View.VISIBLE);
			titleView.setText(R.string.topapp_sharefolder);
			titleViewEn.setText(R.string.tab_share_en);
			intent.setClass(this, ShareFolderView.class);
		} else if ("chat".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_chat);
			refreshBtn.setVisibility(View.VISIBLE);
			titleView.setText(R.string.topapp_chat);
			titleViewEn.setText(R.string.tab_chat_en);
			intent.setClass(this, ChatRoomListActivity.class);
		} else if ("album".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_albums);
			refreshBtn.setVisibility(View.VISIBLE);
			titleView.setText(R.string.topapp_album);
			titleViewEn.setText(R.string.tab_album_en);
			intent.setClass(this, AlbumPictureFolderView.class);
			intent.putExtra("IN_MODE", Constants.ALBUM);
		} else if ("binder".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_binder);
			refreshBtn.setVisibility(View.VISIBLE);
			titleView.setText(R.string.top_binder);
			titleViewEn.setText(R.string.tab_binder_en);
			intent.setClass(this, BinderListActivity.class);
		} else if ("memo".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_text);
			refreshBtn.setVisibility(View.VISIBLE);
			titleView.setText(R.string.topapp_memo);
			titleViewEn.setText(R.string.tab_memo_en);
			intent.setClass(this, AlbumPictureFolderView.class);
			intent.putExtra("IN_MODE", Constants.MEMO);
		} else if ("audio".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_recorder);
			refreshBtn.setVisibility(View.VISIBLE);
			titleView.setText(R.string.topapp_audio);
			titleViewEn.setText(R.string.tab_audio_en);
			intent.setClass(this, AlbumPictureFolderView.class);
			intent.putExtra("IN_MODE", Constants.AUDIO);
		} else if ("send".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_uploadstatus);
			titleView.setText(R.string.tab_send);
			intent.setClass(this, UploadingFileList.class);
		} else if ("info".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_info);
			titleView.setText(R.string.top_info);
			intent.setClass(this, InfoView.class);
		} else if ("offline".equals(tag)) {
			iconView.setImageResource(R.drawable.ic_tab_folder_setting);
			titleView.setText(R.string.top_offline);
			intent.setClass(this, OfflineView.class);
		}
		
		// The trailing separator is made visible on every tab built here, not only on the last.
		tabView.findViewById(R.id.last_tab_item_tab_item_separator).setVisibility(View.VISIBLE);
		tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(tabView);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabSpec.setContent(intent);
		return tabSpec;
	}

	/**
	 * The title is read from the current state each time the menu is built, so reopening the menu
	 * reflects CloudService.stopRequested.
	 */
	private ListItem createMenu(int type) {
		ListItem menu = new ListItem();
		menu.setType(type);
		// The type is set before the switch, so an unknown id still yields an item carrying that
		// type, just with no title.
		switch (type) {
			case TOP_END:
				menu.setTitle(getString(R.string.top_end));
				break;
			case TOP_STOP_FILE:
				if (!CloudService.stopRequested) {
					menu.setTitle(getString(R.string.top_upload_stop));
				} else {
					menu.setTitle(getString(R.string.top_upload_start));
				}
				break;
			case TOP_HELP_VIEW:
				menu.setTitle(getString(R.string.top_help));
				// Layout type 1 shows help disabled; showMenu leaves it out entirely for layout
				// type 2.
				if (AppSettings.getLayoutType() == 1) {
					menu.setEnabled(false);
				}
				break;
			case TOP_CLOUDMESSAGE:
				menu.setTitle(getString(R.string.top_cloudmssage));
				break;
			case TOP_SORT_DATE:
				menu.setTitle(getString(R.string.sort));
				break;
			default:
				break;
		}

		return menu;
	}

	/**
	 * Runs the action for a menu id. TOP_END finishes every registered activity. TOP_STOP_FILE
	 * toggles uploads: when stopped, it restarts the sub services only if a network is connected
	 * and otherwise shows a toast; when running, it stops them. Ids outside the four handled here,
	 * such as items a view added through message -2, are sent to the main handler as Message.what.
	 */
	void handleMenuAction(Context context, int id) {
		Intent intent;
		Uri uri;

		switch (id) {
			case TOP_END:
				RunningActivities.finishAll();
				break;
			case TOP_STOP_FILE:
				if (CloudService.stopRequested) {
					if (!DialogHelper.isNetworkConnected(context)) {
						Toast.makeText(context, R.string.network_errmsg, Toast.LENGTH_LONG).show();
					} else {
						HandleService.startSubServices(false);
					}
				} else {
					HandleService.stopSubServices(false);
					// Null makes setStatusMessage show the upload-stopped text.
					setStatusMessage(null);
				}
				break;
			case TOP_HELP_VIEW:
				// Mobile mode opens the support page in an outside app, and any exception from
				// starting it is swallowed. Otherwise HelpView loads the same page in-app through
				// the LOAD_URL extra.
				if (AppSettings.isMobileMode()) {
					try {
						uri = Uri.parse("http://www.support-site.example");
						intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					intent = new Intent(context, HelpView.class);
					intent.putExtra("LOAD_URL", "http://www.support-site.example");
					context.startActivity(intent);
				}
				break;
			case TOP_CLOUDMESSAGE:
				intent = new Intent(context, CloudMessageActivity.class);
				context.startActivity(intent);
				break;
			default:
				// With no main handler registered, the id is dropped without effect.
				if (HandlerHolder.getMainHandler() != null) {
					Message message = new Message();
					message.what = id;
					HandlerHolder.getMainHandler().sendMessage(message);
				}
				break;
		}
	}

	/**
	 * For the four file-list tabs, the list is handed to the main handler as message -2 in obj for
	 * the current view to fill. Other tabs get fixed items in this order: cloud message, stop or
	 * start upload, help unless layout type is 2, and end. On a file tab with no main handler, the
	 * popup gets an empty list.
	 */
	void showMenu(View btn) {
		String tag;
		List<ListItem> menuList = new ArrayList<ListItem>();
		tag = rightTabHost.getCurrentTabTag();

		if ("album".equals(tag) || "audio".equals(tag) || "memo".equals(tag) || "share".equals(tag)) {
			if (HandlerHolder.getMainHandler() != null) {
				// the current view fills the list with its own menu items
				Message message = new Message();
				message.what = -2;
				message.obj = menuList;
				HandlerHolder.getMainHandler().sendMessage(message);
			}
		} else {
			menuList.add(createMenu(TOP_CLOUDMESSAGE));
			menuList.add(createMenu(TOP_STOP_FILE));
			if (AppSettings.getLayoutType() != 2) {
				menuList.add(createMenu(TOP_HELP_VIEW));
			}
			menuList.add(createMenu(TOP_END));
		}
		PopupMenuWindow pm = new PopupMenuWindow(this, btn);
		pm.setItems(menuList);
		pm.show();
		// The callback receives the same list object the popup shows, so it can map a pick back to
		// its ListItem.
		pm.setItemCallback(new PopupMenuCallback(this, menuList));
	}

	public static void setStatusView(TextView text) {
		statusText = text;
	}

	/**
	 * Does nothing until setStatusView has supplied a view; a null status shows the upload-stopped
	 * text.
	 */
	public static void setStatusMessage(String status) {
		if (statusText != null) {
			if (status != null) {
				statusText.setText(status);
			} else {
				statusText.setText(R.string.upload_stop_msg);
			}
		}
	}

	/**
	 * Reads from PrefStore whether a feature is switched on. Left indexes are 0 for calendar and 1
	 * for phonebook and group. Right indexes 0 to 5 follow the first six right tabs in
	 * setupRightTabs order. Any other index returns false. For example, isLeft true with index 2,
	 * the settings tab, gives false.
	 */
	boolean getSettingFlag(boolean isLeft, int index) {
		boolean flag = false;
		PrefStore prefStore = new PrefStore(this.getApplicationContext());

		if (isLeft) {
			if (index == 0) {
				flag = prefStore.isFlagOn(prefStore.getFuncCalendar());
			} else if (index == 1) {
				flag = prefStore.isFlagOn(prefStore.getFuncPBookAndGroup());
			}
		} else {
			if (index == 0) {
				flag = prefStore.isFlagOn(prefStore.getFuncShare());
			} else if (index == 1) {
				flag = prefStore.isFlagOn(prefStore.getFuncChat());
			} else if (index == 2) {
				flag = prefStore.isFlagOn(prefStore.getFuncAlbum());
			} else if (index == 3) {
				flag = prefStore.isFlagOn(prefStore.getFuncBinder());
			} else if (index == 4) {
				flag = prefStore.isFlagOn(prefStore.getFuncMemo());
			} else if (index == 5) {
				flag = prefStore.isFlagOn(prefStore.getFuncRecord());
			}
		}

		return flag;
	}

	/**
	 * setup(localActivityManager) must run before addTab, because tabs whose content is an Intent
	 * need the manager to host their activities.
	 */
	private void setupLeftTabs() {
		TabHost.TabSpec calendarSpec = null;
		TabHost.TabSpec phonebookSpec = null;
		TabHost.TabSpec settingSpec = null;

		leftTabHost = (TabHost) this.findViewById(R.id.leftTabHost);
		leftTabHost.setup(localActivityManager);
		leftTabHost.getTabWidget().setEnabled(true);

		calendarSpec = leftTabHost.newTabSpec("calendar");
		calendarSpec.setIndicator(getString(R.string.topapp_calendar), getResources().getDrawable(
				R.drawable.ic_tab_calendar));
		Intent calendarIntent = new Intent(this, CalendarView.class);
		// CalendarView receives a static reference to this activity before its tab is created.
		CalendarView.tabMain = this;
		calendarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		calendarSpec.setContent(calendarIntent);
		leftTabHost.addTab(calendarSpec);

		phonebookSpec = leftTabHost.newTabSpec("phonebook");
		phonebookSpec.setIndicator(getString(R.string.topapp_phonebook), getResources().getDrawable(
				R.drawable.ic_tab_phonebook));
		Intent phonebookIntent = new Intent(this, PhonebookActivity.class);
		phonebookIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		phonebookSpec.setContent(phonebookIntent);
		leftTabHost.addTab(phonebookSpec);

		settingSpec = leftTabHost.newTabSpec("setting");
		settingSpec.setIndicator(getString(R.string.top_setting), getResources().getDrawable(R.drawable.ic_tab_setting));
		Intent settingIntent = new Intent(this, SettingView.class);
		settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settingSpec.setContent(settingIntent);
		leftTabHost.addTab(settingSpec);

		// The listener is attached after calendar is selected, so that initial selection does not
		// reach it.
		leftTabHost.setCurrentTabByTag("calendar");
		currentLeftTag = leftTabHost.getCurrentTabTag();
		leftTabHost.setOnTabChangedListener(new LeftTabChangeListener(this));
	}

	/**
	 * The add order sets the tab indexes, which getSettingFlag relies on for indexes 0 to 5.
	 */
	private void setupRightTabs() {
		rightTabHost = (TabHost) this.findViewById(R.id.rightTabHost);
		rightTabHost.setup(localActivityManager);
		rightTabHost.getTabWidget().setEnabled(true);

		rightTabHost.addTab(createTabSpec(rightTabHost, "share"));
		rightTabHost.addTab(createTabSpec(rightTabHost, "chat"));
		rightTabHost.addTab(createTabSpec(rightTabHost, "album"));
		rightTabHost.addTab(createTabSpec(rightTabHost, "binder"));
		rightTabHost.addTab(createTabSpec(rightTabHost, "memo"));
		rightTabHost.addTab(createTabSpec(rightTabHost, "audio"));
		rightTabHost.addTab(createTabSpec(rightTabHost, "send"));
		rightTabHost.addTab(createTabSpec(rightTabHost, "info"));
		rightTabHost.addTab(createTabSpec(rightTabHost, "offline"));

		rightTabHost.setCurrentTabByTag("share");
		currentRightTag = rightTabHost.getCurrentTabTag();
		rightTabHost.setOnTabChangedListener(new RightTabChangeListener(this));
	}

	/**
	 * Must run after setupLeftTabs, because channel type 0 hides leftTabHost. In that case the
	 * right icon is marked selected; otherwise the left one is.
	 */
	private void setupButtons() {
		ActionBarHelper actionBar = new ActionBarHelper(this);
		actionBar.setupListButtons(true, true);
		actionBar.setUserName(AppSettings.getAddress());
		HandlerHolder.setActionBar(actionBar);
		actionBar.setClickCallback(new ActionBarCallback(this));

		settingButton = (Button) findViewById(R.id.btnIconSetting);
		settingButton.setOnClickListener(new SettingClickListener(this));

		leftIconButton = (ImageButton) findViewById(R.id.ibIconLeft);
		leftIconButton.setOnClickListener(new LeftIconClickListener(this));
		rightIconButton = (ImageButton) findViewById(R.id.ibIconRight);
		rightIconButton.setOnClickListener(new RightIconClickListener(this));
		if (AppSettings.getChannelType() == 0) {
			leftTabHost.setVisibility(View.GONE);
			leftIconButton.setSelected(false);
			rightIconButton.setSelected(true);
		} else {
			leftIconButton.setSelected(true);
			rightIconButton.setSelected(false);
		}
		if (!AppSettings.isLegacyMode()) {
			HandlerHolder.setStatusHandler(statusHandler);
			statusHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Request codes 4 and 5 end with an unload. Code 5 always tells the main handler first (what
	 * -1, arg1 1); code 4 tells it only for result 404 or 409, so code 4 with result 200 unloads
	 * silently. Codes 1 to 3 save their arguments into fields and run ResultThread. Other codes
	 * are ignored. In both branches a progress dialog is created only when none is held, so an
	 * existing one is reused.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5 ||
				requestCode == 4) {
			if (HandlerHolder.getMainHandler() != null &&
					(requestCode == 5 ||
							resultCode == 404 || resultCode == 409)) {
				Message message = new Message();
				message.what = -1;
				message.arg1 = 1;
				HandlerHolder.getMainHandler().sendMessage(message);
			}
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_unload), true, false);
			}
			new UnloadThread(this).start();
		} else if (requestCode == 1
				|| requestCode == 2
				|| requestCode == 3) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save), true, false);
			}
			resultMessage = "";
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.resultData = data;
			new ResultThread(this).start();
		}
	}

	@Override
	@SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
		Intent intent;
		// The LocalActivityManager gets dispatchCreate before the tab hosts are set up with it,
		// and setupButtons comes after both because it touches leftTabHost.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabmain);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		// The keyboard is hidden only if some view already has focus.
		if (view != null)
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		localActivityManager = new LocalActivityManager(this, false);
		localActivityManager.dispatchCreate(savedInstanceState);
		appBean = (AppBean) getApplication();

		setupLeftTabs();
		setupRightTabs();
		setupButtons();

		FileNameValidator fnv = new FileNameValidator(this);

		// An already running HandleService only has its sub services restarted, with argument
		// true; otherwise the service is started fresh.
		if (!fnv.isServiceRunning("asia.proxure.keepdatatab.HandleService")) {
			intent = new Intent(this, HandleService.class);
			startService(intent);
		} else {
			HandleService.startSubServices(true);
		}

		boolean gpsFlag = new PrefStore(this).isConfirmGps();

		if (gpsFlag == true)
			DialogHelper.showGpsConfirmDialog(this);
		
		// In generic mode, a message extra in the launching intent is shown once the screen is
		// built.
		if(AppSettings.isGenericMode()) {
			String message = getIntent().getStringExtra("message");
			
			if(message != null) {
				MessageReceivingService.showMessage(this, message);
			}
		}

		// A file link from another app, kept by the splash screen, opens once signed in.
		LoginOtherAppLink.openPendingLink(this);
	}

	/**
	 * Destroys the child tab activities, deletes temp files and empties the app temp directory. It
	 * then clears every handler and the action bar published in HandlerHolder, so later lookups
	 * find null instead of objects tied to this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		localActivityManager.dispatchDestroy(true);

		FileNameValidator fnv = new FileNameValidator(this);
		fnv.deleteTempFiles();

		FileUtils.clearDirectory(appBean.getTempDir());

		HandlerHolder.setMainHandler((Handler) null);
		HandlerHolder.setActionBar((ActionBarHelper) null);
		HandlerHolder.setHandler(null);
		HandlerHolder.setStatusHandler(null);
		HandlerHolder.setChatListHandler(null);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Child tabs are paused with this activity, and the refresh handler is sent 1; onResume
		// sends it 0.
		localActivityManager.dispatchPause(true);
		if (HandlerHolder.getRefreshHandler() != null)
			HandlerHolder.getRefreshHandler().sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();

		localActivityManager.dispatchResume();
		if (HandlerHolder.getRefreshHandler() != null)
			HandlerHolder.getRefreshHandler().sendEmptyMessage(0);
	}

	@Override
	protected void onStop() {
		super.onStop();

		localActivityManager.dispatchStop();
	}
}
