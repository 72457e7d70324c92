/*
 * Runs the calendar screen: a 42-cell month grid, a title, and three lists (schedule, integrated
 * log, file) of which only one is visible at a time. onCreate looks up views, picks the date to
 * show and calls setDate, which stores it in static fields and starts a CalendarLayoutThread when
 * a name is configured. markDaysWithEvents asks WebApiClient for the previous, current and next
 * month's schedules and flags morning or afternoon on the matching cells, leaving any server error
 * in errorCode. The static year, month and day outlive the activity, so a recreated screen reopens
 * on the last date. onDestroy clears the handler, empties the temp directory and unregisters the
 * activity.
 */
package asia.proxure.keepdatatab.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.TabMain;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.ScheduleEntry;
import asia.proxure.net.WebApiClient;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.nsw.appnowtab.R;

public class CalendarView extends Activity {

    /* マーク対象の月数(先月・今月・来月) */
	private final int fixedCount = 3;

	/** 選択・日付クリックで指定されたカレンダー位置の情報 */
	public static int currentYear = 0;
    /**
     * Zero-based, as Calendar.MONTH returns it, so every formatter here adds 1 first.
     */
    public static int currentMonth = 0;
    public static int currentDay = 0;
    public static TabMain tabMain;

    /**
     * showMonthPicker and createSchedule read this without a null check, so a cell must be
     * selected before either runs.
     */
    CalDateView selectedDate = null;

	/** カレンダーを構成するCalDateViewの配列 */
    CalDateView[] calDateViews;
    /** 年月のタイトル */
    private TextView yearMonthText;

    /** 月タイトル */
    TextView monthTitleText;

    /** スケジュール一覧ビューと切替ボタン */
    ScheduleListView scheduleListView;

    /** 統合ログ一覧ビュー */
    IntegratedListView integratedListView;
    
    /** ファイル一覧ビュー */
    ListView fileListView;

    /**
     * Its text is set to R.string.btn_event whenever the schedule list is shown.
     */
    Button changeMenuButton;

    /**
     * Holds the dialog from the latest showMonthPicker call; each call replaces it.
     */
    AlertDialog monthDialog = null;

    /** 先月カレンダーの先頭位置 */
    int firstWeekOffset = 0;

    /** 今月カレンダーの先頭位置 */
    int monthLength = 0;

    /** 選択されたCalDateViewの配列における位置 */
    int selectedIndex = 0;

    /**
     * スケジュール情報取得時の処理ダイアログ.
     */
    ProgressDialog progressDialog = null;

    /**
     * Created while the activity is built, so it is tied to the UI thread's looper and can post
     * work back to it.
     */
    final Handler handler = new Handler();

    /**
     * Written by markDaysWithEvents: reset to 0 for each month, then set to the first non-404
     * status that stops the loop.
     */
    int errorCode = 0;

	/** アプリのデータベース操作クラス */
	PrefStore database = null;
    /**
     * Kept so onDestroy can clear its temp directory.
     */
    private AppBean appBean;

	/**
	 * Built lazily in refreshList and then reused; only its listener changes between calls.
	 */
	private ScheduleListController monthLoader = null;

	/** 取得されたデータ一覧を格納する変数 */
	List eventList = null;

	/** 更新の設定 */
	final Runnable refreshTask = new CalendarRefreshTask(this);
	/**
	 * Both tasks keep a reference to this activity.
	 */
	final Runnable reloadTask  = new RefreshCalendarTask(this);


