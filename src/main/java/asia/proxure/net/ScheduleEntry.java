package asia.proxure.net;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * A calendar entry (Event of GET /SCHEDULE/y/m/d), or in a month listing a day with its
 * morning/afternoon marks (Day of GET /SCHEDULE/y/m). Dates and times are kept as the server
 * sends them; months are 1-based. toPostData gives the body that creates or updates the entry.
 * A list holding one entry with a non-zero status reports an error of the request.
 */
public class ScheduleEntry {

	private int status = 0;
	private String keyId = "";
	private String startYear = "";
	private String startMonth = "";
	private String startDay = "";
	private String startHour = "";
	private String startMinute = "";
	private String endYear = "";
	private String endMonth = "";
	private String endDay = "";
	private String endHour = "";
	private String endMinute = "";
	private String allDay = "0";
	private String half = "";
	private String event = "";
	private String place = "";
	private String shareRange = "0";
	private String busyo1 = "";
	private String busyo2 = "";
	private String busyo3 = "";
	private String shareRangeDetail = "";
	private String shared = "0";
	private String author = "";
	private String authorName = "";
	private String owner = "";
	private String ownerName = "";
	private String isOwner = "";
	private boolean am = false;
	private boolean pm = false;
	private List<SubstitutionUser> companions = new ArrayList<SubstitutionUser>();
	private SubstitutionUser substitution = null;

	public int getStatus() {
		return status;
	}

	public int getStatusCode() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Server key of the entry, the last segment of its update and delete path. */
	public String getId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getYear() {
		return startYear;
	}

	public String getMonth() {
		return startMonth;
	}

	/** Day of month of the entry (0 when not a number). */
	public int getDay() {
		return FileUtils.toInt(startDay, 0);
	}

	public String getHour() {
		return startHour;
	}

	public void setYear(String year) {
		this.startYear = year;
	}

	public void setMonth(String month) {
		this.startMonth = month;
	}

	public void setDay(String day) {
		this.startDay = day;
	}

	public String getStartYear() {
		return startYear;
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getStartHour() {
		return startHour;
	}

	public void setStartHour(String startHour) {
		this.startHour = startHour;
	}

	public void setStartMinute(String startMinute) {
		this.startMinute = startMinute;
	}

	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}

	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public void setEndHour(String endHour) {
		this.endHour = endHour;
	}

	public void setEndMinute(String endMinute) {
		this.endMinute = endMinute;
	}

	public Calendar getStartCalendar() {
		return toCalendar(startYear, startMonth, startDay, startHour, startMinute);
	}

	public Calendar getEndCalendar() {
		return toCalendar(endYear, endMonth, endDay, endHour, endMinute);
	}

	public Calendar getStartTime() {
		return getStartCalendar();
	}

	public Calendar getEndTime() {
		return getEndCalendar();
	}

	public boolean isAllDay() {
		return "1".equals(allDay);
	}

	/** All-day entries are listed with a check mark instead of a time range. */
	public boolean isCheckSchedule() {
		return isAllDay();
	}

	public void setAllDay(String allDay) {
		this.allDay = allDay;
	}

	public void setHalf(String half) {
		this.half = half;
	}

	public String getEvent() {
		return event;
	}

	public String getTitle() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	/** "0" private, else the range the entry is shared with. */
	public String getShareRange() {
		return shareRange;
	}

	public String getOwnerCode() {
		return shareRange;
	}

	public void setShareRange(String shareRange) {
		this.shareRange = shareRange;
	}

	public String getBusyo1() {
		return busyo1;
	}

	public void setBusyo1(String busyo1) {
		this.busyo1 = busyo1;
	}

	public String getBusyo2() {
		return busyo2;
	}

	public void setBusyo2(String busyo2) {
		this.busyo2 = busyo2;
	}

	public String getBusyo3() {
		return busyo3;
	}

	public void setBusyo3(String busyo3) {
		this.busyo3 = busyo3;
	}

	public String getShareRangeDetail() {
		return shareRangeDetail;
	}

	public void setShareRangeDetail(String shareRangeDetail) {
		this.shareRangeDetail = shareRangeDetail;
	}

	/** Others may edit the entry. */
	public boolean isShared() {
		return "1".equals(shared);
	}

	public boolean isConfirmed() {
		return isShared();
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	/** The entry is the user's own. */
	public boolean isEditable() {
		return "1".equals(isOwner);
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getUserName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setCompanions(List<SubstitutionUser> companions) {
		this.companions = companions;
	}

	public void setSubstitution(SubstitutionUser substitution) {
		this.substitution = substitution;
	}

	/** Month listing: the day has a morning entry. */
	public boolean hasMorning() {
		return am;
	}

	public void setAm(boolean am) {
		this.am = am;
	}

	/** Month listing: the day has an afternoon entry. */
	public boolean hasAfternoon() {
		return pm;
	}

	public void setPm(boolean pm) {
		this.pm = pm;
	}

	/** Sorting (ShareItemComparator): all-day entries first, then by start and end time. */
	public String getTopFlag() {
		return allDay;
	}

	public String getGroupKey() {
		return startHour;
	}

	public String getItemKey() {
		return startMinute;
	}

	/** Start time as "HH:mm". */
	public String getPrimarySortKey() {
		return formatTime(startHour, startMinute);
	}

	/** End time as "HH:mm". */
	public String getSecondarySortKey() {
		return formatTime(endHour, endMinute);
	}

	/** The entry as one Event element, the form the day listing returns. */
	public String toPostData() {
		StringBuilder sb = new StringBuilder("<Event>");
		DataParser.appendElement(sb, "keyid", keyId);
		DataParser.appendElement(sb, "beginHour", startHour);
		DataParser.appendElement(sb, "beginMin", startMinute);
		DataParser.appendElement(sb, "endHour", endHour);
		DataParser.appendElement(sb, "endMin", endMinute);
		DataParser.appendElement(sb, "isAllday", allDay);
		DataParser.appendElement(sb, "eventDetail", event);
		DataParser.appendElement(sb, "position", place);
		DataParser.appendElement(sb, "half", half);
		DataParser.appendElement(sb, "startyear", startYear);
		DataParser.appendElement(sb, "startmonth", startMonth);
		DataParser.appendElement(sb, "startday", startDay);
		DataParser.appendElement(sb, "endyear", endYear);
		DataParser.appendElement(sb, "endmonth", endMonth);
		DataParser.appendElement(sb, "endday", endDay);
		DataParser.appendElement(sb, "shareRange", shareRange);
		DataParser.appendElement(sb, "shareTarget1", busyo1);
		DataParser.appendElement(sb, "shareTarget2", busyo2);
		DataParser.appendElement(sb, "shareTarget3", busyo3);
		DataParser.appendElement(sb, "editpermission", shared);
		return sb.append("</Event>").toString();
	}

	private static String formatTime(String hour, String minute) {
		return String.format(Locale.US, "%02d:%02d", FileUtils.toInt(hour, 0), FileUtils.toInt(minute, 0));
	}

	private static Calendar toCalendar(String year, String month, String day, String hour,
			String minute) {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		cal.clear();
		cal.set(FileUtils.toInt(year, currentYear), FileUtils.toInt(month, 1) - 1, FileUtils.toInt(day, 1),
				FileUtils.toInt(hour, 0), FileUtils.toInt(minute, 0));
		return cal;
	}
}
