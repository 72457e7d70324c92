/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.io.IOException;

/**
 * Sign-in (/SIGNIN), the storage check (/AUTH), password change (/PASSWORD), server notices
 * (/INFORMATION), and the session check of every other request: x-pps-account-key
 * ("PalID:VarID:KigyoID:UserKey") must hold a UserKey issued to the user named by x-pps-login-id.
 */
final class LoginApi {

	private final StubServer server;

	LoginApi(StubServer server) {
		this.server = server;
	}

	/** The account of the session headers, or null. */
	Accounts.Account identify(Call c) {
		String key = c.header("x-pps-account-key");
		if (key == null) {
			return null;
		}
		Accounts.Account a = server.accounts.session(key.substring(key.lastIndexOf(':') + 1));
		if (a == null || !a.user.equals(c.header("x-pps-login-id"))
				|| (c.header("x-pps-corp-id") != null && !a.corp.equals(c.header("x-pps-corp-id")))) {
			return null;
		}
		return a;
	}

	boolean handles(Call c, String seg) throws IOException {
		if ("SIGNIN".equals(seg) && "POST".equals(c.method)) {
			signIn(c);
		} else if ("PASSWORD".equals(seg) && "POST".equals(c.method)) {
			changePassword(c);
		} else if ("AUTH".equals(seg) && "GET".equals(c.method)) {
			c.user = identify(c);
			if (c.user == null) {
				throw new HttpError(401, "InvalidUserKey");
			}
			// The account's settings again: the app clears some of them after a sign-in that
			// changed the account, then checks the storage server.
			server.accounts.addAccountHeaders(c, c.user);
			c.send(200, null, new byte[0]);
		} else if ("INFORMATION".equals(seg) && "GET".equals(c.method)) {
			// The reply carries no x-pps-informationseq (the app would fetch the notice again).
			Accounts.Account a = identify(c);
			if (a == null) {
				throw new HttpError(401, "InvalidUserKey");
			}
			StringBuilder b = new StringBuilder(Xml.DECL + "<UserSettings>");
			Xml.leaf(b, "InformationSeq", String.valueOf(a.informationSeq));
			Xml.leaf(b, "InformationDate", a.informationDate);
			Xml.leaf(b, "Information", a.information);
			c.xml(b.append("</UserSettings>").toString());
		} else {
			return false;
		}
		return true;
	}

	private Accounts.Account account(Call c) {
		Accounts.Account a = server.accounts.find(nz(c.header("x-pps-corp-id")), nz(c.header("x-pps-login-id")));
		return a;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * POST /SIGNIN: 403 LoginError for unknown ids or a wrong password, 401 for an unregistered
	 * device (when the account lists devices), 403 PE007 with the password policy for an expired
	 * password, else the compact settings XML with a fresh UserKey and the account's flags in the
	 * reply headers.
	 */
	private void signIn(Call c) throws IOException {
		Accounts.Account a = account(c);
		if (a == null || !a.password.equals(c.decodedHeader("x-pps-password"))) {
			throw new HttpError(403, "LoginError");
		}
		if (!a.deviceIds.isEmpty() && !a.deviceIds.contains(nz(c.header("x-pps-device-id")))) {
			throw new HttpError(401, "DeviceNotRegistered");
		}
		if (a.passwordExpired) {
			if (a.passwordPolicy.length() > 0) {
				c.setHeader("x-pps-password-policy", a.passwordPolicy);
			}
			throw new HttpError(403, StubServer.CODE_PASSWORD_EXPIRED);
		}
		String key = server.accounts.openSession(a);
		server.accounts.addAccountHeaders(c, a);
		long used = server.usedSpace(a);
		c.setHeader("x-pps-storage", used + "/" + a.quota);
		StringBuilder b = new StringBuilder(Xml.DECL + "<UserSettings>");
		Xml.leaf(b, "UserName", a.name);
		Xml.leaf(b, "PalID", a.palId);
		Xml.leaf(b, "UserKey", key);
		Xml.leaf(b, "VarID", a.varId);
		Xml.leaf(b, "KigyoID", a.kigyoId);
		Xml.leaf(b, "SpaceSize", String.valueOf(a.quota));
		Xml.leaf(b, "UsedSpaceSize", String.valueOf(used));
		Xml.leaf(b, "InformationSeq", String.valueOf(a.informationSeq));
		Xml.leaf(b, "InformationDate", a.informationDate);
		Xml.leaf(b, "Information", a.information);
		c.xml(b.append("</UserSettings>").toString());
	}

	/** POST /PASSWORD: works without a session (right after an expired-password sign-in). */
	private void changePassword(Call c) throws IOException {
		Accounts.Account a = account(c);
		if (a == null) {
			throw new HttpError(401, "UnknownUser");
		}
		String newPassword = c.decodedHeader("x-pps-new-password");
		synchronized (server.lock) {
			server.accounts.changePassword(a, nz(c.decodedHeader("x-pps-password")), nz(newPassword));
		}
		c.ok();
	}
}
