/*
 * Holds one log entry as flat fields filled through its setters; text fields start as "", numbers
 * as 0 and the type as null. Which getters matter depends on the entry's kind: file entries use
 * name, path, title, size and the root-stripped full path, schedule entries the event detail,
 * phone book entries the joined name, and call entries element1 and element2. Several getters read
 * the same field (getDate and getTimestamp; getName, getFilePath and getRootPath; getRelativePath
 * and getSharePath), so changing one field changes all of them.
 */
package asia.proxure.net;

/**
 * One entry of the activity log (GET /LOG/...): what was done (type and action), when, and the
 * file, schedule, phone book or call it concerned. A list holding one entry with a non-zero code
 * reports an error of the request.
 */
public class LogEntry {

	/**
	 * Set on an error entry; 0 for ordinary log data.
	 */
	private int code = 0;
	/**
	 * Stays null until setType gets a known kind, so callers must null-check it before a switch.
	 */
	private LogType type = null;
	private String action = "";
	private String date = "";
	private String name = "";
	private String path = "";
	private String title = "";
	/**
	 * Parsed from text by setSize; 0 when that text is not a number.
	 */
	private long size = 0;
	private String ownerId = "";
	private String ownerName = "";
	/**
	 * Full path including its root folder; getRelativePath strips that root.
	 */
	private String fullPath = "";
	private String lastModified = "";
	private String folderId = "";
	/**
	 * Schedule parts of an entry; of these only eventDetail is read back, by getScheduleTitle.
	 */
	private String beginHour = "";
	private String endHour = "";
	private String beginMin = "";
	private String endMin = "";
	private String allDay = "";
	private String eventDetail = "";
	private String position = "";
	private String half = "";
	private String startYear = "";
	private String startMonth = "";
	private String startDay = "";
	private String endYear = "";
	private String endMonth = "";
	private String endDay = "";
	/**
	 * Phone book parts; getPhoneName joins nameSei and nameMei.
	 */
	private String nameSei = "";
	private String nameMei = "";
	private String nameKana = "";
	private String phoneNumber1 = "";
	private String phoneNumber2 = "";
	private String phoneNumber3 = "";
	private String mailAddress1 = "";
	private String mailAddress2 = "";
	private String mailAddress3 = "";
	private String mailNumber = "";
	private String address = "";
	private String memo = "";
	private String groupDetail = "";
	private String groupName = "";
	/**
	 * Call fields; element3 is stored but no getter here returns it.
	 */
	private String element1 = "";
	private String element2 = "";
	private String element3 = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public LogType getType() {
		return type;
	}

	/** The server's Type text; an unknown kind leaves the type null. */
	public void setType(String type) {
		// fromText trims and upper-cases, so " file " gives FILE; null or an unknown kind gives
		// null instead of an exception.
		this.type = LogType.fromText(type);
	}

	/** upload, download, mod, del, rename, copy, move, add ... */
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/** Time of the action. */
	public String getDate() {
		return date;
	}

	/**
	 * Second name for getDate; both read the date field.
	 */
	public String getTimestamp() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** Name of the file or folder. */
	public String getName() {
		return name;
	}

	public String getFilePath() {
		return name;
	}

	public String getRootPath() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Resource path the file is opened by. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** Full path below the personal or shared root, e.g. "/team/a.txt". */
	public String getRelativePath() {
		// Only a leading root is cut: "/SHAREFOLDER/team/a.txt" gives "/team/a.txt" and
		// "/FOLDER/x" gives "/x"; any other path, including the default "", comes back whole.
		if (fullPath.startsWith("/SHAREFOLDER")) {
			return fullPath.substring("/SHAREFOLDER".length());
		} else if (fullPath.startsWith("/FOLDER")) {
			return fullPath.substring("/FOLDER".length());
		}
		return fullPath;
	}

	public String getSharePath() {
		return getRelativePath();
	}

	/** Version timestamp of the file, sent back when it is downloaded. */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getSize() {
		return size;
	}

	public void setSize(String size) {
		try {
			// Trimmed first, so " 1024 " gives 1024; empty, non-numeric, null or out-of-range text
			// lands in the catch and sets 0 instead of failing the parse.
			this.size = Long.parseLong(size.trim());
		} catch (Exception e) {
			this.size = 0;
		}
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/** Title of the schedule entry. */
	public String getScheduleTitle() {
		return eventDetail;
	}

	/** Name of the phone book entry. */
	public String getPhoneName() {
		// Trimmed so a missing part leaves no stray space: "A" and "" give "A", and both empty
		// give "".
		return (nameSei + " " + nameMei).trim();
	}

	/** Call logs: the other party's number. */
	public String getDetail() {
		return element1;
	}

	/** Call logs: the other party's name. */
	public String getSummary() {
		return element2;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setBeginHour(String beginHour) {
		this.beginHour = beginHour;
	}

	public void setEndHour(String endHour) {
		this.endHour = endHour;
	}

	public void setBeginMin(String beginMin) {
		this.beginMin = beginMin;
	}

	public void setEndMin(String endMin) {
		this.endMin = endMin;
	}

	public void setAllDay(String allDay) {
		this.allDay = allDay;
	}

	/**
	 * Read back by getScheduleTitle.
	 */
	public void setEventDetail(String eventDetail) {
		this.eventDetail = eventDetail;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setHalf(String half) {
		this.half = half;
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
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

	/**
	 * Joined with nameMei by getPhoneName.
	 */
	public void setNameSei(String nameSei) {
		this.nameSei = nameSei;
	}

	public void setNameMei(String nameMei) {
		this.nameMei = nameMei;
	}

	public void setNameKana(String nameKana) {
		this.nameKana = nameKana;
	}

	public void setPhoneNumber1(String phoneNumber1) {
		this.phoneNumber1 = phoneNumber1;
	}

	public void setPhoneNumber2(String phoneNumber2) {
		this.phoneNumber2 = phoneNumber2;
	}

	public void setPhoneNumber3(String phoneNumber3) {
		this.phoneNumber3 = phoneNumber3;
	}

	public void setMailAddress1(String mailAddress1) {
		this.mailAddress1 = mailAddress1;
	}

	public void setMailAddress2(String mailAddress2) {
		this.mailAddress2 = mailAddress2;
	}

	public void setMailAddress3(String mailAddress3) {
		this.mailAddress3 = mailAddress3;
	}

	public void setMailNumber(String mailNumber) {
		this.mailNumber = mailNumber;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setGroupDetail(String groupDetail) {
		this.groupDetail = groupDetail;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setElement1(String element1) {
		this.element1 = element1;
	}

	public void setElement2(String element2) {
		this.element2 = element2;
	}

	public void setElement3(String element3) {
		this.element3 = element3;
	}

}
