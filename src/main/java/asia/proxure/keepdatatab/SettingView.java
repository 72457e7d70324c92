/*
 * Runs the settings screen: onCreate loads a PrefStore into settings, then setupViews and the rest
 * of onCreate set each checkbox and button from it and attach a listener object built with this
 * activity. The package-private methods build the cache-clear, reset and password dialogs and run
 * logout, sharing settings, selectItems, passDialog and the password EditTexts. The handler is
 * published through HandlerHolder in onCreate and withdrawn in onDestroy, and onKeyDown sends back
 * and search keys to whatever handler HandlerHolder holds at that moment. settings must be set
 * before setupViews runs, because every view reads from it.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.AppFileStore;
import asia.proxure.keepdatatab.history.FolderConfig;
import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import jp.co.nsw.appnowtab.R;

/**
 * 設定画面クラス
 *
 *
 */
public class SettingView extends Activity {

	int mode=0;

	Button btUpPass;
	Button btCreateDeviceId;
	Button btClearApp;
	Button btClearUp;
	EditText etOldPass;
	EditText etNewPass;
	EditText etConfigPass;
	TextView tvGuideMessage;
	CheckBox chkLog;

	/**
	 * Stays null until onCreate, so setupViews and every dialog method rely on onCreate having run
	 * first.
	 */
	PrefStore	settings = null;
	/**
	 * Replaced on each showSelectDialog call with either the function-folder list or the file-type
	 * list, and the same list is handed to the selection dialog.
	 */
	List selectItems = null;
	/**
	 * Set by showUpdatePasswordDialog to the dialog that is on screen.
	 */
	AlertDialog passDialog = null;
	/**
	 * Built with this activity and made reachable from other classes only while HandlerHolder
	 * holds it, which runs from onCreate to onDestroy.
	 */
	Handler handler = new SettingViewHandler(this);


	/**
	 * リストアイテム作成
	 * @param type
	 * @param textId
	 * @return アイテム
	 */
	ListItem createListItem(final int type,final int textId){
		// The title comes from a string resource id; type is stored as given and the detail is
		// left unset.
		ListItem item = new ListItem();
		item.setType(type);
		item.setTitle(getString(textId));
		return item;
	}

	private void setupViews(){
		//DLログチェック
		chkLog = (CheckBox) findViewById(R.id.checkLog);
		// The checkbox always shows the stored download-log value but is hidden when the calendar
		// function flag is true.
		chkLog.setChecked(settings.isGetDownloadLog());
		if(DialogHelper.isTrueFlag(settings.getFuncCalendar())) {
			chkLog.setVisibility(View.GONE);
		} else {
			chkLog.setVisibility(View.VISIBLE);
		}
		chkLog.setOnCheckedChangeListener(new SettingViewOptionCheckedListener(this));

		//自動ロックチェック
		CheckBox ckLock = (CheckBox) findViewById(R.id.ckAutoLock);
		ckLock.setChecked(settings.isAutoLock());
		ckLock.setOnCheckedChangeListener(new SettingViewFlagCheckedListener(this));

		// アプリキャッシュ削除ボタン
		btClearApp = (Button) findViewById(R.id.btnClearApp);
		final AppFileStore appFileStore = new AppFileStore(getApplicationContext());
		// The clear-app button is disabled when AppFileStore reports no files; its listener is
		// still attached, but a disabled button gets no clicks.
		if(!appFileStore.hasFiles()) {
			btClearApp.setEnabled(false);
		}
		btClearApp.setOnClickListener(new SettingViewHideListener(this));

		// フォルダキャッシュ削除ボタン
		btClearUp = (Button) findViewById(R.id.btnClearUpFolder);
		final AccountLoader accountLoader = new AccountLoader(this);
		// Disabled when no folder configuration is stored, in the same way as the clear-app
		// button.
		if(!accountLoader.hasFolderConfig()) {
			btClearUp.setEnabled(false);
		}
		btClearUp.setOnClickListener(new SettingViewShowListener(this));

		// PDFメモフォントボタン
		final Button btPdfFont = (Button) findViewById(R.id.btnPdfNoteFont);
		// The font button is shown only when the PDF viewer, PDF edit and API version 25 flags are
		// all true; if any one is false it is GONE.
		if (settings.isPdfViewer() && settings.isPdfEdit() && settings.isApiVersion25()) {
			btPdfFont.setVisibility(View.VISIBLE);
		} else {
			btPdfFont.setVisibility(View.GONE);
		}
		btPdfFont.setOnClickListener(new SettingViewFontClickListener(this));
	}

	/**
	 * キャッシュ削除実行
	 * @param baseDialog
	 * @param index
	 */
	final void showClearConfirm(final AlertDialog baseDialog, final int index) {

		final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
		confirmDialog.setTitle(ResourceLookup.getConfirmTitleId());

		// Index 0 gets only an OK button with no listener, so the dialog just closes; any other
		// index gets OK wired to SettingViewDeleteListener with baseDialog, plus a Cancel button.
		if (index == 0) {
			confirmDialog.setMessage(R.string.conf_no_select);
			confirmDialog.setPositiveButton(ResourceLookup.getOkButtonId(), null);
		} else {
			confirmDialog.setMessage(R.string.conf_clear_app);
			confirmDialog.setPositiveButton(ResourceLookup.getOkButtonId(), new SettingViewDeleteListener(this, baseDialog));
			confirmDialog.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
		}
		confirmDialog.create().show();

	}

