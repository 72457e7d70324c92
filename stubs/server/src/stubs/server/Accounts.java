/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The accounts file (corporation id, user id, password and what the sign-in reply and the reply
 * headers carry), the sessions handed out at sign-in, server notices and password changes. What
 * changes at run time (passwords, their history, notices) is kept in the data folder's
 * account-state.properties, so the accounts file itself is never rewritten.
 */
final class Accounts {

	/** One user of one corporation. */
	static final class Account {
		String corp;
		String user;
		String password;
		String name;
		String mail;
		String palId;
		String varId;
		String kigyoId;
		/** A stable key naming the user in member lists (not the session key). */
		String memberKey;
		/** Registered device ids; when any are listed, sign-in needs one of them. */
		final List<String> deviceIds = new ArrayList<String>();
		long quota;
		boolean passwordExpired;
		String passwordPolicy;
		boolean trash;
		/** Reply headers of this account (function flags and settings), in file order. */
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		/** Offline settings, sent with the root listings the offline service reads. */
		final Map<String, String> offlineHeaders = new LinkedHashMap<String, String>();
		final List<String> oldPasswords = new ArrayList<String>();
		int informationSeq;
		String informationDate = "";
		String information = "";
		final List<String> tokens = new ArrayList<String>();

		String key() {
			return corp + "/" + user;
		}
	}

	/** A chat room of one corporation and its members. */
	static final class Room {
		String corp;
		String name;
		final List<String> members = new ArrayList<String>();
		/** Users taken out of the room (listed with flg 0). */
		final List<String> formerMembers = new ArrayList<String>();
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final List<Room> rooms = new ArrayList<Room>();
	private final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
	private final File stateFile;
	private final SecureRandom random = new SecureRandom();

	Accounts(File accountsFile, File stateFile) throws IOException {
		this.stateFile = stateFile;
		Properties p = StubServer.load(accountsFile);
		for (int i = 1; p.getProperty("account." + i + ".user") != null; i++) {
			String k = "account." + i + ".";
			Account a = new Account();
			a.corp = p.getProperty(k + "corp", "");
			a.user = p.getProperty(k + "user");
			a.password = p.getProperty(k + "password", "");
			a.name = p.getProperty(k + "name", a.user);
			a.mail = p.getProperty(k + "mail", "");
			a.palId = p.getProperty(k + "palId", "");
			a.varId = p.getProperty(k + "varId", "");
			a.kigyoId = p.getProperty(k + "kigyoId", a.corp);
			a.memberKey = p.getProperty(k + "memberKey", a.corp + "-" + a.user);
			for (String d : p.getProperty(k + "deviceIds", "").split(",")) {
				if (d.trim().length() > 0) {
					a.deviceIds.add(d.trim());
				}
			}
			a.quota = Long.parseLong(p.getProperty(k + "quota", "1073741824"));
			a.passwordExpired = "true".equals(p.getProperty(k + "passwordExpired"));
			a.passwordPolicy = p.getProperty(k + "passwordPolicy", "");
			a.trash = !"0".equals(p.getProperty(k + "trash", "1"));
			for (String name : sortedNames(p, k + "header.")) {
				a.headers.put(name, p.getProperty(k + "header." + name));
			}
			for (String name : sortedNames(p, k + "offline.")) {
				a.offlineHeaders.put(name, p.getProperty(k + "offline." + name));
			}
			accounts.put(a.key(), a);
		}
		for (int i = 1; p.getProperty("room." + i + ".name") != null; i++) {
			Room r = new Room();
			r.corp = p.getProperty("room." + i + ".corp", "");
			r.name = p.getProperty("room." + i + ".name");
			r.members.addAll(Arrays.asList(p.getProperty("room." + i + ".members", "").split(",")));
			rooms.add(r);
		}
		Properties s = stateFile.exists() ? StubServer.load(stateFile) : new Properties();
		for (Account a : accounts.values()) {
			String k = a.key() + ".";
			a.password = s.getProperty(k + "password", a.password);
			if (s.getProperty(k + "passwordExpired") != null) {
				a.passwordExpired = "true".equals(s.getProperty(k + "passwordExpired"));
			}
			String old = s.getProperty(k + "oldPasswords", "");
			if (old.length() > 0) {
				a.oldPasswords.addAll(Arrays.asList(old.split("\n")));
			}
			a.informationSeq = Integer.parseInt(s.getProperty(k + "informationSeq", "0"));
			a.informationDate = s.getProperty(k + "informationDate", "");
			a.information = s.getProperty(k + "information", "");
			String tokens = s.getProperty(k + "tokens", "");
			if (tokens.length() > 0) {
				a.tokens.addAll(Arrays.asList(tokens.split("\n")));
			}
			for (String key : s.getProperty(k + "sessions", "").split("\n")) {
				if (key.length() > 0) {
					sessions.put(key, a);
				}
			}
		}
	}

