package asia.proxure.net;

/**
 * A member of a chat room, from the room's access list (GET /ACL&lt;room&gt;): user id, user key,
 * membership flag ("1" = active member) and display name.
 */
public class ChatRoomEntry {

	private String id = "";
	private String key = "";
	private String flag = "";
	private String name = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return "1".equals(flag);
	}
}
