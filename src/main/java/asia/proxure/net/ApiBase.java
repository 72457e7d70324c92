package asia.proxure.net;

import android.content.Context;

import asia.proxure.keepdatatab.OfflineConfig;
import asia.proxure.keepdatatab.OfflineService;
import asia.proxure.keepdatatab.util.PrefStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common part of the web API clients: the storage server URL, the session headers every request
 * carries (there is no cookie jar, each call builds its own HttpClient), the turning of
 * "status::code" failures into result codes, and the handling of the setting headers the server
 * sends back (HttpHelper calls the static parts).
 */
public class ApiBase {

	/** Application context for the static helpers in HttpHelper (preferences, broadcasts). */
	public static Context context = null;

	/** Bytes received by foreground downloads (mode 5), read by the progress display. */
	public static long downloadedBytes = 0;

	/** Composite codes: a Code of letters and digits worth 1..9 adds that digit to status*10. */
	private static final Pattern COMPOSITE_CODE = Pattern.compile("^[A-Za-z_]+0*([1-9])$");

	protected Context activity;

	/** https://host:port of the storage server, without a trailing slash. */
	protected String serverUrl;

	/** Errors turned into codes since the current call began (each call resets it). */
	protected int errorCount = 0;

	public ApiBase(Context activity) {
		this.activity = activity;
		if (activity != null) {
			Context app = activity.getApplicationContext();
			context = (app != null) ? app : activity;
		}
		reset();
	}

	/**
	 * Reads the storage server again from the settings, so a client kept across a change of
	 * server settings talks to the new one.
	 */
	public void reset() {
		PrefStore pref = new PrefStore(context);
		this.serverUrl = "https://" + pref.getStorageServerIp() + ":" + pref.getStorageServerPort();
		this.errorCount = 0;
	}

	protected void setTimestampHeader(HashMap<String, String> header) {
		setTimestampHeader(header, "1.0");
	}