	/**
	 * m is 1-based. With m 4 the Japanese form is the year, the year suffix, 4 and the month
	 * suffix; other languages get the month label for 4, a space, then the year.
	 */
	private String formatMonthTitle(int y, int m) {
	    // Only language codes are compared, so any Japanese country variant gets the Japanese
	    // form.
	    String account = Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage())
    		? new StringBuilder().append(y).append(      getString(R.string.year)).append(m).append(getString(R.string.month)).toString()
    		: new StringBuilder().append(FileUtils.getMonthLabel(m)).append(" ").append(y).toString();
	    return account;
	}

	/** ビューの初期化. */
	private void initViews() {
		LinearLayout layout   = (LinearLayout) findViewById(R.id.llSchTitleBar);
		// Only the ENET build gets the calendar header background.
		if( AppSettings.mode == BuildType.ENET )
			layout.setBackgroundResource( R.drawable.header_calendar );     

		monthTitleText = (TextView) findViewById(R.id.tvMDTitle);
		scheduleListView = (ScheduleListView) findViewById(R.id.lv_schedule);
	    // The callback runs when the schedule list's worker thread ends.
	    scheduleListView.setThreadEndListener(new CalendarRefreshCallback(this));
		integratedListView = (IntegratedListView) findViewById(R.id.lv_log);
		fileListView = (ListView) findViewById(R.id.lv_file);
		// All five views must be looked up before showScheduleList, which sets three visibilities
		// and the button text.
		changeMenuButton = (Button) findViewById(R.id.btnChangeMenu);


	    // 初期表示はスケジュール一覧である
	    showScheduleList();
	    // メニュー切り替えボタンにイベントリスナとして登録する.
		changeMenuButton.setOnClickListener(new ViewModeMenuClickListener(this));
	}

	/**
	 * 一覧の最新化を行う.
	 * @param viewMode 画面表示モード
	 */
	 final void refreshList( int viewMode ) {
		// クラス未定義の場合生成

		// 一覧設定更新
		if (this.monthLoader == null) {
			this.monthLoader = new ScheduleListController(this);
		}
		// Replaced on each call so the loader reports back with the viewMode of this request.
		this.monthLoader.setListener(new ViewModeListener(this, viewMode));

		// Month is shifted to 1-based: month 0, day 5 give "/01/05"; %4d pads the year with
		// spaces, not zeros.
		String current = String.format( "%4d/%02d/%02d", currentYear, (currentMonth + 1), currentDay );
		this.monthLoader.load( current, this.fileListView, viewMode);
	}


	/**
	 * 指定された月毎のマーク対象のセットを行う。<br/>
	 * マークする日付は「calDateViews配列に何個分ずれがあるか」で考慮する
	 *
	 * @param y 年。(先月,今月,来月)の順で要素1つずつ
	 * @param m 月。(先月,今月,来月)の順で要素1つずつ
	 * @param preMonthLen 今月より1日時点の位置において、前月と合算数で言う何個?分ずれているか。
	 * @param nextMonthLen 同じ意味で来月
	 */
	 final void markDaysWithEvents(final int[] y, final int[] m, final int preMonthLen, final int nextMonthLen) {

		// With the calendar function flag on, no cells are marked and errorCode is left as it was.
		if( database.isFlagOn( database.getFuncCalendar() ) ) {
			// 設定ONの場合は登録されているスケジュールチェックを行わない
			return;
		}

		WebApiClient client = new WebApiClient( this );

		// i is 0, 1, 2 for the previous, current and next month, matching the order of y and m.
		for (int i=0; i<fixedCount; i++) {
			errorCode = 0;
		    // m holds zero-based months, hence the +1 for the request.
		    List list = client.listSchedules( y[i], (m[i] + 1) );

	    	// A lone entry may be a status carrier rather than a real schedule, so its code is
	    	// checked.
	    	if( list.size() == 1 ) {
	    		// 1こしか取れていない場合、エラーの可能性も

	    		int code = ((ScheduleEntry)list.get( 0 )).getStatusCode();
	    		// Code 0 keeps the single entry as a real schedule.
	    		if( code == 0 ) {
	    			// 正常
	    		}
	    		else if( code == 404 ) {
	    			// サーバにデータが0件でも404エラーが想定される
	    			list.clear();
	    		}
	    		else {
	    			// Returning here skips the remaining months, but cells marked for earlier
	    			// months stay marked.
	    			errorCode = code;
	    			return;
	    		}
	    	}

			for( int j=0; j<list.size(); j++ ) {
				final ScheduleEntry entry = (ScheduleEntry) list.get( j );

				// Converts a day of the month into a grid index using each month's offset.
				int tmpDate = entry.getDay();
				if (i == 0) {
					// Example: if the previous month's days 28 to 30 fill cells 0 to 2,
					// preMonthLen is 28 and day 28 lands on 0.
					tmpDate -= preMonthLen;
				}
				else if (i == 1) {
					// monthLength is the cell of the current month's day 1: with 3, day 1 maps to
					// cell 3.
					tmpDate += monthLength - 1;
				}
				else if (i == 2) {
					// nextMonthLen is likewise the cell where the next month's day 1 sits.
					tmpDate += nextMonthLen - 1;
				}

				// Days that fall outside the 42 cells, such as previous-month days not shown, are
				// dropped.
				if (tmpDate >= 0 && tmpDate < calDateViews.length) {
					// Morning and afternoon are flagged independently, so one cell can carry both.
					if (entry.hasMorning()) {
						calDateViews[tmpDate].setMorning(true);
					}
					if (entry.hasAfternoon()) {
						calDateViews[tmpDate].setAfternoon(true);
					}
				}
			}
		}
	}


	/**
	 * m is 1-based here and converted to Calendar's zero-based month just below.
	 */
	final String formatEventTitle( int y, int m, int d) {

        Calendar cal = Calendar.getInstance();
		cal.set(y, m - 1, d);

		String format = getString( R.string.sch_event_title_format );

		// May (m == 5) takes its own format string instead of the default.
		if( m == 5 ) {
			// 5月は専用の書式を使う
			format = getString( R.string.sch_event_title_format_may );
		}

		return FileUtils.formatDate(format, cal.getTimeInMillis());
	}

	/**
	 * Shows only the schedule list and hides the log and file lists.
	 */
	final void showScheduleList(){
        scheduleListView.setVisibility(View.VISIBLE);
        integratedListView.setVisibility(View.GONE);
        fileListView.setVisibility( View.GONE );
        changeMenuButton.setText(R.string.btn_event);
	}

	/**
	 * スケジュールの月選択を表示する
	 */
	final void showMonthPicker() {

		LayoutInflater inflater = LayoutInflater.from(CalendarView.this);
		// Inflated without a parent because the AlertDialog supplies the container.
		View view = inflater.inflate(R.layout.monsel, null);

		Gallery gallery = (Gallery)view.findViewById(R.id.gallery);
		MonthSelectAdapter gAdapter = new MonthSelectAdapter(CalendarView.this,CalendarView.this);
		gallery.setAdapter(gAdapter);
		gallery.setVisibility(View.VISIBLE);

		// スケールをセット
		ViewGroup.LayoutParams galleryLayoutParams = gallery.getLayoutParams();
		// A base width of 320 is multiplied by the app's scale factor.
		galleryLayoutParams.width = (int)(320*AppSettings.getScale());
		gallery.setLayoutParams(galleryLayoutParams);
		// The zero-based month is offset by 12, so month 0 selects gallery position 12.
		gallery.setSelection(selectedDate.getMonth() + 12);
		gallery.setOnItemClickListener(new YearMonthItemClickListener(this));

		Button btn = (Button)view.findViewById(R.id.ButtonMonClose);
		btn.setOnClickListener(new DismissPopupClickListener(this));

		// Not cancelable, so the back key cannot close it and the close button's listener has to.
		this.monthDialog = new AlertDialog.Builder(CalendarView.this)
			.setView(view)
			.setCancelable(false)
			.show();

		final WindowManager manager = getWindowManager();

		// Both offsets are negative: a 480 by 800 display gives x -480 and y -200.
		int x = -1 * manager.getDefaultDisplay().getWidth();
		int y = -1 * (manager.getDefaultDisplay().getHeight() / 4);

		DialogHelper.setDialogPosition( this.monthDialog, x, y );

	}

	final void createSchedule() {

		// Checks run in order: function limit, then network, and only then is the new entry built.
		if( this.database.isFlagOn( this.database.getFuncCalendar() ) ) {
			DialogHelper.showFunctionLimitDialog(this);
		}
		else if( !DialogHelper.isNetworkConnected( this ) ) {
			DialogHelper.showNetworkError( this );
		}
		else {

			ScheduleEntry createObj = new ScheduleEntry();
			// 現在選択日付を作成対象日とする
            createObj.setYear( FileUtils.formatYear(this.selectedDate.getYear()) );
            // The month is turned 1-based and zero-padded, so month 0 becomes "01".
            createObj.setMonth( FileUtils.formatTwoDigits(this.selectedDate.getMonth() + 1) );
            createObj.setDay( FileUtils.formatTwoDigits(this.selectedDate.getDay()) );

            // 現在時刻を取得
            Calendar curcal = Calendar.getInstance();
            // Only the start hour is filled, taken from the current hour of day (0 to 23).
            createObj.setStartHour(FileUtils.formatTwoDigits(curcal.get(Calendar.HOUR_OF_DAY)));

            // ポップアップで選択時間を選択する
            this.scheduleListView.showScheduleDialog( 0, createObj );
		}
	}

	/**
	 * month is zero-based; the static fields are updated before anything else reads them.
	 */
	public void setDate(int year,int month,int day){

		currentYear  = year;
		currentMonth = month;
		currentDay   = day;

		// yearMonthText must already be looked up, as onCreate does before its first call.
		yearMonthText.setText(formatMonthTitle(currentYear, currentMonth + 1));

		// The progress dialog and the layout thread start only when the configured name is not
		// empty.
		if( !"".equals(AppSettings.getName()) ) {

			// Created once and reused on later date changes.
			if( progressDialog == null ) {
				progressDialog = DialogHelper.createProgressDialog(this);
			}
			// 先月、今月、来月の情報を設定する
			(new CalendarLayoutThread(this)).start();
		}
	}


	/**
	 * 画面の初期化を行う.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		// Created before setDate so later schedule checks can read the function flag.
		this.database = new PrefStore(getApplicationContext());
		this.appBean = (AppBean) getApplication();

		// ビューの初期化
		initViews();

		// Looked up here, ahead of the setDate call below that writes to it.
		yearMonthText = (TextView) findViewById(R.id.txtYearMon);
		yearMonthText.setOnClickListener(new ModeToggleClickListener(this));

		LinearLayout weekLayout = (LinearLayout) findViewById(R.id.llWeekTitle);
		weekLayout.setOnClickListener(new ModeToggleAltClickListener(this));

		ImageView[] weekImgs = new ImageView[7];
		weekImgs[0] = (ImageView) findViewById(R.id.ivWeek01);
		weekImgs[1] = (ImageView) findViewById(R.id.ivWeek02);
		weekImgs[2] = (ImageView) findViewById(R.id.ivWeek03);
		weekImgs[3] = (ImageView) findViewById(R.id.ivWeek04);
		weekImgs[4] = (ImageView) findViewById(R.id.ivWeek05);
		weekImgs[5] = (ImageView) findViewById(R.id.ivWeek06);
		weekImgs[6] = (ImageView) findViewById(R.id.ivWeek07);

		TypedArray weekArray = getResources().obtainTypedArray(R.array.cal_image_weeks);
		for (int n = 0; n < weekArray.length(); n++) {
			// Each image is shifted by one entry: with 7 entries, image 0 gets entry 1 and image 6
			// wraps to entry 0; cal_sun is the fallback.
			weekImgs[n].setImageResource(weekArray.getResourceId((n + 1) % weekArray.length(), R.drawable.cal_sun));
		}
		// A TypedArray must be recycled once its values are read.
		weekArray.recycle();

		final ImageButton todayButton = (ImageButton) findViewById(R.id.btnToday);
		todayButton.setOnClickListener(new TodayClickListener(this));

		final ImageButton scheduleCreateButton = (ImageButton) findViewById(R.id.btnCreateSch);
		scheduleCreateButton.setOnClickListener(new ScheduleCreateClickListener(this));

		final ImageButton beforeMon = (ImageButton) findViewById(R.id.beforeMon);
		if( AppSettings.mode != BuildType.ENET ) {
			beforeMon.setImageResource( R.drawable.ic_arrow_left );
		}
		else {
			beforeMon.setImageResource( R.drawable.ic_arrow_left_2 );
		}
		beforeMon.setOnClickListener(new PrevMonthClickListener(this));

		final ImageButton nextMon = (ImageButton) findViewById(R.id.afterMon);
		if( AppSettings.mode != BuildType.ENET ) {
			nextMon.setImageResource( R.drawable.ic_arrow_right );
		}
		else {
			nextMon.setImageResource( R.drawable.ic_arrow_right_2 );
		}
		nextMon.setOnClickListener(new NextMonthClickListener(this));

		// 42 cells make 6 weeks of 7 days, so every month fits with leading and trailing days.
		this.calDateViews = new CalDateView[42];
		calDateViews[0] = (CalDateView) findViewById(R.id.CalDate01);
		calDateViews[1] = (CalDateView) findViewById(R.id.CalDate02);
		calDateViews[2] = (CalDateView) findViewById(R.id.CalDate03);
		calDateViews[3] = (CalDateView) findViewById(R.id.CalDate04);
		calDateViews[4] = (CalDateView) findViewById(R.id.CalDate05);
		calDateViews[5] = (CalDateView) findViewById(R.id.CalDate06);
		calDateViews[6] = (CalDateView) findViewById(R.id.CalDate07);
		calDateViews[7] = (CalDateView) findViewById(R.id.CalDate08);
		calDateViews[8] = (CalDateView) findViewById(R.id.CalDate09);
		calDateViews[9] = (CalDateView) findViewById(R.id.CalDate10);
		calDateViews[10] = (CalDateView) findViewById(R.id.CalDate11);
		calDateViews[11] = (CalDateView) findViewById(R.id.CalDate12);
		calDateViews[12] = (CalDateView) findViewById(R.id.CalDate13);
		calDateViews[13] = (CalDateView) findViewById(R.id.CalDate14);
		calDateViews[14] = (CalDateView) findViewById(R.id.CalDate15);
		calDateViews[15] = (CalDateView) findViewById(R.id.CalDate16);
		calDateViews[16] = (CalDateView) findViewById(R.id.CalDate17);
		calDateViews[17] = (CalDateView) findViewById(R.id.CalDate18);
		calDateViews[18] = (CalDateView) findViewById(R.id.CalDate19);
		calDateViews[19] = (CalDateView) findViewById(R.id.CalDate20);
		calDateViews[20] = (CalDateView) findViewById(R.id.CalDate21);
		calDateViews[21] = (CalDateView) findViewById(R.id.CalDate22);
		calDateViews[22] = (CalDateView) findViewById(R.id.CalDate23);
		calDateViews[23] = (CalDateView) findViewById(R.id.CalDate24);
		calDateViews[24] = (CalDateView) findViewById(R.id.CalDate25);
		calDateViews[25] = (CalDateView) findViewById(R.id.CalDate26);
		calDateViews[26] = (CalDateView) findViewById(R.id.CalDate27);
		calDateViews[27] = (CalDateView) findViewById(R.id.CalDate28);
		calDateViews[28] = (CalDateView) findViewById(R.id.CalDate29);
		calDateViews[29] = (CalDateView) findViewById(R.id.CalDate30);
		calDateViews[30] = (CalDateView) findViewById(R.id.CalDate31);
		calDateViews[31] = (CalDateView) findViewById(R.id.CalDate32);
		calDateViews[32] = (CalDateView) findViewById(R.id.CalDate33);
		calDateViews[33] = (CalDateView) findViewById(R.id.CalDate34);
		calDateViews[34] = (CalDateView) findViewById(R.id.CalDate35);
		calDateViews[35] = (CalDateView) findViewById(R.id.CalDate36);
		calDateViews[36] = (CalDateView) findViewById(R.id.CalDate37);
		calDateViews[37] = (CalDateView) findViewById(R.id.CalDate38);
		calDateViews[38] = (CalDateView) findViewById(R.id.CalDate39);
		calDateViews[39] = (CalDateView) findViewById(R.id.CalDate40);
		calDateViews[40] = (CalDateView) findViewById(R.id.CalDate41);
		calDateViews[41] = (CalDateView) findViewById(R.id.CalDate42);


		// スケジュールの一覧を表示し、その月・日付の表示を行う.
		{
			final Calendar cal = Calendar.getInstance();

			// 0 means no date has been chosen yet; otherwise the static date from an earlier
			// instance is kept.
			if( currentYear == 0 ) {
				currentYear = cal.get(Calendar.YEAR);
				currentMonth = cal.get(Calendar.MONTH);
				currentDay   = cal.get(Calendar.DATE);
			}

			this.setDate(currentYear, currentMonth, currentDay);		
		}

		// イベントリスナ登録
		for (int n = 0; n < calDateViews.length; n++) {
			// Every cell gets its own listener instance bound to this activity.
			calDateViews[n].setOnClickListener(new DayCellClickListener(this));
		}

        // 更新のハンドラ登録.
		if( AppSettings.isLegacyMode() ) {
			// The refresh handler is registered only in legacy mode; otherwise the holder is left
			// as it is.
			HandlerHolder.setHandler( new CalendarRefreshHandler( this ) );
		}

        // アクティビティの登録.
        RunningActivities.registerActivity( this.getClass().getSimpleName(), this);
	
	}

	/**
	 * 終了処理を行う.
	 */
	@Override
	public void onDestroy() {
		// The shared handler is cleared whether or not this activity registered it.
		HandlerHolder.setHandler( null );

        // 後始末を行い、アクティビティの登録を解除する.
		FileUtils.clearDirectory(appBean.getTempDir());
		// Unregistered under the same simple class name used in onCreate.
		RunningActivities.unregisterActivity(this.getClass().getSimpleName());
		super.onDestroy();
	}

	/**
	 * 「戻る」ボタン、検索キーの押下時の処理.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if( keyCode == KeyEvent.KEYCODE_BACK ) {

            if (HandlerHolder.getHandler() != null) {
            	// With a handler registered, back sends it message -1; otherwise every running
            	// activity is finished.
            	HandlerHolder.getHandler().sendEmptyMessage( -1 );
			} else {
				RunningActivities.finishAll();
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH ) {
            if( HandlerHolder.getHandler() != null ) {
            	// Search sends -3 only when a handler exists.
            	HandlerHolder.getHandler().sendEmptyMessage( -3 );
            }
		}
		// Default key handling still runs after either branch.
		return super.onKeyDown(keyCode, event);
	}
}
