package asia.proxure.net;

/**
 * A user named in a schedule entry: a companion or the user the entry was made for.
 */
public class SubstitutionUser {

	private String userId = "";
	private String userName = "";
	private String userKey = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
}
