package asia.proxure.net;

import java.util.Locale;

/**
 * Kind of an activity log entry; the server's Type text is the constant's name in any case
 * ("file", "FOLDER", "callin" ...).
 */
public enum LogType {
	FOLDER, FILE, SCHEDULE, PHONEBOOK, PBGROUP, CALLIN, CALLOUT;

	/** The kind named by text, or null for an unknown kind. */
	public static LogType fromText(String text) {
		if (text == null) {
			return null;
		}
		try {
			return valueOf(text.trim().toUpperCase(Locale.US));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
