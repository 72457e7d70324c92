/*
 * Robolectric tests of the calendar tab opened from TabMain against a new replacement server, each
 * signed in as demo/hanako with the shown day set through CalendarView's static fields. signIn
 * prepares the server and that day; open launches TabMain through AppHost and takes the calendar
 * tab's activity with host.tab. Schedules are either made through the "+" dialog and its time
 * pickers or put straight on the server with WebApiClient before the tab opens; the checks then
 * read month cells, day-list rows, dialogs, toasts and popup menus, waiting on background loads
 * with AppHost.awaitLoaded. tearDown waits for pending loads, resets the static year and build
 * mode and closes the host.
 */
package asia.proxure.keepdatatab.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import asia.proxure.keepdatatab.AppHost;
import asia.proxure.keepdatatab.BackgroundServicesTest;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.AlbumPageView;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.NetPrintDialog;
import asia.proxure.keepdatatab.ShareWebLinkDialog;
import asia.proxure.keepdatatab.TabMain;
import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.RequestBody;
import asia.proxure.net.ScheduleEntry;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/**
 * The calendar tab, opened as TabMain opens it, against the replacement server, signed in as
 * demo/hanako (calendar not limited). The shown day is Wednesday 15 May 2024, which sits in cell 16
 * of the Monday-first grid.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	/**
	 * May 2024 begins on a Wednesday, so 29 and 30 April fill cells 0 and 1, 1 May is cell 2 and
	 * 15 May is 2 + 14 = 16.
	 */
	private static final int CELL_15_MAY = 16;

	private final Application app = RuntimeEnvironment.getApplication();
	private AppHost host;
	private File data;
	private CalendarView calendar;

	@Before
	public void signIn() throws Exception {
		// as in a new process: uploads not stopped (an earlier test may have stopped them)
		CloudService.stopRequested = false;
		data = Files.createTempDirectory("calendar-stub").toFile();
		// This host is given one server setting line as its second argument; the TabMain tests
		// pass none.
		host = new AppHost(data, "account.2.header.x-pps-webdl=0");
		BackgroundServicesTest.signIn(host, "demo", "hanako", "Hanako2024");
		AppSettings.setName("hanako");
		// Every test starts on 15 May 2024 unless it calls showDay again before open().
		showDay(2024, Calendar.MAY, 15);
	}

	@After
	public void tearDown() {
		if (calendar != null) {
			// Only when a calendar was opened: its pending loads are waited out before the host
			// closes.
			waitIdle();
		}
		// Zero is the value theDayLogListsWhatWasDoneAndOpensAFile sets before opening, where the
		// calendar shows today; the reset keeps a set day from reaching the next test.
		CalendarView.currentYear = 0;
		AppSettings.mode = BuildType.NSW;
		host.close();
	}

	private static void showDay(int year, int month, int day) {
		// The month is a java.util.Calendar constant, 0-based, so MAY is 4; entry() takes 1-based
		// months instead.
		CalendarView.currentYear = year;
		CalendarView.currentMonth = month;
		CalendarView.currentDay = day;
	}

	/** TabMain as LoginView opens it, then its calendar tab from the tab's own intent. */
	private void open() {
		Intent intent = new Intent(app, TabMain.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabMain main = host.launch(TabMain.class, intent);
		// The calendar is the left panel's first tab, so it is current as soon as TabMain opens.
		assertEquals("calendar", TabMain.leftTabHost.getCurrentTabTag());
		// The tab's own activity, which the tests read fields and views from directly.
		calendar = (CalendarView) host.tab(main, TabMain.leftTabHost, "calendar");
		waitIdle();
	}

	/** The latest shown dialog holding the view. */
	private static AlertDialog dialogWith(int viewId) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Scans from the newest dialog and skips closed ones, so with the time picker open over
		// the schedule dialog each is found by a view only it holds.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
				return (AlertDialog) shown.get(i);
			}
		}
		// Thrown when no showing dialog has the view.
		throw new AssertionError("no dialog with the view");
	}

	private void waitIdle() {
		// The condition always holds, so the call waits only for what awaitLoaded itself waits for
		// before checking it.
		AppHost.awaitLoaded("loads", () -> true);
	}

	private int listCount() {
		// -1 while the day list has no adapter yet, which keeps "not loaded" apart from an empty
		// list.
		return calendar.scheduleListView.scheduleAdapter == null ? -1
				: calendar.scheduleListView.scheduleAdapter.getCount();
	}

	private String rowText(ListView list, int position, int id) {
		// Adapter positions count the header rows, so the row is fetched at position plus the
		// header count; a new row view is made each time (null convertView).
		View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks hour:minute on the date-time picker that the button opens. */
	private void pickTime(AlertDialog dialog, int buttonId, int hour, int minute) {
		dialog.findViewById(buttonId).performClick();
		// The picker opens as its own dialog, found by its TimePicker view.
		AlertDialog picker = dialogWith(R.id.TimePicker);
		TimePicker time = picker.findViewById(R.id.TimePicker);
		time.setHour(hour);
		time.setMinute(minute);
		// The positive button copies the time back into the schedule dialog; the looper then runs
		// what that posts.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "+" then the schedule dialog: title, start and end on the selected day. */
	private AlertDialog fillNewSchedule(String title, int sh, int sm, int eh, int em) {
		calendar.findViewById(R.id.btnCreateSch).performClick();
		AlertDialog dialog = dialogWith(R.id.etEvent);
		((EditText) dialog.findViewById(R.id.etEvent)).setText(title);
		// Start is set before end; anEndBeforeTheStartOrAnEmptyTitleIsRefused fills an end before
		// the start and sees the save refused.
		pickTime(dialog, R.id.btnStartTime, sh, sm);
		pickTime(dialog, R.id.btnEndTime, eh, em);
		return dialog;
	}

	/** Uploads a small JPEG to the storage server at path, as the upload queue does. */
	private void uploadPicture(String path) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8×8 black image written as JPEG with the desktop ImageIO, which is available in
		// Robolectric's JVM.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The tests treat 0 as a successful reply from the server.
		assertEquals(0, new WebApiClient(app).uploadFile(path, "0", "1", "1", new RequestBody(jpeg.toByteArray()), true));
	}

	/**
	 * Builds a schedule entry in whole hours on one day; the month is 1-based, e.g. entry(2024, 5,
	 * 15, 9, 10, "x") is 15 May, 09:00 to 10:00.
	 */
	private static ScheduleEntry entry(int y, int m, int d, int sh, int eh, String title) {
		ScheduleEntry e = new ScheduleEntry();
		e.setStartYear(FileUtils.formatYear(y));
		e.setStartMonth(FileUtils.formatTwoDigits(m));
		e.setStartDay(FileUtils.formatTwoDigits(d));
		e.setStartHour(FileUtils.formatTwoDigits(sh));
		e.setStartMinute("00");
		e.setEndYear(FileUtils.formatYear(y));
		e.setEndMonth(FileUtils.formatTwoDigits(m));
		e.setEndDay(FileUtils.formatTwoDigits(d));
		e.setEndHour(FileUtils.formatTwoDigits(eh));
		e.setEndMinute("00");
		e.setEvent(title);
		return e;
	}

	@Test
	public void twoSchedulesOfOneDayShowInTheMonthAndTheDayList() {
		// Opening on 1 May lets the tap on cell 16 be what moves the selection to the 15th.
		showDay(2024, Calendar.MAY, 1);
		open();
		// Monday-first week titles: Monday first, Sunday last.
		ImageView first = calendar.findViewById(R.id.ivWeek01);
		ImageView last = calendar.findViewById(R.id.ivWeek07);
		assertEquals(R.drawable.cal_mon, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.cal_sun, shadowOf(last.getDrawable()).getCreatedFromResId());

		// a tap on the 15th selects it
		calendar.calDateViews[CELL_15_MAY].performClick();
		waitIdle();
		assertEquals(15, CalendarView.currentDay);
		// Review (14:00–15:30) is added before Standup (09:00–10:00), yet the list orders them by
		// start time.
		fillNewSchedule("Review", 14, 0, 15, 30).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.awaitLoaded("first schedule", () -> listCount() == 1);
		fillNewSchedule("Standup", 9, 0, 10, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.awaitLoaded("second schedule", () -> listCount() == 2);

		CalDateView cell = calendar.calDateViews[CELL_15_MAY];
		assertEquals(15, cell.getDay());
		// The 09:00 entry marks the cell's morning and the 14:00 entry its afternoon.
		assertTrue(cell.morning);
		assertTrue(cell.afternoon);
		// The next cell, 16 May, has neither schedule, so its morning flag stays off.
		assertFalse(calendar.calDateViews[CELL_15_MAY + 1].morning);
		ListView list = calendar.scheduleListView;
		assertEquals("09:00 - 10:00  Standup", rowText(list, 0, R.id.toptext));
		assertEquals("14:00 - 15:30  Review", rowText(list, 1, R.id.toptext));
	}

	@Test
	public void anAllDayScheduleIsListedBeforeAnEarlierTimedOne() {
		// the user opens a day with an all-day entry (begin 09:00) and an 08:00 one: the all-day entry is on top
		ScheduleEntry allDay = entry(2024, 5, 15, 9, 10, "Holiday");
		// "1" marks the entry as all-day; its row then shows the all-day label in place of the
		// 09:00 start.
		allDay.setAllDay("1");
		assertEquals(0, new WebApiClient(app).putSchedule(allDay));
		assertEquals(0, new WebApiClient(app).putSchedule(entry(2024, 5, 15, 8, 9, "Early")));
		open();
		AppHost.awaitLoaded("the day's list", () -> listCount() == 2);
		ListView list = calendar.scheduleListView;
		assertEquals(app.getString(R.string.schedule_checkbox) + "  Holiday", rowText(list, 0, R.id.toptext));
		assertEquals("08:00 - 09:00  Early", rowText(list, 1, R.id.toptext));
	}

	@Test
	public void aScheduleIsEditedAndDeleted() {
		assertEquals(0, new WebApiClient(app).putSchedule(entry(2024, 5, 15, 9, 10, "Standup")));
		open();
		AppHost.awaitLoaded("the day's list", () -> listCount() == 1);
		assertTrue(calendar.calDateViews[CELL_15_MAY].morning);

		// a tap on the row opens the schedule for editing
		ListView list = calendar.scheduleListView;
		// The row's child view is passed, so the listener sees the clicked row itself.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = dialogWith(R.id.etEvent);
		((EditText) dialog.findViewById(R.id.etEvent)).setText("Standup moved");
		pickTime(dialog, R.id.btnStartTime, 13, 0);
		pickTime(dialog, R.id.btnEndTime, 14, 0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.awaitLoaded("the edit", () -> rowText(list, 0, R.id.toptext).endsWith("Standup moved"));
		assertEquals(1, listCount());
		assertEquals("13:00 - 14:00  Standup moved", rowText(list, 0, R.id.toptext));
		// Moved to 13:00–14:00, the entry clears the morning flag and sets the afternoon one.
		assertFalse(calendar.calDateViews[CELL_15_MAY].morning);
		assertTrue(calendar.calDateViews[CELL_15_MAY].afternoon);

		// the row's menu: edit, delete; delete asks first
		list.getChildAt(0).findViewById(R.id.llDropMenu).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// Row 1 of the row menu is delete; the confirmation's positive button carries it out.
		menu.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.awaitLoaded("the delete", () -> listCount() == 0);
		assertFalse(calendar.calDateViews[CELL_15_MAY].afternoon);
	}

	@Test
	public void aDepartmentScheduleNeedsADepartmentAndKeepsItsCode() {
		// the shared tree's own folders are the departments, its trash is none
		assertTrue(new File(data, "corp/demo/share/files/Sales").mkdirs());
		// Listed with an entry before them, the two folders give three spinner rows; with Dev and
		// Sales in name order Sales is row 2.
		assertTrue(new File(data, "corp/demo/share/files/Dev").mkdirs());
		open();
		AlertDialog dialog = fillNewSchedule("Kickoff", 9, 0, 10, 0);
		Spinner first = dialog.findViewById(R.id.spinnerBusyo1);
		AppHost.awaitLoaded("the departments", () -> first.getAdapter() != null);
		assertEquals(3, first.getAdapter().getCount());
		assertEquals("Sales", first.getAdapter().getItem(2));
		// Row 0 is preselected, and it counts as no department.
		assertEquals(0, first.getSelectedItemPosition());
		((Spinner) dialog.findViewById(R.id.spinnerRange)).setSelection(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(app.getString(R.string.sch_input_busyo_error), ShadowToast.getTextOfLatestToast());

		first.setSelection(2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.awaitLoaded("the schedule", () -> listCount() == 1);
		// The saved entry is read back from the server for 15 May, month given 1-based.
		ScheduleEntry saved = (ScheduleEntry) new WebApiClient(app).listSchedulesFiltered(2024, 5, 15).get(0);
		assertEquals("1", saved.getShareRange());
		String sales = "";
		// The department is stored by the Sales folder's item code from the share-folder listing,
		// not by its name.
		for (Object item : new WebApiClient(app).fetchFolder("/SHAREFOLDER", 1).getItems()) {
			if ("Sales".equals(((FileItem) item).getName())) {
				sales = ((FileItem) item).getCode();
			}
		}
		assertFalse(sales.isEmpty());
		assertEquals(sales, saved.getBusyo1());

		// opened again, its department is chosen
		ListView list = calendar.scheduleListView;
		list.performItemClick(list.getChildAt(0), 0, 0);
		Spinner again = dialogWith(R.id.etEvent).findViewById(R.id.spinnerBusyo1);
		AppHost.awaitLoaded("the departments", () -> again.getAdapter() != null);
		// Reopening the entry selects the spinner row of the stored code, row 2.
		assertEquals(2, again.getSelectedItemPosition());
	}

	@Test
	public void anEndBeforeTheStartOrAnEmptyTitleIsRefused() {
		open();
		AlertDialog dialog = fillNewSchedule("Late", 15, 0, 13, 0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 13:00 ends before the 15:00 start, so the save is refused with the date toast.
		assertEquals(app.getString(R.string.sch_input_date_error), ShadowToast.getTextOfLatestToast());

		pickTime(dialog, R.id.btnEndTime, 16, 0);
		((EditText) dialog.findViewById(R.id.etEvent)).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(app.getString(R.string.sch_event_error), ShadowToast.getTextOfLatestToast());

		// Neither refused save closed the dialog, and none reached the server.
		assertTrue(dialog.isShowing());
		waitIdle();
		assertEquals(0, new WebApiClient(app).listSchedulesFiltered(2024, 5, 15).size());

		// with the calendar function limited, "+" only shows the limit message
		new PrefStore(app).setFuncCalendar("1");
		// Waits so that the loads after the setting change are done before "+" is tapped.
		waitIdle();
		calendar.findViewById(R.id.btnCreateSch).performClick();
		assertEquals(app.getString(R.string.fuction_limiter),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theMonthPickerAndTheArrowsChangeTheMonth() {
		open();
		calendar.findViewById(R.id.txtYearMon).performClick();
		// The picker's Gallery sits in the month dialog that the year-month text opens.
		Gallery gallery = calendar.monthDialog.findViewById(R.id.gallery);
		// three years of months from January of the year before: June 2024 is 12 + 5
		assertEquals(36, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 17, 17);
		waitIdle();
		assertFalse(calendar.monthDialog.isShowing());
		assertEquals(Calendar.JUNE, CalendarView.currentMonth);
		// June 2024 starts on a Saturday: five cells of May before it
		assertEquals(5, calendar.monthLength);
		assertEquals(1, calendar.calDateViews[5].getDay());

		calendar.findViewById(R.id.beforeMon).performClick();
		waitIdle();
		assertEquals(Calendar.MAY, CalendarView.currentMonth);
		assertEquals(2024, CalendarView.currentYear);
		// From December the next-month arrow rolls over to January of the following year.
		showDay(2024, Calendar.DECEMBER, 1);
		calendar.findViewById(R.id.afterMon).performClick();
		waitIdle();
		assertEquals(Calendar.JANUARY, CalendarView.currentMonth);
		assertEquals(2025, CalendarView.currentYear);

		calendar.findViewById(R.id.btnToday).performClick();
		waitIdle();
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.MONTH), CalendarView.currentMonth);
		// The today button moves both the month and the selected cell to the device's current
		// date.
		assertEquals(today.get(Calendar.DATE), calendar.selectedDate.getDay());
	}

	/** The position of the row whose text view id shows text, or -1. */
	private int rowWith(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(rowText(list, i, id))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void theDayLogListsWhatWasDoneAndOpensAFile() throws Exception {
		Calendar today = Calendar.getInstance();
		// Zero shows today, so the entry and the upload below land on the day whose log is read.
		CalendarView.currentYear = 0;
		assertEquals(0, new WebApiClient(app).putSchedule(entry(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE), 9, 10, "Standup")));
		uploadPicture("/FILE/Photos/shot.jpg");
		open();

		calendar.changeMenuButton.performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// Row 1 of the view menu is the log; row 2, used in the album test, is the album.
		menu.performItemClick(null, 1, 1);
		AppHost.awaitLoaded("the log", () -> calendar.integratedListView.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.btn_log), calendar.changeMenuButton.getText().toString());
		ListView log = calendar.integratedListView;
		// Two log rows: the schedule added and the picture uploaded.
		assertEquals(2, log.getAdapter().getCount());
		assertTrue(rowWith(log, R.id.bottomtext, app.getString(R.string.log_add_event) + " Standup") >= 0);
		int upload = rowWith(log, R.id.bottomtext, app.getString(R.string.log_upload));
		// The upload's row shows the file name on its top line.
		assertEquals("shot.jpg", rowText(log, upload, R.id.toptext));

		// a tap on the uploaded picture shows it in the album pager
		log.performItemClick(null, upload, upload);
		Intent started = shadowOf(calendar).getNextStartedActivity();
		assertEquals(AlbumPageView.class.getName(), started.getComponent().getClassName());
		// The pager opens on the first picture, position 0.
		assertEquals(0, started.getIntExtra("POSITION", -1));
	}

	/** Opens the row's item menu and picks the entry of the type; returns what it started. */
	private Intent chooseItemMenu(ListView files, int type) throws InterruptedException {
		// the list takes no second tap within a second
		Thread.sleep(1000);
		files.getChildAt(0).findViewById(R.id.llDropMenu).performClick();
		ListView itemMenu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		for (int i = 0; i < itemMenu.getAdapter().getCount(); i++) {
			// Entries are found by their type rather than by position.
			if (((ListItem) itemMenu.getAdapter().getItem(i)).getType() == type) {
				itemMenu.performItemClick(null, i, i);
				// The entry's started activity, or null if it started none.
				return shadowOf(calendar).getNextStartedActivity();
			}
		}
		// Thrown when the item menu has no entry of that type.
		throw new AssertionError("no menu entry " + type);
	}

	@Test
	public void theDayAlbumListsItsPicturesAndItsMenuOpensSharesAndPrints() throws Exception {
		uploadPicture("/FILE/Photos/2024/05/15/photo.jpg");
		// A text file in the same day folder, which the day album leaves out: the list shows only
		// the picture.
		assertEquals(0, new WebApiClient(app).uploadFile("/FILE/Photos/2024/05/15/note.txt", "0", "1", "1",
				new RequestBody("memo".getBytes("UTF-8")), true));
		open();

		calendar.changeMenuButton.performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 2, 2);
		ListView files = calendar.fileListView;
		AppHost.awaitLoaded("the album", () -> files.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.btn_album), calendar.changeMenuButton.getText().toString());
		assertEquals(1, files.getAdapter().getCount());
		FileItem photo = (FileItem) files.getAdapter().getItem(0);
		// The item's root path is the bare file name.
		assertEquals("photo.jpg", photo.getRootPath());

		// open shows the picture in the album pager; web link and net print get the file
		Intent started = chooseItemMenu(files, 5);
		assertEquals(AlbumPageView.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("POSITION", -1));
		started = chooseItemMenu(files, 13);
		assertEquals(ShareWebLinkDialog.class.getName(), started.getComponent().getClassName());
		// The web-link dialog gets the file's full path under FILES_KEY.
		assertEquals(photo.getPath(), started.getStringExtra("FILES_KEY"));
		// net print is offered by the builds that print directly
		AppSettings.mode = BuildType.INET;
		started = chooseItemMenu(files, 14);
		assertEquals(NetPrintDialog.class.getName(), started.getComponent().getClassName());
		// Net print gets the file name only under FILES_NAME.
		assertEquals("photo.jpg", started.getStringExtra("FILES_NAME"));
	}
}
