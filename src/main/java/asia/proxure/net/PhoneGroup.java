package asia.proxure.net;

/**
 * A phone book group (PhoneGroupItem of GET /PHONEBOOKGROUP). The share range is its category
 * ("0" own, "1" a department, "2" everyone), the department code its sub-category. The default
 * group (noDelete "1") can be neither deleted nor renamed. toPostData gives the body that
 * creates or updates it. A list holding one group with a non-zero status reports an error.
 */
public class PhoneGroup {

	private int status = 0;
	private String id = "";
	private String name = "";
	private String comment = "";
	private String noDelete = "";
	private String range = "";
	private String busyoCode = "";
	private String ownerName = "";
	private String isOwner = "";
	private String shared = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getGroupId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setNoDelete(String noDelete) {
		this.noDelete = noDelete;
	}

	public boolean isDefault() {
		return "1".equals(noDelete);
	}

	public boolean isNameLocked() {
		return "1".equals(noDelete);
	}

	public String getRange() {
		return range;
	}

	public String getCategory() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getBusyoCode() {
		return busyoCode;
	}

	public String getSubCategory() {
		return busyoCode;
	}

	public void setBusyoCode(String busyoCode) {
		this.busyoCode = busyoCode;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	/** The group is the user's own. */
	public boolean isOwner() {
		return "1".equals(isOwner);
	}

	/** Others may edit the group. */
	public boolean isShared() {
		return "1".equals(shared);
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	/** The group as one PhoneGroupItem element, the form the listing returns. */
	public String toPostData() {
		StringBuilder sb = new StringBuilder("<PhoneGroupItem>");
		DataParser.appendElement(sb, "keyid", id);
		DataParser.appendElement(sb, "groupName", name);
		DataParser.appendElement(sb, "groupDetail", comment);
		DataParser.appendElement(sb, "noDelete", noDelete);
		DataParser.appendElement(sb, "shareRange", range);
		DataParser.appendElement(sb, "shareTarget1", busyoCode);
		DataParser.appendElement(sb, "editpermission", shared);
		return sb.append("</PhoneGroupItem>").toString();
	}
}
