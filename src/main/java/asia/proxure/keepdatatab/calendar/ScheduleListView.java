/*
 * ListView that shows schedule entries and owns the single schedule dialog used to create, edit,
 * view shared, or view read-only entries. setSchList fills the list through ScheduleListAdapter,
 * and row and menu clicks come back through small listener classes that read and write this view's
 * package fields. showScheduleDialog inflates and binds the dialog, fills it from an entry, and
 * loads the busyo list for modes 0 and 2. saveSchedule validates the input, writes it into
 * scheduleItem and starts ScheduleCountThread. Background work reports through resultCode, handler
 * and the end runnables, which close the lazily created shared progressDialog and notify
 * threadEndListener.
 */
package asia.proxure.keepdatatab.calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.ListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.nsw.appnowtab.R;

public class ScheduleListView extends ListView {

	/**
	 * The one schedule dialog; it is null when none is showing. showScheduleDialog builds a new
	 * dialog only while this is null, and dismissDialog sets it back to null.
	 */
	private AlertDialog dialog;

	private Button positiveButton;
	private Button negativeButton;
	Button startTimeButton;
	Button endTimeButton;
	private CheckBox alldayCheckBox;
	/**
	 * mode decides which widgets setDialogViewStatus disables, and whether the range and busyo
	 * values are saved by saveSchedule and compared by hasChanges.
	 */
	int mode = 0; //0:new, 2:editable, 3:shared, 4:read only

	private EditText eventEditText;
	private EditText placeEditText;
	private Spinner spinnerRange;
	Spinner busyoSpinner1;
	Spinner busyoSpinner2;
	Spinner busyoSpinner3;
	private TextView shareRangeDetail;
	CheckBox shareCheckBox;

	private TextView emptyView = null;
	/**
	 * Entry shown in the dialog; saveSchedule writes the edited values straight into this object.
	 */
	asia.proxure.net.ScheduleEntry scheduleItem = null;

	Calendar originalStartTime = null;
	/**
	 * Working copies of the start and end. They are taken from the entry in showScheduleDialog,
	 * changed by DateTimePickedListener, and written back on save.
	 */
	Calendar startTime = null;
	Calendar endTime = null;
	/**
	 * Positions recorded by BusyoListCallback when the spinners are filled; they stay 0 if the
	 * list never arrives.
	 */
	int selectedBusyo1 = 0;
	int selectedBusyo2 = 0;
	int selectedBusyo3 = 0;
        Context context;
	/**
	 * The entry's shared flag when the dialog opened; hasChanges compares the checkbox against it.
	 */
	private boolean initialShareFlag = true;

	@SuppressWarnings("rawtypes")
	static List busyoList;

	/**
	 * Preference store. Its calendar function flag, when on, opens entries read-only and skips
	 * downloading the list.
	 */
	asia.proxure.keepdatatab.util.PrefStore dataAccess = null;
        