	/**
	 * キャッシュ選択ダイアログ表示
	 * @param mode機能フォルダー選択
	 */
	final void showSelectDialog(final boolean mode){
		DialogHelper baseDialog = new DialogHelper(this);
		// True selects the function-folder list and false selects the file-type list; the title
		// and the callback listener follow the same flag.
		if (mode) {
			selectItems = buildFunctionList();
		} else {
			selectItems = buildFileTypeList();
		}
		String title = mode ? getString(R.string.select_functions_to_reset) : getString(R.string.select_filetype);
		baseDialog.showSelectionDialog(true,selectItems, title);
		// The callbacks are attached after the selection dialog is shown, and they receive the
		// same mode flag.
		baseDialog.setDialogCallbacks(new SettingViewDialogListener(this, mode));
	}

	/**
	 * 復元パスワード設定ダイアログ表示
	 */
	final void showUpdatePasswordDialog(){
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, because the view becomes the dialog's content through setView.
		View passView = inflater.inflate(R.layout.set_update_password, null);
		((TextView) passView.findViewById(R.id.txPasswordErrorMessage)).setVisibility(View.GONE);
		etOldPass = (EditText) passView.findViewById(R.id.etOldPass);
		etNewPass = (EditText) passView.findViewById(R.id.etNewPass);
		etConfigPass = (EditText) passView.findViewById(R.id.etConfigPassword);
		//画面のガイドメッセージ更新（警告）
		tvGuideMessage = (TextView) passView.findViewById(R.id.tvGuideMessage);
		// When a password policy exists its text is shown as guidance; otherwise the guide line is
		// hidden.
		if(settings.hasPasswordPolicy()) {
			final String message = ResourceLookup.getPasswordPolicyText(this, settings.getPasswordPolicy());
			tvGuideMessage.setText(message);
		} else {
			tvGuideMessage.setVisibility(View.GONE);
		}
		// The dialog has no builder buttons, so confirm and cancel come only from the layout's own
		// buttons, which are wired after show().
		passDialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.titleicon)
		.setTitle(getString(R.string.btn_update_pass))
		.setView(passView)
		.show();
		//OKボタンをクリックしたときの設定
		Button btConfig = (Button) passView.findViewById(R.id.btnConfig);
		btConfig.setOnClickListener(new SettingViewPasswordClickListener(this, passView));
		//CANCELボタンをクリックしたときの設定
		Button btCancel = (Button) passView.findViewById(R.id.btnCancel);
		btCancel.setOnClickListener(new SettingViewDismissListener(this));

	}

	/**
	 * 初期化削除実行
	 * @param baseDialog
	 * @param index
	 */
	final void showResetConfirm(final AlertDialog baseDialog, final int index) {

		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
		confirmDialog.setTitle(ResourceLookup.getConfirmTitleId());

		// Follows the same pattern as showClearConfirm: index 0 shows only OK, and any other index
		// wires OK to SettingViewResetListener with baseDialog.
		if (index == 0) {
			confirmDialog.setMessage(R.string.conf_select_any_functions);
			confirmDialog.setPositiveButton(ResourceLookup.getOkButtonId(), null);
		} else {
			confirmDialog.setMessage(R.string.conf_reset_upfolder);
			confirmDialog.setPositiveButton(ResourceLookup.getOkButtonId(), new SettingViewResetListener(this, baseDialog));
			confirmDialog.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
		}
		confirmDialog.create().show();

	}

	/**
	 * ログアウト
	 *
	 */
	final void logout() {
		// In generic mode the sync thread starts before the login data is cleared and keeps
		// running alongside the rest of logout.
		if (AppSettings.isGenericMode()) {
			// 別スレッドで処理を行う。
			SettingViewSyncThread vitalSyncThread = new SettingViewSyncThread(this);
			vitalSyncThread.start();
		}

		//ログイン情報クリア
		final AccountLoader accountLoader = new AccountLoader(this);
		// Saves a null account and passes the current save-account and save-password flags
		// unchanged.
		accountLoader.saveAccount(null,1, settings.isSaveAccount(), settings.isSavePass());
		settings.clearLoginData();
		settings.setSigninStatus(false);
		final FileNameValidator validator = new FileNameValidator(this);
		validator.clear();
		FileUtils.prepareFolders(0, false, (AppBean)getApplication());
		stopService(new Intent(SettingView.this, HandleService.class));
		// Auto sync is turned on before OfflineService is stopped.
		OfflineService.setAutoSync(true);
		stopService(new Intent(SettingView.this, OfflineService.class));

		//ログイン画面へ
		Intent intent = new Intent(SettingView.this, LoginView.class);
		intent.putExtra("MODE", 4);
		startActivity(intent);
		// The login screen is started first and the registered activities are closed afterward.
		RunningActivities.finishAll();

	}

	/**
	 * 復元対象ファイル種別リスト作成
	 * @return リスト
	 */
	private List buildFileTypeList(){
		List list = new ArrayList();

		AppFileStore appFileStore = new AppFileStore(getApplicationContext());
		Map types = appFileStore.getAll();
		// Each key is copied into a String-backed array sized to the map, so the loop below can
		// index them.
		Object[] keys = new String[types.size()];
		Iterator<String> it = types.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			keys[i] = it.next();
			i++;
		}
		for (int j=0; j < keys.length; j++){
			if (appFileStore.hasChoice((String)keys[j])) {
				ListItem item = new ListItem();
				// replaceFirst takes a regular expression, and "." matches any character, so the
				// first character is dropped whatever it is: ".pdf" becomes "pdf".
				item.setTitle(((String)keys[j]).replaceFirst("." , ""));
				item.setDetail(appFileStore.getLabel((String)keys[j]));
				list.add(item);
			}
		}
		// The list is returned sorted by SortItemNameComparator rather than in map order.
		Collections.sort(list, new SortItemNameComparator(this));
		return list;
	}

	/**
	 * 機能フォルダーリスト作成
	 * @return リスト
	 */
	private List buildFunctionList() {

		List<ListItem> list = new ArrayList<>();

		// 機能定義ロード
		final AccountLoader accountLoader = new AccountLoader(this);
		final List<FolderConfig> functions = accountLoader.getFolderConfigs();

		// 機能タイトルロード
		final String[] defaultTitles = {
			ResourceLookup.getTopAlbumText(getApplicationContext()),
			ResourceLookup.getMemoLabelText(getApplicationContext(), false),
			ResourceLookup.getTopAudioText(getApplicationContext()),
			ResourceLookup.getFavoriteRootText(getApplicationContext())
		};

		// Only configurations whose isEnabled() is false are listed. getMode() indexes
		// defaultTitles, so it must be 0 to 3, and mode 2 gives the audio title; any other value
		// throws ArrayIndexOutOfBoundsException.
		for (int j=0; j < functions.size(); j++){
			FolderConfig config = functions.get(j);
			if (!config.isEnabled()){
				ListItem item = new ListItem();
				item.setType(config.getMode());
				item.setTitle(defaultTitles[config.getMode()]);
				item.setDetail(config.resolvePath(getApplicationContext()));
				list.add(item);
			}
		}

		return list;

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//レイアウトのセット
		setContentView(R.layout.setting);

		// プリファレンス
	    settings = new PrefStore(getApplicationContext());

		//ビュー初期化
		setupViews();

		//アクティビティ登録
		RunningActivities.registerActivity(this.getClass().getSimpleName(), this);

		//復元パスワード更新ボタンの設定
		btUpPass = (Button) findViewById(R.id.btnUpPassword);
		// The password button is hidden unless the API version 22 flag is set, but it still gets
		// its listener.
		if (!settings.isApiVersion22()) {
			//復元パスワード作成・更新ボタンを非表示
			btUpPass.setVisibility(View.GONE);
		}
		btUpPass.setOnClickListener(new SettingViewBackupClickListener(this));

		//ID割当ボタンの設定
		btCreateDeviceId = (Button) findViewById(R.id.btnCreateDeviceId);
		if (settings.hasDeviceId()) {
			btCreateDeviceId.setVisibility(View.GONE);
		} else {
			btCreateDeviceId.setVisibility(View.VISIBLE);
		}
		// The handler is registered before the device-id button becomes clickable.
		HandlerHolder.setHandler(handler);
		btCreateDeviceId.setOnClickListener(new SettingViewCreateDeviceListener(this));

		//データ並べ替えボタンの設定
		final Button btnBinderSort = (Button) findViewById(R.id.btnBinderSort);
		// The sort button is hidden when the binder function flag is on.
		if(settings.isFlagOn(settings.getFuncBinder())) {
			btnBinderSort.setVisibility(View.GONE);
		} else {
			btnBinderSort.setVisibility(View.VISIBLE);
		}
		btnBinderSort.setOnClickListener(new SettingViewSortClickListener(this));

		//ユーザー変更ボタンの設定
		Button btLogout = (Button) findViewById(R.id.btnLogout);
		btLogout.setOnClickListener(new SettingViewUserChangeListener(this));

	}

	@Override
	public void onDestroy() {
		// The holder is cleared first so that no key press can reach this activity's handler
		// during teardown.
		HandlerHolder.setHandler(null);
		RunningActivities.unregisterActivity(this.getClass().getSimpleName());
		super.onDestroy();
	}

	/**
	 * 戻るボタン・検索ボタン押下時の処理
	 *
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back sends -1 to the held handler, or closes every registered activity when none is
		// held. Search sends -3 only if a handler is held.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (HandlerHolder.getHandler() != null) {
				HandlerHolder.getHandler().sendEmptyMessage(-1);
			} else {
				RunningActivities.finishAll();
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (HandlerHolder.getHandler() != null) {
				HandlerHolder.getHandler().sendEmptyMessage(-3);
			}
		}
			// Both branches fall through to the default key handling.
			return super.onKeyDown(keyCode, event);
	}

}