	/**
	 * Puts the session headers: protocol version, request time and the account the last login
	 * returned (the UserKey inside the account key is the session credential).
	 */
	protected void setTimestampHeader(HashMap<String, String> header, String version) {
		PrefStore pref = new PrefStore(context);
		header.put("x-pps-api-version", version);
		header.put("x-pps-request-time",
				new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
		header.put("x-pps-corp-id", pref.getCorpId());
		header.put("x-pps-login-id", pref.getUserId());
		header.put("x-pps-account-key", pref.getAccountKey());
		header.put("x-pps-device-id", pref.getDeviceId());
	}

	/**
	 * Turns an exception message into a result code. "status::text" gives the status, or
	 * status*10+n when text is a code such as "PE002" (404 -> 4042); a message without "::"
	 * (connection, timeout, TLS) gives 98 and no message at all -1.
	 */
	protected int parseErrorCode(String message) {
		errorCount++;
		if (message == null) {
			return -1;
		}
		int pos = message.indexOf("::");
		if (pos < 0) {
			return 98;
		}
		int status;
		try {
			status = Integer.parseInt(message.substring(0, pos).trim());
		} catch (NumberFormatException e) {
			return 98;
		}
		Matcher m = COMPOSITE_CODE.matcher(message.substring(pos + 2).trim());
		if (m.matches()) {
			return status * 10 + Integer.parseInt(m.group(1));
		}
		return status;
	}

	/** Hour of a schedule path segment, always two digits: "9" gives "09". */
	protected String formatHour(String hour) {
		try {
			return String.format(Locale.US, "%02d", Integer.parseInt(hour.trim()));
		} catch (Exception e) {
			return hour;
		}
	}

	/**
	 * Applies one setting header of a reply to the preferences. Returns true when a function
	 * flag changed, so the screens are refreshed. method is the request's timeout mode; mode 6
	 * (page downloads) keeps the file-name cache when the PDF settings change.
	 */
	public static boolean applyHeader(PrefStore pref, String value, String key, int method) {
		if (key == null || value == null) {
			return false;
		}
		String name = key.toLowerCase(Locale.US);
		boolean changed = false;
		if ("x-pps-func-calendar".equals(name)) {
			changed = !value.equals(pref.getFuncCalendar());
			pref.setFuncCalendar(value);
		} else if ("x-pps-func-phonebook".equals(name)) {
			changed = !value.equals(pref.getFuncPBookAndGroup());
			pref.setFuncPBookAndGroup(value);
		} else if ("x-pps-func-memo".equals(name)) {
			changed = !value.equals(pref.getFuncMemo());
			pref.setFuncMemo(value);
		} else if ("x-pps-func-record".equals(name)) {
			changed = !value.equals(pref.getFuncRecord());
			pref.setFuncRecord(value);
		} else if ("x-pps-func-album".equals(name)) {
			changed = !value.equals(pref.getFuncAlbum());
			pref.setFuncAlbum(value);
		} else if ("x-pps-func-chat".equals(name)) {
			changed = !value.equals(pref.getFuncChat());
			pref.setFuncChat(value);
		} else if ("x-pps-func-calllog".equals(name)) {
			changed = !value.equals(pref.getFuncCallLog());
			pref.setFuncCallLog(value);
		} else if ("x-pps-func-binder".equals(name)) {
			changed = !value.equals(pref.getFuncBinder());
			pref.setFuncBinder(value);
		} else if ("x-pps-func-share".equals(name)) {
			changed = !value.equals(pref.getFuncShare());
			pref.setFuncShare(value);
		} else if ("x-pps-func-trial".equals(name)) {
			changed = !value.equals(pref.getFuncTrial());
			pref.setFuncTrial(value);
		} else if ("x-pps-func-notification".equals(name)) {
			// registerPushToken compares with the stored flag, so it runs before the flag is set
			changed = !value.equals(pref.getFuncNotification());
			pref.registerPushToken(context, value);
			pref.setFuncNotification(value);
		} else if ("x-pps-api-version".equals(name)) {
			pref.setApiVersion(value);
		} else if ("x-pps-change-pass".equals(name)) {
			pref.setChangePass(value);
		} else if ("x-pps-save-pass".equals(name)) {
			pref.setSavePass(value);
		} else if ("x-pps-send-mail".equals(name)) {
			pref.setSendMail(value);
		} else if ("x-pps-pdf-edit".equals(name)) {
			pref.setPdfEdit(value, method);
		} else if ("x-pps-pdf-viewer".equals(name)) {
			pref.setPdfViewer(value, method);
		} else if ("x-pps-pdf-pagecount".equals(name)) {
			pref.setPdfPageCount(value);
		} else if ("x-pps-use-cache".equals(name)) {
			pref.setUseCache(value);
		} else if ("x-pps-auto-signout".equals(name)) {
			pref.setAutoSignout(value);
		} else if ("x-pps-signout-time".equals(name)) {
			pref.startSignoutTimer(value);
		} else if ("x-pps-webdl".equals(name)) {
			pref.setWebDownload(value);
		} else if ("x-pps-webdl-max-size".equals(name)) {
			pref.setWebDownloadMaxSize(value);
		} else if ("x-pps-webdl-max-day".equals(name)) {
			pref.setWebDownloadMaxDay(value);
		} else if ("x-pps-webdl-max-count".equals(name)) {
			pref.setWebDownloadMaxCount(value);
		} else if ("x-pps-webdl-init-day".equals(name)) {
			pref.setWebDownloadInitDay(value);
		} else if ("x-pps-webdl-init-count".equals(name)) {
			pref.setWebDownloadInitCount(value);
		} else if ("x-pps-offline-log".equals(name)) {
			pref.setOfflineLog(value);
		} else if ("x-pps-link-otherapp".equals(name)) {
			pref.setToLinkOtherApp(value);
		} else if ("x-pps-link-kingsoft".equals(name)) {
			pref.setToLinkKingsoft(value);
		} else if ("x-pps-from-otherapp".equals(name)) {
			pref.setFromOtherAppLink(value);
		} else if ("x-pps-auto-deviceid".equals(name)) {
			pref.setAutoDeviceId(value);
		} else if ("x-pps-password-policy".equals(name)) {
			pref.setPasswordPolicy(value);
		}
		return changed;
	}

	/**
	 * Offline settings sent with the offline service's root listing (mode 8). Returns true when
	 * key is one of them; the value is then stored in the offline settings.
	 */
	public static boolean isFileInfoKey(String value, String key) {
		if (key == null || value == null) {
			return false;
		}
		String name = key.toLowerCase(Locale.US);
		if (!name.startsWith("x-pps-offline-") || "x-pps-offline-log".equals(name)) {
			return false;
		}
		OfflineConfig settings = OfflineService.getSettings();
		boolean on = "1".equals(value.trim());
		if ("x-pps-offline-enable".equals(name)) {
			if (settings.isEnabled() != on) {
				settings.setEnabled(on);
			}
		} else if ("x-pps-offline-myfolder".equals(name)) {
			settings.setDirty(on);
		} else if ("x-pps-offline-sharefolder".equals(name)) {
			settings.setLoaded(on);
		} else if ("x-pps-offline-expire".equals(name)) {
			try {
				settings.setState(Integer.parseInt(value.trim()));
			} catch (NumberFormatException e) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
