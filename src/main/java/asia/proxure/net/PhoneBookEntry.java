/*
 * Holds one card as text fields plus a numeric status, filled through setters and written back by
 * toPostData, which emits every card field except status, isOwner and ownerName as one element in
 * a fixed order. Several accessors share a field: number1 is read by getPhoneNumber, getPhoneNo
 * and getNumber1 and written by setPhoneNumber, setCallerId and setNumber1; busyoId is read by
 * getShareRangeId and getBusyoId. Yes/no flags stay as the server's text and are tested against
 * "1". Text fields start as "", so getters return "" rather than null unless a setter stores null.
 */
package asia.proxure.net;

import java.io.Serializable;

/**
 * A phone book card (PhoneBookItem of GET /PHONEBOOK). toPostData gives the body that creates
 * or updates it. A list holding one card with a non-zero status reports an error of the request.
 */
public class PhoneBookEntry implements Serializable {

	/**
	 * Not sent by toPostData.
	 */
	private int status = 0;
	private String lastName = "";
	private String firstName = "";
	private String reading = "";
	private String number1 = "";
	private String number2 = "";
	private String number3 = "";
	private String mail1 = "";
	private String mail2 = "";
	private String mail3 = "";
	/**
	 * Sent as the mailnumber element.
	 */
	private String zip = "";
	private String address = "";
	private String company = "";
	private String organize = "";
	/**
	 * Sent as the title element, not as position.
	 */
	private String position = "";
	private String url = "";
	private String photo = "";
	private String memo = "";
	/**
	 * No getter; only toPostData reads it, as kanaIndex.
	 */
	private String kanaIndex = "";
	private String groupId = "";
	/**
	 * Sent as keyid.
	 */
	private String entryId = "";
	/**
	 * Sent as shareRange; when it is "1", busyoId names the department, per getShareRangeId.
	 */
	private String shareRange = "";
	private String busyoId = "";
	/**
	 * Tested against "1" by isOtherUser and never sent by toPostData.
	 */
	private String isOwner = "";
	/**
	 * Display name of the owner; not sent by toPostData.
	 */
	private String ownerName = "";
	/**
	 * Sent as editpermission; isShared tests it against "1".
	 */
	private String shared = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Family and given name. */
	public String getName() {
		// Trimmed join: last name "A" with an empty first name gives "A", and both empty give "".
		return (lastName + " " + firstName).trim();
	}

	/**
	 * Same text as getName.
	 */
	public String getDisplayName() {
		return getName();
	}

	public String getNameReading() {
		return reading;
	}

	/** The number a call is made to or comes from: the first number. */
	public String getPhoneNumber() {
		// The first number serves as the call number; number2 and number3 are only reachable by
		// their own accessors.
		return number1;
	}

	public String getPhoneNo() {
		return number1;
	}

	/**
	 * Both this and setCallerId overwrite number1, so the last one called wins.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.number1 = phoneNumber;
	}

	public void setCallerId(String callerId) {
		this.number1 = callerId;
	}

	/**
	 * Returns the photo field, which toPostData sends as the image element.
	 */
	public String getPhotoId() {
		return photo;
	}

	/** Department the card is shared with when the share range is "1". */
	public String getShareRangeId() {
		return busyoId;
	}

	/**
	 * True for the user's own card (isowner "1"), as its callers use it: PbListView gives such
	 * cards edit and delete (mode 2), and names the owner of the others as "other user".
	 */
	public boolean isOtherUser() {
		return "1".equals(isOwner);
	}

	/** Others may edit the card. */
	public boolean isShared() {
		return "1".equals(shared);
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getReading() {
		return reading;
	}

	public void setReading(String reading) {
		this.reading = reading;
	}

	public String getNumber1() {
		return number1;
	}

	public void setNumber1(String number1) {
		this.number1 = number1;
	}

	public String getNumber2() {
		return number2;
	}

	public void setNumber2(String number2) {
		this.number2 = number2;
	}

	public String getNumber3() {
		return number3;
	}

	public void setNumber3(String number3) {
		this.number3 = number3;
	}

	public String getMail1() {
		return mail1;
	}

	public void setMail1(String mail1) {
		this.mail1 = mail1;
	}

	public String getMail2() {
		return mail2;
	}

	public void setMail2(String mail2) {
		this.mail2 = mail2;
	}

	public String getMail3() {
		return mail3;
	}

	public void setMail3(String mail3) {
		this.mail3 = mail3;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOrganize() {
		return organize;
	}

	public void setOrganize(String organize) {
		this.organize = organize;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setKanaIndex(String kanaIndex) {
		this.kanaIndex = kanaIndex;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getShareRange() {
		return shareRange;
	}

	public void setShareRange(String shareRange) {
		this.shareRange = shareRange;
	}

	public String getBusyoId() {
		return busyoId;
	}

	public void setBusyoId(String busyoId) {
		this.busyoId = busyoId;
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	/** The card as one PhoneBookItem element, the form the listing returns. */
	public String toPostData() {
		// Element names differ from field names and must stay as the server reads them, e.g.
		// mailaddres1, keyid, shareTarget1; values go through DataParser.appendElement in this
		// fixed order.
		StringBuilder sb = new StringBuilder("<PhoneBookItem>");
		DataParser.appendElement(sb, "name_sei", lastName);
		DataParser.appendElement(sb, "name_mei", firstName);
		DataParser.appendElement(sb, "name_kana", reading);
		DataParser.appendElement(sb, "phonenumber1", number1);
		DataParser.appendElement(sb, "phonenumber2", number2);
		DataParser.appendElement(sb, "phonenumber3", number3);
		DataParser.appendElement(sb, "mailaddres1", mail1);
		DataParser.appendElement(sb, "mailaddres2", mail2);
		DataParser.appendElement(sb, "mailaddres3", mail3);
		DataParser.appendElement(sb, "mailnumber", zip);
		DataParser.appendElement(sb, "address", address);
		DataParser.appendElement(sb, "company", company);
		DataParser.appendElement(sb, "organize", organize);
		DataParser.appendElement(sb, "title", position);
		DataParser.appendElement(sb, "url", url);
		DataParser.appendElement(sb, "image", photo);
		DataParser.appendElement(sb, "memo", memo);
		DataParser.appendElement(sb, "kanaIndex", kanaIndex);
		// groupId goes out as groupIndex.
		DataParser.appendElement(sb, "groupIndex", groupId);
		DataParser.appendElement(sb, "keyid", entryId);
		DataParser.appendElement(sb, "shareRange", shareRange);
		DataParser.appendElement(sb, "shareTarget1", busyoId);
		DataParser.appendElement(sb, "editpermission", shared);
		return sb.append("</PhoneBookItem>").toString();
	}
}