	public ScheduleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		dataAccess = new asia.proxure.keepdatatab.util.PrefStore(this.context);
		this.setItemsCanFocus(true);
		// A cache color hint of 0 is fully transparent. emptyView is prepared here but only added,
		// as a header, by setSchList when the list is empty.
		setCacheColorHint(0x00000000);
		emptyView = new TextView(this.context);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(this.context.getString(R.string.sch_no_event));
	}
        
	/**
	 * A single instance is shared by the event and place fields.
	 */
	private OnTouchListener focusOnTouchListener = new FocusOnTouchListener(
			this);

	/**
	 * Maps a spinner position to a busyo code. Position 0 is the blank row and gives "", and so
	 * does a null busyoList. For example, position 2 gives the code of busyoList item 1.
	 */
	private String getBusyoCode(int position) {
		String code = "";
		if (position > 0)
			if (busyoList == null)
				code = "";
			else {
				asia.proxure.keepdatatab.FileItem file = (asia.proxure.keepdatatab.FileItem) busyoList
						.get(position - 1);
				code = file.getCode();
			}
		return code;
	}

        // 操作メニュー
	List buildMenuItems(asia.proxure.net.ScheduleEntry item) {
		// Item types must match the switch in MenuItemSelectListener. An editable entry gets an
		// edit item (5) and a delete item (7). Any other entry gets only type 5, titled as edit
		// when shared and as display otherwise.
		List items = new ArrayList();
		if (item.isEditable()) {
			ListItem item2 = new ListItem();
			item2.setType(5);
			item2.setTitle(asia.proxure.keepdatatab.util.ResourceLookup.getEditMenuText(context, false));
			items.add(item2);
			item2 = new ListItem();
			item2.setType(7);
			item2.setTitle(asia.proxure.keepdatatab.util.ResourceLookup.getDeleteActionText(context));
			items.add(item2);
		}
		else {
			ListItem item3 = new ListItem();
			item3.setType(5);
			if (item.isShared())
				item3.setTitle(asia.proxure.keepdatatab.util.ResourceLookup.getEditMenuText(context, false));
			else
				item3.setTitle(asia.proxure.keepdatatab.util.ResourceLookup.getDisplayMenuText(context, false));
			items.add(item3);
		}
		return items;
	}

        // 保存
	final void saveSchedule() {
		// Checks run in order: network, then time order (skipped for all-day entries), then a
		// non-empty event, then the busyo choice for range 1. Each failure shows a toast and
		// returns before the thread starts.
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
		} else {
			if (!alldayCheckBox.isChecked()) {
				if (startTime.compareTo(endTime) > 0) {
					Toast.makeText(context,
							R.string.sch_input_date_error, Toast.LENGTH_LONG)
							.show();
					return;
				}
			}

			// Calendar.MONTH is zero-based, hence the +1; January (0) is stored as month 1.
			scheduleItem.setStartYear(asia.proxure.keepdatatab.util.FileUtils.formatYear(
					startTime.get(Calendar.YEAR)));
			scheduleItem.setStartMonth(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					startTime.get(Calendar.MONTH) + 1));
			scheduleItem.setStartDay(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					startTime.get(Calendar.DATE)));
			scheduleItem.setStartHour(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					startTime.get(Calendar.HOUR_OF_DAY)));
			scheduleItem.setStartMinute(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					startTime.get(Calendar.MINUTE)));
			scheduleItem.setEndYear(asia.proxure.keepdatatab.util.FileUtils.formatYear(
					endTime.get(Calendar.YEAR)));
			scheduleItem.setEndMonth(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					endTime.get(Calendar.MONTH) + 1));
			scheduleItem.setEndDay(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					endTime.get(Calendar.DATE)));
			scheduleItem.setEndHour(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(endTime
					.get(Calendar.HOUR_OF_DAY)));
			scheduleItem.setEndMinute(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					endTime.get(Calendar.MINUTE)));
			scheduleItem.setAllDay((alldayCheckBox.isChecked() ? "1" : "0"));
			String event = eventEditText.getText().toString();

			if ("".equals(event)) {
				Toast.makeText(context, R.string.sch_event_error, Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				scheduleItem.setEvent(event);
			}
			scheduleItem.setPlace(placeEditText.getText().toString());

			if (mode == 0 || mode == 2) { // 入力・変更時のみ設定が必要
				// The range is the spinner position as a string ("0", "1" or "2"), matching the
				// order of the labels that showScheduleDialog builds. Range "1" requires at least
				// one busyo spinner to be off its blank row.
				String range = String.valueOf(spinnerRange
						.getSelectedItemPosition());
				if ("1".equals(range)) {
					if (busyoSpinner1.getSelectedItemPosition() == 0
							&& busyoSpinner2.getSelectedItemPosition() == 0
							&& busyoSpinner3.getSelectedItemPosition() == 0) {
						Toast.makeText(context,
								R.string.sch_input_busyo_error, Toast.LENGTH_LONG)
								.show();
						return;
					}
				}
				scheduleItem.setShareRange(range);

				scheduleItem.setBusyo1(getBusyoCode(busyoSpinner1
						.getSelectedItemPosition()));
				scheduleItem.setBusyo2(getBusyoCode(busyoSpinner2
						.getSelectedItemPosition()));
				scheduleItem.setBusyo3(getBusyoCode(busyoSpinner3
						.getSelectedItemPosition()));
			}

			// The shared flag is written in every mode, unlike the range and busyo values.
			scheduleItem.setShared((shareCheckBox.isChecked() ? "1" : "0"));

			// An already-open progress dialog is reused; a completion runnable closes it and sets
			// it back to null.
			if (progressDialog == null)
				progressDialog = DialogHelper.createProgressDialog(context);
			Thread thread;
			thread = new ScheduleCountThread(this);
			thread.start();
		}
	}

        // ダイアログ内のビュー取得
	private void bindViews(View layout) {
		// Rebinds all the dialog widget fields to the given layout, so it must run before anything
		// touches them. The event and place fields start unfocusable, and FocusOnTouchListener
		// makes them focusable on the first touch.
		startTimeButton = (Button) layout.findViewById(R.id.btnStartTime);
		endTimeButton = (Button) layout.findViewById(R.id.btnEndTime);
		alldayCheckBox = (CheckBox) layout.findViewById(R.id.ckAllday);
		eventEditText = (EditText) layout.findViewById(R.id.etEvent);
		eventEditText.setFocusable(false);
		eventEditText.setOnTouchListener(focusOnTouchListener);
		placeEditText = (EditText) layout.findViewById(R.id.etPlace);
		placeEditText.setFocusable(false);
		placeEditText.setOnTouchListener(focusOnTouchListener);
		spinnerRange = (Spinner) layout.findViewById(R.id.spinnerRange);
		busyoSpinner1 = (Spinner) layout.findViewById(R.id.spinnerBusyo1);
		busyoSpinner2 = (Spinner) layout.findViewById(R.id.spinnerBusyo2);
		busyoSpinner3 = (Spinner) layout.findViewById(R.id.spinnerBusyo3);

		shareRangeDetail = (TextView) layout.findViewById(R.id.shareRangeDetail);
		shareCheckBox = (CheckBox) layout.findViewById(R.id.shareCheckBox);
	}

	DatePicker datePicker;
	TimePicker timePicker;

	/**
	 * Builds a picker dialog preset to the given calendar, in 24-hour view. The pickers are kept
	 * in fields because DateTimePickedListener reads them when OK is pressed. The title differs
	 * when the target is not the start button. Cancel has no handler, and the dialog cannot be
	 * cancelled in any other way, so only its two buttons close it.
	 */
	void showDateTimePicker(Calendar calendar, int targetButtonId) {

		// settings
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.datetimepicker, null);

		datePicker = (DatePicker) layout.findViewById(R.id.DatePicker);
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				null);
		timePicker = (TimePicker) layout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		int titleId = R.string.sch_input_time;
		if (targetButtonId != R.id.btnStartTime) {
			titleId = R.string.sch_input_end_time;
		}

		// create dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.titleicon);
		builder.setTitle(titleId);
		builder.setView(layout);
		builder.setPositiveButton(R.string.btn_com_ok, new DateTimePickedListener(
				this, targetButtonId));
		builder.setNegativeButton(R.string.btn_com_cancel, null);
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * A read-only dialog (mode 4) closes at once. Otherwise a discard confirmation appears only
	 * when hasChanges finds an edit, and DismissCallback closes the dialog if it is confirmed.
	 */
	final void onCloseRequested() {
		if (mode == 4) {
			dismissDialog();
		} else if (hasChanges()) {
			DialogHelper dialogs = new DialogHelper(context);
			dialogs.setListener(new DismissCallback(this));
			dialogs.showDisposeDialog(5);
		} else {
			dismissDialog();
		}
	}

	/**
	 * The mode starts as 4 (read-only). Only when the calendar function flag is off does an
	 * editable entry get 2, or a shared one 3. This local variable shadows the field, which
	 * showScheduleDialog sets.
	 */
	final void openSchedule(asia.proxure.net.ScheduleEntry item) {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
		} else {
			int mode = 4;
			
			if (!dataAccess.isFlagOn(dataAccess.getFuncCalendar())) {
				if (item.isEditable()) {
					mode = 2;
				} else if (item.isShared()) {
					mode = 3;
				}
			}
			
			showScheduleDialog(mode, item);
		}
	}

	/**
	 * Setting the field to null lets the next showScheduleDialog build a fresh dialog; later calls
	 * do nothing while it is null.
	 */
	final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
                        dialog = null;
		}
	}

	/**
	 * pendingItem keeps the entry for ScheduleDeleteThread, which DeleteConfirmCallback starts
	 * once the user confirms the dialog titled with the event name.
	 */
	final void requestDelete(asia.proxure.net.ScheduleEntry item) {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
		} else {
			pendingItem = item;
			DialogHelper dialogs = new DialogHelper(context);
			dialogs.setListener(new DeleteConfirmCallback(this));
			dialogs.showConfirmDialog(pendingItem.getEvent(), 5);
		}
	}

	/**
	 * Returns true at the first difference it finds. Times are compared as "yyyy/MM/dd HH:mm"
	 * strings against the button labels, so precision is one minute. The range and busyo values
	 * count only in modes 0 and 2, and the share checkbox counts only when the range is not 0. For
	 * a new entry, showScheduleDialog has already written the default times into the item, so
	 * untouched times compare equal.
	 */
	private boolean hasChanges() {
		Calendar start = scheduleItem.getStartCalendar();
		if (scheduleItem.isAllDay() != alldayCheckBox.isChecked()) {
			return true;
		} else if (!asia.proxure.keepdatatab.util.FileUtils.formatDate("yyyy/MM/dd HH:mm",
                        start.getTimeInMillis()).equals(
				startTimeButton.getText().toString())) {
			return true;
		} else if (!asia.proxure.keepdatatab.util.FileUtils.formatDate("yyyy/MM/dd HH:mm", scheduleItem
				.getEndCalendar().getTimeInMillis()).equals(
				endTimeButton.getText().toString())) {
			return true;
		} else if (!scheduleItem.getPlace().equals(placeEditText.getText().toString())) {
			return true;
		} else if (!scheduleItem.getEvent().equals(eventEditText.getText().toString())) {
			return true;
		} else if ((mode == 0 || mode == 2)) {
			if (!scheduleItem.getShareRange().equals(
					String.valueOf(spinnerRange.getSelectedItemPosition()))) {
				return true;
			} else if (selectedBusyo1 != busyoSpinner1
					.getSelectedItemPosition()) {
				return true;
			} else if (selectedBusyo2 != busyoSpinner2
					.getSelectedItemPosition()) {
				return true;
			} else if (selectedBusyo3 != busyoSpinner3
					.getSelectedItemPosition()) {
				return true;
			} else if (spinnerRange.getSelectedItemPosition() != 0) {
				if (initialShareFlag != shareCheckBox.isChecked()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The loaded list is delivered to BusyoListCallback, which fills the spinners.
	 */
	private void getBusyoList() {
		ScheduleListController controller = new ScheduleListController(context);
		controller.reload();
		ScheduleLoadListener listener = new BusyoListCallback(this);
		controller.setListener(listener);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setDialogViewStatus(int status) {
		if (scheduleItem.isAllDay()) { // 終日の場合
			// 開始・終了時刻を変更できないようにする
			startTimeButton.setEnabled(false);
			endTimeButton.setEnabled(false);
		}
		if (status == 3 || status == 4) {
			// 共有を認識して、オプションを非表示にする
			spinnerRange.setEnabled(false);
			spinnerRange.setVisibility(View.GONE);
			shareRangeDetail.setVisibility(View.VISIBLE);
			shareCheckBox.setEnabled(false);
		} else {
			shareRangeDetail.setVisibility(View.GONE);
		}
		if (status == 4) {
			positiveButton.setEnabled(false);
			startTimeButton.setEnabled(false);
			endTimeButton.setEnabled(false);
			alldayCheckBox.setEnabled(false);
			eventEditText.setEnabled(false);
			eventEditText.setFocusable(false);
			placeEditText.setEnabled(false);
			placeEditText.setFocusable(false);
		}
	}

	final void setSchList(List calendars) {
		// The empty-text header is added at most once, by checking the header count, and is
		// removed as soon as there are items.
		if (calendars.size() == 0) {
			if (getHeaderViewsCount() == 0)
				addHeaderView(emptyView, "", false);
		} else {
			if (getHeaderViewsCount() > 0)
				removeHeaderView(emptyView);
		}

		// The first call creates the adapter and attaches the click listeners; later calls reuse
		// that adapter and only swap in the new items.
		if (getAdapter() == null || scheduleAdapter == null) {
			scheduleAdapter = new ScheduleListAdapter(this, context, calendars);
			setOnItemClickListener(new ScheduleItemClickListener(this));
			scheduleAdapter.setRowListener(new ItemMenuListener(this));
			setAdapter(scheduleAdapter);
		} else {
			scheduleAdapter.setItems(calendars);
			scheduleAdapter.notifyDataSetChanged();
		}
	}

	/********************************
	 * 予定ダイアログの表示 　 mode=0:新規入力 2:編集可 3:共有 4:参照のみ
	 ********************************/
	public void showScheduleDialog(int mode, asia.proxure.net.ScheduleEntry item) {

		// settings
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.scheduleinput, null);

		// A new dialog is built only when none is open. Mode 3 appends the owner's name to the
		// title, and mode 4 replaces the title with a read-only label plus the owner's name.
		if (dialog == null) {
			String title = context.getString(R.string.sch_input_title);

			if (mode == 3) { // 共有をみる場合
				title = title + " " + context.getString(R.string.input_otheruser)
						+ item.getOwnerName();
			}
			if (mode == 4) { // 参照のみの場合
				title = context.getString(R.string.input_readonly)
						+ (item.getOwnerName());
			}

			// create dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.titleicon);
			builder.setTitle(title);
			builder.setView(layout);
			builder.setPositiveButton(R.string.btn_com_save,
					new EmptyClickListener(this));
			builder.setNegativeButton(R.string.btn_com_cancel,
					new ScheduleDialogDismissListener(this));
			builder.setCancelable(false);
			dialog = builder.create();
			dialog.show();
			new DialogHelper(context).setDialogWidth(dialog);
			// Adjust-resize lets the dialog shrink when the soft keyboard opens.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		bindViews(layout);
		// getButton returns the buttons only after the dialog has been shown, which happens before
		// this point on the create path.
		positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

		this.mode = mode;
		originalStartTime = item.getStartCalendar();

		scheduleItem = item;
		if (mode != 0) {
			alldayCheckBox.setChecked(item.isAllDay());
			eventEditText.setText(item.getEvent());
			placeEditText.setText(item.getPlace());
			shareRangeDetail.setText(item.getShareRangeDetail());
		} else { // 入力の場合はここで初期値設定
			// Defaults for a new entry: the start keeps the given hour with minute 0, and the end
			// is one hour later on the same day. At hour 23 the end equals the start hour. For
			// example, a start of 09:40 gives 09:00–10:00, and 23:10 gives 23:00–23:00.
			Calendar calendar = item.getStartCalendar();
			item.setStartYear(asia.proxure.keepdatatab.util.FileUtils.formatYear(
					calendar.get(Calendar.YEAR)));
			item.setStartMonth(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					calendar.get(Calendar.MONTH) + 1));
			item.setStartDay(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					calendar.get(Calendar.DATE)));
			item.setStartHour(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
					calendar.get(Calendar.HOUR_OF_DAY)));
			item.setStartMinute("0");
			item.setEndYear(item.getStartYear());
			item.setEndMonth(item.getStartMonth());
			item.setEndDay(item.getStartDay());
			if (Integer.valueOf(item.getStartHour()).intValue() < 23) {
				item.setEndHour(asia.proxure.keepdatatab.util.FileUtils.formatTwoDigits(
						calendar.get(Calendar.HOUR_OF_DAY) + 1));
			} else {
				item.setEndHour(item.getStartHour());
			}
			item.setEndMinute("0");
		}

		setDialogViewStatus(mode);

		// Read after the defaults are written, so for mode 0 the buttons show the rounded times.
		startTime = item.getStartCalendar();
		startTimeButton.setText(asia.proxure.keepdatatab.util.FileUtils.formatDate("yyyy/MM/dd HH:mm",
				startTime.getTimeInMillis()));
		startTimeButton.setOnClickListener(new StartTimeClickListener(this));

		endTime = item.getEndCalendar();
		endTimeButton.setText(asia.proxure.keepdatatab.util.FileUtils.formatDate("yyyy/MM/dd HH:mm",
				endTime.getTimeInMillis()));
		endTimeButton.setOnClickListener(new EndTimeClickListener(this));

		// 終日指定チェックボックスの設定
		alldayCheckBox.setOnCheckedChangeListener(new AllDayCheckListener(this));

		// スピナー設定
		String[] spArray = new String[] {
				asia.proxure.keepdatatab.util.ResourceLookup.getShareRangeText(context, "0"),
				asia.proxure.keepdatatab.util.ResourceLookup.getShareRangeText(context, "1"),
				asia.proxure.keepdatatab.util.ResourceLookup.getShareRangeText(context, "2") };
		// The labels for range codes "0", "1" and "2" are in that order, so a spinner position
		// equals the code. The entry's share range must therefore parse to 0, 1 or 2.
		ArrayAdapter adapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, spArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRange.setAdapter(adapter);
		spinnerRange.setSelection(Integer.valueOf(item.getShareRange()).intValue());

		LinearLayout view = (LinearLayout) layout.findViewById(R.id.llBusyo);
		spinnerRange.setOnItemSelectedListener(new ShareRangeSelectedListener(
				this, view));
		shareCheckBox.setChecked(item.isShared());
		initialShareFlag = item.isShared();

		// 初期設定
		if ("0".equals(item.getShareRange())) {
			shareCheckBox.setVisibility(View.GONE);
		} else {
			shareCheckBox.setVisibility(View.VISIBLE);
		}

		// Listeners set directly on the buttons replace AlertDialog's own handling, which would
		// dismiss the dialog. This keeps the dialog open when validation fails or a discard needs
		// confirming.
		positiveButton.setOnClickListener(new SaveClickListener(this));
		negativeButton.setOnClickListener(new CloseClickListener(this));

		// Only editable modes load the busyo list, since the spinners matter only there.
		if (this.mode == 0 || this.mode == 2) { // 登録・変更時は部署スピナーの設定が必要
			getBusyoList();
		}

	}

	ProgressDialog progressDialog = null;
	/**
	 * A Handler built with no arguments binds to the constructing thread's Looper, so worker
	 * threads can post the end runnables back to that thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Set by the worker threads; 0 means success, and 401 triggers the special handling in the end
	 * runnables.
	 */
	int resultCode = 0;
	final Runnable reloadRunnable = new ScheduleListRefreshTask(this);
	List scheduleList = null;
	ScheduleListAdapter scheduleAdapter = null;

	/**
	 * When the calendar function flag is off, the list is downloaded on ScheduleListLoadThread
	 * behind the progress dialog. When it is on, an empty list is shown at once, which puts up the
	 * empty-text header.
	 */
	public void getScheduleList() {
		if (!dataAccess.isFlagOn(dataAccess.getFuncCalendar())) {
			// スケジュールダウンロード

			if (progressDialog == null)
				progressDialog = DialogHelper.createProgressDialog(context);
			Thread thread;
			thread = new ScheduleListLoadThread(this);
			thread.start();
		} else {
			scheduleList = new ArrayList();
			setSchList(scheduleList);
		}
	}

	/**
	 * Optional; the end runnables call it with 0 only after a successful load or save.
	 */
	SelectionListener threadEndListener = null;

	public void setThreadEndListener(SelectionListener listener) {
		this.threadEndListener = listener;
	}

	// 完了状態の通知
	final Runnable listLoadEndRunnable = new ListLoadEndRunnable(this);
	/**
	 * Set by requestDelete; this is the entry the delete thread works on.
	 */
	asia.proxure.net.ScheduleEntry pendingItem = null;

	final Runnable listSaveEndRunnable = new ListSaveEndRunnable(this);

}
