package asia.proxure.net;

import android.content.Context;

import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;

import java.util.HashMap;

/**
 * Calls of the login server: sign in, storage check, password change and the server notice.
 * The account is the stored ContentInfo (title = company, author = user id, folder = encrypted
 * password, fileName/count = login server, tag/level = storage server).
 */
public class SyncClient extends ApiBase {

	public SyncClient(Context context) {
		super(context);
	}

	private static String serverUrl(String host, int port) {
		return "https://" + host + ":" + port;
	}

	/** Session headers with the account's own company and user id. */
	private HashMap<String, String> accountHeader(ContentInfo account) {
		HashMap<String, String> header = new HashMap<String, String>();
		setTimestampHeader(header);
		header.put("x-pps-corp-id", account.getTitle());
		header.put("x-pps-login-id", account.getAuthor());
		return header;
	}

	/**
	 * Signs in (POST /SIGNIN) and returns the user settings. The result code is 0, 4037 when the
	 * password has expired, 401 when the device is not registered, another error code, or -1 for
	 * an unreadable reply. When the server can't be reached at all the code is -1 if
	 * offlineTolerant is set (the caller may go on offline) and 98 otherwise.
	 */
	public SyncResponse connect(ContentInfo account, PrefStore prefs, boolean offlineTolerant) {
		HashMap<String, String> header = accountHeader(account);
		String password = FileUtils.decrypt(account.getFolder(), prefs.getEncryptKey());
		header.put("x-pps-password", FileUtils.encode(password));
		header.put("x-pps-source-key", account.getSource());
		SyncResponse response;
		try {
			String body = HttpHelper.postData(serverUrl(account.getFileName(), account.getCount()),
					"/SIGNIN", null, header, 1);
			response = new DataParser().parseUserSettings(body);
		} catch (Exception ex) {
			response = new SyncResponse();
			int code = parseErrorCode(ex.getMessage());
			if (code == 98 && offlineTolerant) {
				code = -1;
			}
			response.setResultCode(code);
		}
		return response;
	}

	/**
	 * Checks the new session against the storage server (GET /AUTH). Returns 0 or the error code.
	 */
	public int authenticate(ContentInfo account, String sourceKey) {
		HashMap<String, String> header = accountHeader(account);
		header.put("x-pps-source-key", sourceKey);
		try {
			HttpHelper.getBytes(serverUrl(account.getTag(), account.getLevel()), "/AUTH", header, 1);
		} catch (Exception ex) {
			return parseErrorCode(ex.getMessage());
		}
		return 0;
	}

	/**
	 * Changes the password (POST /PASSWORD). Returns 0, 400 (policy), 401, 4038 (used before),
	 * 4042 (current password wrong) or 98 (no connection).
	 */
	public int changePassword(ContentInfo account, String oldPassword, String newPassword,
			PrefStore prefs) {
		HashMap<String, String> header = accountHeader(account);
		header.put("x-pps-password", FileUtils.encode(oldPassword));
		header.put("x-pps-new-password", FileUtils.encode(newPassword));
		try {
			HttpHelper.postData(serverUrl(prefs.getLoginServerIp(), prefs.getLoginServerPort()),
					"/PASSWORD", null, header, 1);
		} catch (Exception ex) {
			return parseErrorCode(ex.getMessage());
		}
		return 0;
	}

	/**
	 * Fetches the server notice announced by x-pps-informationseq (GET /INFORMATION) and stores
	 * it. Returns 0 when a notice was stored.
	 */
	public int applyInformation(String informationSeq, PrefStore prefs) {
		HashMap<String, String> header = new HashMap<String, String>();
		setTimestampHeader(header);
		SyncResponse response;
		try {
			byte[] body = HttpHelper.getBytes(
					serverUrl(prefs.getLoginServerIp(), prefs.getLoginServerPort()),
					"/INFORMATION", header, 1);
			response = new DataParser().parseUserSettings(new String(body, "UTF-8"));
		} catch (Exception ex) {
			return parseErrorCode(ex.getMessage());
		}
		prefs.saveInformation(response);
		return response.getResultCode();
	}
}
