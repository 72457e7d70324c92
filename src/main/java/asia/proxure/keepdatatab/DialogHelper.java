/*
 * Builds and shows the app's alert dialogs, progress dialogs and toasts. Instance methods use the
 * Context given at construction, and the static ones take a Context as a parameter. Button clicks
 * go to small listener objects that are handed this helper. The shown listeners report the user's
 * choice by calling pageListener.onIndexSelected with a fixed index, and report nothing while no
 * listener is set, so setListener has to run before such a dialog is shown. The name-input and
 * selection dialogs are shown first, and then their positive button's View listener is swapped, so
 * a click no longer closes the dialog by itself. Server status codes are mapped to messages in
 * several methods, and 401 leads to a logout instead of a message.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import jp.co.nsw.appnowtab.R;

public class DialogHelper {

	/**
	 * Every instance method builds its dialogs, strings and PrefStore from this context, so it has
	 * to be one that can show dialog windows, such as an Activity.
	 */
	Context context = null;
	/**
	 * Read directly by the listener classes. The shown ones call onIndexSelected with 0 for logout
	 * or OK, 1 for delete and 2 for the logout cancel, and skip the call while this is null.
	 */
	PageIndexListener pageListener = null;
	/**
	 * Set by setDialogCallbacks and package-visible like pageListener, so the listener objects
	 * given this helper can reach it.
	 */
	DialogCallbacks callbacks = null;

	public DialogHelper(Context context) {
		this.context = context;
	}

	// リスナークラスから呼び出すためのアクセサ
	static int getCheckedCount(DialogHelper helper, List<ListItem> list) {
		// Returns 0 for an empty list; a list whose items are checked, unchecked and checked gives
		// 2.
		return helper.countChecked(list);
	}

	// リスナークラスから呼び出すためのアクセサ
	static void applyAllChecked(DialogHelper helper, boolean checked, View view, List<ListItem> list) {
		// The view has to be the inflated app_dialog_list layout, because setAllChecked looks up
		// applist and txtAllSelect inside it.
		helper.setAllChecked(checked, view, list);
	}

	/**
	 * Replaces any earlier listener; passing null turns off every index report from the dialog
	 * buttons.
	 */
	public void setListener(PageIndexListener listener){
		this.pageListener = listener;
	}

	public void setDialogCallbacks(DialogCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * ダイアログの表示位置を設定（横位置は幅の1/4）
	 */
	public static void setDialogPosition(AlertDialog dialog, int width, int y) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// Integer division: a width of 800 gives an x offset of 200, and 803 also gives 200; y is
		// used as given.
		attributes.x = width / 4;
		attributes.y = y;
		window.setAttributes(attributes);
	}

	/**
	 * 全選択状態を一括で設定
	 */
	private void setAllChecked(boolean checked, View view, List<ListItem> list) {
		int i = 0;
		// The model items are updated first because the ListView only holds views for rows on
		// screen. Rows scrolled into view later have no view to flip here.
		for (int j = 0; j < list.size(); j++) {
			list.get(j).setChecked(checked);
		}
		ListView appList = (ListView) view.findViewById(R.id.applist);
		// Each visible row is expected to contain a CheckBox with id checkBox; otherwise the cast
		// fails.
		for (; i < appList.getChildCount(); i++) {
			((CheckBox) appList.getChildAt(i).findViewById(R.id.checkBox)).setChecked(checked);
		}
		TextView txtAllSelect = (TextView) view.findViewById(R.id.txtAllSelect);
		// The label offers the opposite action: after checking all it offers to clear, and after
		// clearing it offers select-all.
		if (checked) {
			txtAllSelect.setText(R.string.all_select_off);
		} else {
			txtAllSelect.setText(R.string.all_on);
		}
	}

	/**
	 * チェック済み項目数を取得
	 */
	private int countChecked(List<ListItem> list) {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * ネットワーク接続チェック
	 */
	public static boolean isNetworkConnected(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if ( null != info ) {
			return ( info.isConnected() );
		}
		return false;
	}

	/**
	 * 文字列 "1" を true と判定
	 */
	public static boolean isTrueFlag(String str){
		// Only the exact string "1" is true; null, "0", " 1" and "true" all give false. Calling
		// equals on the literal keeps a null argument from throwing.
		return ("1".equals(str) ? true : false);
	}
	
	/**
	 * ネットワークエラーダイアログ
	 */
	public static void showNetworkError(Context context){
		showNoticeDialog(context, NewItemKind.NETWORK_NOCON);
	}
	
	/**
	 * 機能制限ダイアログ
	 */
	public static void showFunctionLimitDialog(Context context){
		// The OK button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context)
		.setMessage(R.string.fuction_limiter)
		.setPositiveButton(R.string.btn_com_ok, null)
		.show();
	}
	
	/**
	 * GPS利用確認ダイアログ
	 */
	public static void showGpsConfirmDialog(Context context){
		// Not cancelable, so back or an outside tap cannot close it. The user has to pick either
		// understand, which just closes it, or do-not-show, which runs GpsConfirmOffClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setTitle(R.string.warning_title)
		.setMessage(R.string.confirm_gps_msg)
		.setPositiveButton(R.string.btn_com_understand, null)
		.setNegativeButton(R.string.btn_com_not_display, new GpsConfirmOffClickListener(context))
		.setCancelable(false);
		builder.show();
	}

	/**
	 * 通信中プログレスダイアログ表示
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		// No title, indeterminate and not cancelable; the caller owns the returned dialog and has
		// to dismiss it.
		return ProgressDialog.show(
				context, 
				null, 
				context.getString(R.string.proc_net), 
				true, 
				false);
	}
	
	/**
	 * 名前入力ダイアログ表示
	 */
	public AlertDialog showNameInputDialog(String path, NewItemKind t) {
		// The path doubles as the name, so the extension and the favorite check also come from the
		// path.
		return showNameInputDialog(path, path, t);
	}

	/**
	 * 名前入力ダイアログ表示
	 */
	public AlertDialog showNameInputDialog(String path, String name, NewItemKind t) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.filenameinput, null);

		final TextView txtError = (TextView) view.findViewById(R.id.txtErrMsg);
		final EditText e = (EditText) view.findViewById(R.id.edtInput);

		// The field starts with the path, while only name decides the extension and the length
		// limit below.
		e.setText(path);

		final String ext = FileUtils.getExtension(name);

		InputFilter[] filters = new InputFilter[1];
		// setFilters replaces every filter set by the layout. Favorite names have the extension
		// length taken from the 200 limit, so a 4-character extension leaves 196 characters; other
		// names get the full 200.
		if (FileTypes.isFavorite(name)) {
			filters[0] = new InputFilter.LengthFilter(200 - ext.length());
		} else {
			filters[0] = new InputFilter.LengthFilter(200);
		}
		e.setFilters(filters);

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Kinds not matched below get no icon, title or message, only the input view and the
		// buttons. FILE_RENAME and FOLDER_RENAME share one title and have no message.
		if(t == NewItemKind.NEW_MEMO){
			builder.setIcon(R.drawable.icon_txt);
			builder.setTitle(R.string.btn_com_new);
		}else if(t == NewItemKind.NEW_FOLDER){
			builder.setIcon(R.drawable.ic_tab_folder);
			builder.setTitle(R.string.popMenu_create_folder);
			builder.setMessage(R.string.message_enter_folder_name);
		}else if(t == NewItemKind.NEW_BINDER){
			builder.setTitle(R.string.binder_new_binder);
			builder.setMessage(R.string.binder_new_binder_enter_name);
		}else if(t == NewItemKind.SAVE_PDF){
			builder.setIcon(R.drawable.icon_pdf);
			builder.setTitle(R.string.popMenu_pdf_save);
			builder.setMessage(R.string.pdf_save_message);
		}else if(t == NewItemKind.FILE_RENAME || t == NewItemKind.FOLDER_RENAME){
			builder.setTitle(R.string.popMenu_rename);
		}else if(t == NewItemKind.BINDER_RENAME){
			builder.setTitle(R.string.binder_title_rename_binder);
			builder.setMessage(R.string.binder_rename_binder_enter_new_name);
		}else if(t == NewItemKind.NEW_MYSLIDE){
			builder.setTitle(R.string.pdfpicker_menu_create_slidelist);
			builder.setMessage(R.string.pdfpicker_msg_enter_slidelist_name);
		}

		builder.setView(view);
		// Both builder listeners are there only so the buttons get created; their View listeners
		// are replaced after show.
		builder.setPositiveButton(R.string.btn_com_conf, new NoOpDialogClickA(this));
		builder.setNegativeButton(R.string.btn_com_cancel, new NoOpDialogClickB(this));

		final AlertDialog dialog = builder.create();
		// show has to come before getButton below, which returns null until the dialog has been
		// shown.
		dialog.show();
		setDialogWidth(dialog);
		// Replacing the button's own click listener bypasses the dialog's automatic dismiss, so
		// the dialog stays open unless RenameClickListener closes it. The listener receives the
		// field, the extension, the error label, the kind and the original name.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new RenameClickListener(this, e, ext, txtError, t, name));
		// The negative button gets the same treatment and is handed the dialog itself, because the
		// built-in dismiss no longer runs for it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
				new DismissClickListener(this, dialog));

		return dialog;
	}

	/**
	 * アプリ選択ダイアログ表示
	 */
	public AlertDialog showAppListDialog(List<ListItem> mInfo) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.app_dialog_list, null);

		ItemListAdapter dataAdapter = new ItemListAdapter(context, mInfo);
		dataAdapter.setTextColor(Color.WHITE);

		// The dialog has no buttons and stays cancelable, so it closes by back or an outside tap
		// unless a listener closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_dialog_generic);
		builder.setTitle(ResourceLookup.getSendAppSelectText(context, false));
		builder.setView(view);

		AlertDialog dialog2 = builder.create();
		dialog2.show();

		// These views come from the inflated layout, so they exist whether or not the dialog has
		// been shown. checkApp is made visible here, while showSelectionDialog reuses this layout
		// and leaves it alone.
		CheckBox checkApp = (CheckBox)view.findViewById(R.id.checkApp);
		checkApp.setVisibility(View.VISIBLE);

		TextView checkDescription = (TextView)view.findViewById(R.id.checkDescription);
		checkDescription.setTextColor(Color.LTGRAY);

		// Toggling checkApp passes the description label to CheckToggleListener, and each row tap
		// gets checkApp through ItemCheckClickListener.
		checkApp.setOnCheckedChangeListener(new CheckToggleListener(this, checkDescription));

		final ListView appList = (ListView) view.findViewById(R.id.applist);
		appList.setAdapter(dataAdapter);
		appList.setOnItemClickListener(new ItemCheckClickListener(this, checkApp));

		return dialog2;
	}

	/**
	 * SDカードなしエラー表示
	 */
	public void showNoSdCardDialog() {
		// Not cancelable, so the only way out is OK, which runs SelectFirstOptionListener.
		new AlertDialog.Builder(context)
		.setTitle(R.string.app_name).setMessage(R.string.no_sdcard_msg)
		.setPositiveButton(R.string.btn_com_ok, new SelectFirstOptionListener(this))
		.setCancelable(false)
		.show();
	}

	/**
	 * カスタムメッセージダイアログ表示
	 */
	public void showMessage(int rId) {
		// Not cancelable, and the OK button has no listener, so OK is the only way to close it and
		// nothing is reported.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(rId);
		builder.setPositiveButton(R.string.btn_com_ok, null);
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * エラーメッセージ表示
	 */
	public void showErrorToast(int status, int operationType) {
		// msg stays null for 401, 0 and the default case, which either pass their text another way
		// or show none.
		String msg = null;
		switch (status) {
		// 401 logs out instead of showing a message. 0 shows nothing. Any other code shows the
		// text for operationType.
		case 401:
			// ログアウト
			LoginView.logout(context, 2);
			break;
		// 400 and 98 show fixed texts whatever operationType is. By contrast, status 404 falls to
		// the default case and shows the text that ResourceLookup gives for operationType.
		case 400:
			msg = context.getString(R.string.error_bad_requst_400);
			Toast.makeText(context,	msg, Toast.LENGTH_LONG).show();
			break;
		case 98:
			msg = context.getString(R.string.network_error_ex_css);
			Toast.makeText(context,	msg, Toast.LENGTH_LONG).show();
			break;
		case 0:
			break;
		default:
			// Here operationType selects the message. showError passes -1 for it.
			Toast.makeText(context,	ResourceLookup.getFileOperationErrorId(operationType), Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * メッセージダイアログ表示
	 */
	public void showLoginError(int m, String mMessageHeader) {
		// The header only gates the dialog: null or empty means nothing is shown, and its text
		// never appears, because m is the message.
		if (mMessageHeader == null || "".equals(mMessageHeader))
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Only the no-login message gets a warning title.
		if (m == R.string.no_login_msg) {
			builder.setTitle(R.string.warning_title);
		}
		builder.setMessage(m);
		// Not cancelable, so OK and ExitAppClickListener are the only way out.
		builder.setPositiveButton(R.string.btn_com_ok, new ExitAppClickListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * キャンセル可否を指定してメッセージ表示
	 */
	public void showCancelableMessage(int msg, boolean cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		// OK runs OkClickListener, which reports index 0 to pageListener. When cancel is true,
		// back or an outside tap closes the dialog without that report.
		builder.setPositiveButton(R.string.btn_com_ok, new OkClickListener(this));
		builder.setCancelable(cancel);
		builder.create().show();
	}

	/**
	 * ファイルデータ容量を超えるメッセージ表示
	 */
	public void showOversizeMessage(long fileSize, String location) {
		// The size goes through BigDecimal for FileUtils.formatSize, and location is appended
		// straight after the formatted message with no separator.
		BigDecimal nSize = new BigDecimal(fileSize);
		String mMessage = FileUtils.formatSize(nSize);
		String msg = context.getString(R.string.weblink_oversize_msg, mMessage);
		msg += location;
		new AlertDialog.Builder(context).setMessage(msg)
		.setPositiveButton(R.string.btn_com_ok, null).show();
	}

	/**
	 * ダイアログの幅を設定
	 */
	public void setDialogWidth(AlertDialog dialog){
		WindowManager.LayoutParams dlp = dialog.getWindow().getAttributes();
		int width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
		PrefStore store = new PrefStore(context);
		// The smaller stored screen side caps the width so the dialog fits in either orientation.
		// For example, a 600 px dimension on a 480 by 800 screen gives 480, and on a 720 by 1280
		// screen it stays 600.
		int disp = Math.min(store.getTerminalWidth(), store.getTerminalHeight());
		width = (width > disp ? disp : width);
		dlp.width = width;
		dialog.getWindow().setAttributes(dlp);
	}

	/**
	 * 通知ダイアログ表示
	 */
	public static void showNoticeDialog(Context context, NewItemKind type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Any other type gets a dialog with only an OK button and no title or message.
		if (type == NewItemKind.NETWORK_NOCON) {
			builder.setTitle(R.string.network_errtitle);
			builder.setMessage(R.string.network_errmsg);
		}else if (type == NewItemKind.OVERSIZE_COPY) {
			builder.setTitle(R.string.popMenu_copy);
			builder.setMessage(context.getString(R.string.storage_oversize, context.getString(R.string.action_copy)));
		}
		builder.setPositiveButton(R.string.btn_com_ok, null);
		builder.create().show();
	}
	
	/**
	 * 詳細情報ダイアログ表示
	 */
	public void showDetailDialog(FileItem info) {
		List<ListItem> list = new ArrayList<ListItem>();
		// ファイルまたはフォルダ名を追加
		ListItem titleInfo = new ListItem();
		if (info.isFolder()) {
			titleInfo.setTitle(context.getString(R.string.detail_folder_name));
		} else {
			titleInfo.setTitle(context.getString(R.string.detail_file_name));
		}
		// Each row pairs a label with a detail; the first row shows the result of
		// resolveLocalPath.
		titleInfo.setDetail(info.resolveLocalPath(context));
		list.add(titleInfo);

		// フォルダパスを追加
		ListItem pathInfo = new ListItem();
		pathInfo.setTitle(context.getString(R.string.detail_folder_path));

		// replaceFirst takes a regular expression, so each dot matches any character, and only the
		// first match of each hidden root is swapped for its display name.
		String folderPathDetail = info.getFullPath()
				.replaceFirst("/.Favorite.", "/" + ResourceLookup.getFavoriteRootText(context))
				.replaceFirst("/.Trash.", "/" + ResourceLookup.getTrashFolderName(context))
				.replaceFirst("/.MySlide.", "/" + ResourceLookup.getMySlideRootText(context));
		// The item's full path is the folder it is in (setFromFile, setFromFolder).
		pathInfo.setDetail(folderPathDetail);
		list.add(pathInfo);

		PrefStore prefs = new PrefStore(context);

		//復元元フォルダを追加
		if(info.getFullPath().contains("/.Trash.") && prefs.isApiVersion26() ){
			ListItem originalInfo = new ListItem();
			originalInfo.setTitle(context.getString(R.string.detail_original_location));

			String detailPath = info.getOriginalPath();
			String trash = "";
			String fav = "";
			// Trace: "/FILE/docs/a.txt" loses its last segment to become "/FILE/docs", then
			// "/FOLDER/docs", then the personal root text plus "/docs". "/SHAREFILE/x/b.pdf" ends
			// as the share root text plus "/x". A path with no slash skips all of this and only
			// gets the favorite replacement.
			int nPos2 = detailPath.lastIndexOf("/");
			if (nPos2 != -1) {
				detailPath = detailPath.substring(0, nPos2);

				if(detailPath.startsWith("/FILE")){
					detailPath = detailPath.replaceFirst("/FILE", "/FOLDER");
				}else{
					detailPath = detailPath.replaceFirst("/SHAREFILE", "/SHAREFOLDER");
				}

				// Any path not starting with /FOLDER at this point takes the share branch, whether
				// or not /SHAREFILE was present.
				if(detailPath.startsWith("/FOLDER")){
					trash = ResourceLookup.getPersonalRootText(context);
					detailPath = detailPath.replaceFirst("/FOLDER", trash);
				}else{
					trash = ResourceLookup.getShareRootText(context);
					detailPath = detailPath.replaceFirst("/SHAREFOLDER", trash);
				}
			}
			fav = ResourceLookup.getFavoriteRootText(context);
			detailPath = detailPath.replaceFirst("/.Favorite.", "/" + fav);
			originalInfo.setDetail(detailPath);
			list.add(originalInfo);
		}

		// Folders stop at the name, path and original-location rows, while files get five more
		// rows. The created-date row is filled from getDisplayName(), and the creator name goes in
		// the last-modified row.
		if (!info.isFolder()) {
			ListItem filter = new ListItem();
			filter.setTitle(context.getString(R.string.detail_created_date));
			filter.setDetail(info.getDisplayName());
			list.add(filter);

			filter = new ListItem();

			// Items under the trash label their date as deleted and others as modified; the value
			// is getModified() in both cases.
			filter.setTitle(context.getString(info.getFullPath().contains("/.Trash.")
					 ? R.string.detail_deleted_date
					: R.string.detail_modified_date));

			filter.setDetail(info.getModified());
			list.add(filter);

			filter = new ListItem();
			filter.setTitle(context.getString(R.string.detail_file_size));
			filter.setDetail(info.getFormattedSize());
			list.add(filter);

			filter = new ListItem();
			filter.setTitle(context.getString(R.string.detail_owner_name));
			filter.setDetail(info.getOwnerName());
			list.add(filter);

			filter = new ListItem();
			filter.setTitle(context.getString(R.string.detail_last_modified_name));
			filter.setDetail(info.getCreatorName());
			list.add(filter);
		}

		ItemListAdapter dataAdapter = new ItemListAdapter(context, list);
		dataAdapter.setShowDetail(true);

		AlertDialog.Builder listbuilder = new AlertDialog.Builder(context);
		listbuilder.setTitle(R.string.title_details);
		// The adapter is set with no click listener and the dialog has no buttons, so it is
		// read-only and closes by back or an outside tap.
		listbuilder.setAdapter(dataAdapter, null);
		listbuilder.create().show();
	}

	/**
	 * 確認ダイアログ表示
	 */
	public void showConfirmDialog(String sName, int type) {
		// Types 7, 10, 11, 12, 13 and 14 keep the confirm title with their own message. Any other
		// type gets a delete title built from type1 and a message built from sName.
		String title = context.getString(R.string.confrim_title);
		String msg = "";
		if (type == 7) {
			msg = context.getString(R.string.file_discard_message, sName);

		// バインダーメモ
		} else if (type == 10) {
			msg = context.getString(R.string.bindermemo_memo_delete);

		} else if (type == 11) {
			msg =  context.getString(R.string.delete_message, context.getString(R.string.log_im_name));

		} else if (type == 12 || type == 13){
			msg =  context.getString(R.string.message_move_to_trash);

		} else if (type == 14){
			msg =  context.getString(R.string.message_permanently_delete);
		} else {
			// type1 stays empty for types other than 3, 4, 5, 8 and 9 (type 1, for example), so
			// the delete title is formatted with an empty string.
			String type1 = "";

			if (type == 4) {
				type1 = context.getString(R.string.editing_pbgroup);
			} else if (type == 3) {
				type1 = context.getString(R.string.topapp_phonebook);
			} else if (type == 5) {
				type1 = context.getString(R.string.editing_schedule);
			} else if (type == 9) {
				type1 = context.getString(R.string.bindermemo_binder);
			} else if (type == 8) {
				type1 = context.getString(R.string.type_file);
			}

			title = context.getString(R.string.delete_title, type1);

			// A null sName selects the generic deletes message. For example, type 3 with sName
			// "Report" gives the phonebook delete title and a message naming Report.
			if (sName == null) {
				msg = context.getString(R.string.deletes_message);
			} else {
				msg = context.getString(R.string.delete_message, sName);
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Type 12 labels the positive button as move and adds a neutral delete button that reports
		// index 1. Every type sends positive clicks to SelectFirstOptionListenerD and Cancel to
		// CancelClickListener2, which does nothing.
		builder.setPositiveButton(type == 12
				? R.string.btn_com_move
				: R.string.btn_com_ok, new SelectFirstOptionListenerD(this));

		if (type == 12) {
			builder.setNeutralButton(R.string.action_del, new DeleteClickListener2(this));
		}
		builder.setNegativeButton(R.string.btn_com_cancel, new CancelClickListener2(this));
		// Cancelable: back or an outside tap closes the dialog just as Cancel does.
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * セレクターダイアログ(リスト選択可能)表示
	 */
	public void showSelectionDialog(boolean showDetail, List<ListItem> dataInfo, String title) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Same layout as showAppListDialog, here with the all-select row shown.
		View view = inflater.inflate(R.layout.app_dialog_list, null);

		//全選択ロウ
		FrameLayout selectLayout = (FrameLayout)view.findViewById(R.id.flAllSelect);
			selectLayout.setVisibility(View.VISIBLE);

		//全選択ボタン
		final CheckBox allSelect = (CheckBox)view.findViewById(R.id.cbAllSelect);
		// dataInfo is the one list object handed to the all-select listener, the adapter, its
		// refresher and the confirm listener, so all of them work on the same item objects.
		allSelect.setOnClickListener(new SelectAllClickListener2(this, view, dataInfo));

		//リスト
		final ListView originals = (ListView) view.findViewById(R.id.applist);
		originals.setScrollingCacheEnabled(false);
		originals.setBackgroundColor(Color.WHITE);

		ItemListAdapter dataAdapter = new ItemListAdapter(context, dataInfo);
		dataAdapter.setCheckMode(CheckMode.VISIBLE);
		dataAdapter.setShowDetail(showDetail);
		// SelectAllRefresher receives the list, the view and the all-select box together.
		dataAdapter.setListener(new SelectAllRefresher(this, dataInfo, view, allSelect));
		originals.setAdapter(dataAdapter);

		AlertDialog.Builder listbuilder = new AlertDialog.Builder(context);
		listbuilder.setIcon(R.drawable.ic_dialog_generic);
		listbuilder.setTitle(title);
		listbuilder.setView(view);
		listbuilder.setPositiveButton(ResourceLookup.getConfirmButtonId(), new NoOpDialogClickC(this));
		listbuilder.setNegativeButton(ResourceLookup.getCancelButtonId(), null);

		AlertDialog dialog2 = listbuilder.create();
		dialog2.show();

		// As in showNameInputDialog, the positive listener is replaced after show, so confirming
		// does not dismiss the dialog by itself; ConfirmSelectionListener gets the dialog and the
		// list.
		dialog2.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new ConfirmSelectionListener(this, dialog2, dataInfo));
	}

	/**
	 * プログレスバー表示
	 */
	public ProgressDialog showProgressDialog(int size, boolean isLoad) {
		ProgressDialog progress = new ProgressDialog(context);

		if (isLoad) {
			progress.setMessage(context.getString(R.string.proc_load));
		} else {
			progress.setMessage(context.getString(R.string.proc_net));
		}

		// size is compared with a style constant. STYLE_HORIZONTAL gives a bar from 0 to 100, and
		// any other value keeps the default style and makes the dialog indeterminate.
		if (size == ProgressDialog.STYLE_HORIZONTAL) {
			progress.setProgressStyle(size);
			progress.setIndeterminate(false);
			progress.setMax(100);
			progress.setProgress(0);
		} else {
			progress.setIndeterminate(true);
		}

		// Back cannot close it, but the Cancel button runs CancelFlagListener; the caller owns the
		// returned dialog and dismisses it.
		progress.setCancelable(false);
		progress.setButton(context.getString(R.string.btn_com_cancel),
				new CancelFlagListener(this));
		progress.show();
		
		return progress;
	}

	/**
	 * Webリンク上限数の警告表示
	 */
	public void showWeblinkMaxCountError() {
		new AlertDialog.Builder(context).setTitle(R.string.warning_title)
		.setMessage(R.string.weblink_maxCount_msg)
		.setPositiveButton(R.string.btn_com_ok, null).show();
	}

	public void showErrorDialog(int m) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 99 and -1 map to the network error, 10 to the input error, 11 to the auth server error,
		// 12 to the storage error, 98 to the network exception and 19 to the expired password.
		// Anything else, such as 500, gets the license error.
		if (m == 99 || m == -1) {
			builder.setTitle(R.string.network_errtitle);
			builder.setMessage(R.string.network_errmsg);
		} else if (m == 10) {
			builder.setTitle(R.string.input_error_title);
			builder.setMessage(R.string.input_error_multibyte_char);
		} else if (m == 11) {
			builder.setTitle(R.string.authserver_error_title);
			builder.setMessage(R.string.authserver_error_message);
		} else if (m == 12) {
			builder.setTitle(R.string.storage_errtitle);
			builder.setMessage(R.string.storage_errmsg);
		} else if (m == 98) {
			builder.setTitle(R.string.network_errtitle);
			builder.setMessage(R.string.network_error_ex_css);
		} else if (m == 19){
			builder.setTitle(R.string.lisence_error_title);
			builder.setMessage(R.string.password_has_expired);
		} else {
			builder.setTitle(R.string.lisence_error_title);
			builder.setMessage(R.string.lisence_error_message);
		}
		builder.setPositiveButton(R.string.btn_com_ok, null);
		builder.create().show();
	}

	public void showReadonlyDialog(String sFullName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The name is joined directly to the read-only text. Open runs SelectFirstOptionListenerB,
		// and Cancel runs SelectThirdOptionListener.
		builder.setMessage(sFullName + ResourceLookup.getReadonlyOpenText(context));
		builder.setPositiveButton(ResourceLookup.getOpenButtonId(), new SelectFirstOptionListenerB(this));
		builder.setNegativeButton(ResourceLookup.getCancelButtonId(), new SelectThirdOptionListener(this));
		builder.create().show();
	}

	/**
	 * Only showLogoutConfirm sets this, replacing any earlier dialog, and only dismissDialog uses
	 * it.
	 */
	private AlertDialog currentDialog = null;
	public void showLogoutConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.warning_title));
		builder.setMessage(context.getString(R.string.remind_sign_out));
		// Logout reports index 0 and Cancel reports index 2 through pageListener.
		builder.setPositiveButton(R.string.btn_logout, new LogoutClickListener(this));
		builder.setNegativeButton(ResourceLookup.getCancelButtonId(), new SecondaryClickListener(this));
		currentDialog = builder.create();
		currentDialog.show();
	}

	public void showDisposeDialog(int type) {
		String title;
		String msg;
		String t = "";
		// Types with no match here, such as 7, leave t empty in the formatted title and message.
		if (type == 0) {
			t = context.getString(R.string.topapp_audio);
		} else if (type == 1) {
			t = context.getString(R.string.btn_memo);
		} else if (type == 4) {
			t = context.getString(R.string.editing_pbgroup);
		} else if (type == 3) {
			t = context.getString(R.string.topapp_phonebook);
		} else if (type == 5) {
			t = context.getString(R.string.editing_schedule);
		} else if (type == 2) {
			t = context.getString(R.string.disp_image_title);
		} else if (type == 6) {
			t = context.getString(R.string.disp_pdf_title);
		} else if (type == 11) {
			t = context.getString(R.string.top_chat);
		}

		title = context.getString(R.string.editing_dispose_title, t);
		msg = context.getString(R.string.editing_dispose_msg, t);

		// Type 10 replaces both texts with the binder-note warning; type 11 keeps the chat title
		// and swaps only the message.
		if (type == 10) {
			title = context.getString(R.string.warning_title);
			msg = context.getString(R.string.binder_note_discard_edits);
		}else if(type == 11){
			msg = context.getString(R.string.chat_discard_edits);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Dispose runs SelectFirstOptionListenerC, and Cancel goes to NoOpDialogClickD.
		builder.setPositiveButton(R.string.btn_com_dispose, new SelectFirstOptionListenerC(this));
		builder.setNegativeButton(R.string.btn_com_cancel, new NoOpDialogClickD(this));
		builder.setCancelable(true);
		builder.create().show();
	}

	public void showHttpError(int nStatus, boolean isAT) {
		// 401 logs out with no message. Other statuses map to a text that is shown as a toast when
		// isAT is true, and otherwise in an OK dialog.
		if (nStatus == 401) {
			// ログアウト
			LoginView.logout(context, 2);
		} else {
			// The -1 is always replaced, because every branch below assigns msg.
			int msg = -1;
			if (nStatus == 400) {
				msg = R.string.error_bad_requst_400;
			} else if (nStatus == 404) {
				msg = R.string.pdf_file_deleted;
			} else if (nStatus == 409) {
				// For 409 the text also depends on isAT: false gives the changed-while-viewing
				// text in a dialog.
				msg = isAT ? R.string.pdf_file_changed : R.string.pdf_file_changed_while_viewing;
			} else if (nStatus == 98) {
				msg = R.string.network_error_ex_css;
			} else {
				msg = R.string.pdf_server_error;
			}

			if (isAT) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} else {
				new AlertDialog.Builder(context).setMessage(msg)
						.setPositiveButton(R.string.btn_com_ok, null).show();
			}
		}
	}

	public void dismissDialog() {
		// Any exception is swallowed, including the one thrown while currentDialog is still null
		// before showLogoutConfirm has run, so the call then does nothing.
		try{
			currentDialog.dismiss();
		}catch(Exception e){

		}
	}

	public void showError(int status) {
		// Same status handling as showErrorToast: 401 logs out, 400 and 98 get fixed texts, and 0
		// is silent.
		showErrorToast(status, -1);
	}

	public void showLicenseError(int m) {

		if (m == 403) {
			// 403は401として扱う
			m = 401;
		}

		String msg = null;
		// Unlike showErrorToast, no code is silent here: 0 falls to the default case and shows the
		// license error. 507 shows the storage oversize text.
		switch (m) {
		case 401:
			// ログアウト
			LoginView.logout(context, 2);
			break;
		case 507:
			Toast.makeText(context,	ResourceLookup.getStorageOversizeText(context), Toast.LENGTH_LONG).show();
			break;
		case 98:
			msg = context.getString(R.string.network_error_ex_css);
			Toast.makeText(context,	msg, Toast.LENGTH_LONG).show();
			break;
		default:
			msg = context.getString(R.string.lisence_error_message);
			Toast.makeText(context,	msg, Toast.LENGTH_LONG).show();
			break;
		}

	}
	
}