	private static List<String> sortedNames(Properties p, String prefix) {
		List<String> names = new ArrayList<String>();
		for (String n : p.stringPropertyNames()) {
			if (n.startsWith(prefix)) {
				names.add(n.substring(prefix.length()));
			}
		}
		java.util.Collections.sort(names);
		return names;
	}

	synchronized void saveState() throws IOException {
		Properties s = new Properties();
		for (Account a : accounts.values()) {
			String k = a.key() + ".";
			s.setProperty(k + "password", a.password);
			s.setProperty(k + "passwordExpired", String.valueOf(a.passwordExpired));
			s.setProperty(k + "oldPasswords", String.join("\n", a.oldPasswords));
			s.setProperty(k + "informationSeq", String.valueOf(a.informationSeq));
			s.setProperty(k + "informationDate", a.informationDate);
			s.setProperty(k + "information", a.information);
			s.setProperty(k + "tokens", String.join("\n", a.tokens));
			List<String> keys = new ArrayList<String>();
			for (Map.Entry<String, Account> e : sessions.entrySet()) {
				if (e.getValue() == a) {
					keys.add(e.getKey());
				}
			}
			s.setProperty(k + "sessions", String.join("\n", keys));
		}
		StubServer.store(s, stateFile, "run-time state of the stand-in server's accounts");
	}

	Collection<Account> all() {
		return accounts.values();
	}

	Account find(String corp, String user) {
		return accounts.get(corp + "/" + user);
	}

	/**
	 * Opens a session: a fresh random UserKey, the credential of every later request. Keys stay
	 * valid (and are kept in the state file) so that saved headers can be replayed.
	 */
	synchronized String openSession(Account a) throws IOException {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		sessions.put(s.toString(), a);
		saveState();
		return s.toString();
	}

	Account session(String userKey) {
		return userKey == null ? null : sessions.get(userKey);
	}

	/** The headers of the sign-in reply: the account's function flags, settings and password policy. */
	void addAccountHeaders(Call c, Account a) {
		for (Map.Entry<String, String> e : a.headers.entrySet()) {
			c.setHeader(e.getKey(), e.getValue());
		}
		if (a.passwordPolicy.length() > 0) {
			c.setHeader("x-pps-password-policy", a.passwordPolicy);
		}
	}

	/**
	 * Changes the password. 404 (wrong current password), 403 with the reuse code (new equals the
	 * current or a previous one, when the policy asks them to differ) and 400 (policy not met).
	 */
	synchronized void changePassword(Account a, String oldPassword, String newPassword) throws IOException {
		if (!a.password.equals(oldPassword)) {
			throw new HttpError(404, StubServer.CODE_WRONG_PASSWORD);
		}
		String[] policy = a.passwordPolicy.split(",");
		boolean differPrev = policy.length > 5 && "1".equals(policy[5]);
		if (differPrev && (a.password.equals(newPassword) || a.oldPasswords.contains(newPassword))) {
			throw new HttpError(403, StubServer.CODE_PASSWORD_REUSED);
		}
		if (!meetsPolicy(policy, newPassword)) {
			throw new HttpError(400, "PasswordPolicyError");
		}
		a.oldPasswords.add(0, a.password);
		while (a.oldPasswords.size() > 3) {
			a.oldPasswords.remove(3);
		}
		a.password = newPassword;
		a.passwordExpired = false;
		saveState();
	}

	/** minLen, digit, lower-case letter, capital, symbol: "1" means at least one is needed. */
	static boolean meetsPolicy(String[] policy, String pw) {
		if (pw == null || pw.length() == 0) {
			return false;
		}
		int minLen = 1;
		if (policy.length > 0 && policy[0].trim().length() > 0) {
			minLen = Integer.parseInt(policy[0].trim());
		}
		boolean digit = false, lower = false, upper = false, symbol = false;
		for (char c : pw.toCharArray()) {
			if (Character.isDigit(c)) {
				digit = true;
			} else if (Character.isLowerCase(c)) {
				lower = true;
			} else if (Character.isUpperCase(c)) {
				upper = true;
			} else {
				symbol = true;
			}
		}
		return pw.length() >= minLen && (!on(policy, 1) || digit) && (!on(policy, 2) || lower || upper)
				&& (!on(policy, 3) || upper) && (!on(policy, 4) || symbol);
	}

	private static boolean on(String[] policy, int i) {
		return policy.length > i && "1".equals(policy[i].trim());
	}

	/** Posts a new server notice: the next reply carries the raised x-pps-informationseq. */
	synchronized void postNotice(Account a, String text) throws IOException {
		a.informationSeq++;
		a.informationDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		a.information = text;
		saveState();
	}

	synchronized void setToken(Account a, String token, boolean add) throws IOException {
		a.tokens.remove(token);
		if (add) {
			a.tokens.add(token);
		}
		saveState();
	}

	List<Room> roomsOf(Account a) {
		List<Room> out = new ArrayList<Room>();
		for (Room r : rooms) {
			if (r.corp.equals(a.corp) && r.members.contains(a.user)) {
				out.add(r);
			}
		}
		return out;
	}
}
