/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Calendar (/SCHEDULE), phone book (/PHONEBOOK, /PHONEBOOKGROUP), the activity log (/LOG), web
 * links (/MAKEURL), net print (/NETPRINT and its web pages), push tokens (/TOKENREGIST,
 * /UNTOKENREGIST).
 */
final class GroupApi {

	private final StubServer server;
	private final SecureRandom random = new SecureRandom();

	GroupApi(StubServer server) {
		this.server = server;
	}

	boolean route(Call c, String seg) throws Exception {
		synchronized (server.lock) {
			if ("SCHEDULE".equals(seg)) {
				schedule(c);
			} else if ("PHONEBOOK".equals(seg)) {
				records(c, new Records(new File(server.corpDir(c.user), "phonebook")), "PhoneBook",
						"PhoneBookItem", "PHONEBOOK");
			} else if ("PHONEBOOKGROUP".equals(seg)) {
				records(c, new Records(new File(server.corpDir(c.user), "phonegroup")), "PhoneGroup",
						"PhoneGroupItem", "PBGROUP");
			} else if ("LOG".equals(seg)) {
				logs(c);
			} else if ("MAKEURL".equals(seg)) {
				makeUrl(c);
			} else if ("NETPRINT".equals(seg)) {
				netPrint(c);
			} else if ("TOKENREGIST".equals(seg) || "UNTOKENREGIST".equals(seg)) {
				token(c, "TOKENREGIST".equals(seg));
			} else {
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- records

	/** A folder of records, one properties file per id. */
	static final class Records {
		final File dir;

		Records(File dir) {
			this.dir = dir;
			dir.mkdirs();
		}

		List<Map<String, String>> all() throws IOException {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			File[] fs = dir.listFiles();
			List<File> files = new ArrayList<File>(Arrays.asList(fs == null ? new File[0] : fs));
			Collections.sort(files);
			for (File f : files) {
				out.add(read(f));
			}
			return out;
		}

		Map<String, String> get(String id) throws IOException {
			File f = new File(dir, safe(id) + ".properties");
			if (!f.isFile()) {
				throw new HttpError(404, "NotFound");
			}
			return read(f);
		}

		private static Map<String, String> read(File f) throws IOException {
			Properties p = StubServer.load(f);
			Map<String, String> m = new TreeMap<String, String>();
			for (String k : p.stringPropertyNames()) {
				m.put(k, p.getProperty(k));
			}
			return new LinkedHashMap<String, String>(m);
		}

		void put(String id, Map<String, String> fields) throws IOException {
			Properties p = new Properties();
			p.putAll(fields);
			StubServer.store(p, new File(dir, safe(id) + ".properties"), null);
		}

		void delete(String id) {
			new File(dir, safe(id) + ".properties").delete();
		}

		String nextId() {
			long id = System.currentTimeMillis();
			while (new File(dir, id + ".properties").exists()) {
				id++;
			}
			return String.valueOf(id);
		}

		private static String safe(String id) {
			if (!id.matches("[0-9A-Za-z_-]+")) {
				throw new HttpError(404, "NotFound");
			}
			return id;
		}
	}

	/** The fields of a posted record: an XML document of leaves, or form fields. */
	private static Map<String, String> fields(Call c) throws IOException {
		String text = c.bodyText().trim();
		if (text.startsWith("<")) {
			return Xml.readFlat(text);
		}
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		if (out.isEmpty()) {
			throw new HttpError(400, "InvalidBody");
		}
		return out;
	}

	private static boolean visible(Map<String, String> rec, Accounts.Account a) {
		String range = rec.getOrDefault("shareRange", "");
		return a.user.equals(rec.get("owner")) || !(range.length() == 0 || "0".equals(range));
	}

	/** Sends the records as elements of leaves; nested parts (kept whole) go out as they came. */
	private static void item(StringBuilder b, String element, Map<String, String> rec, Accounts.Account a) {
		b.append('<').append(element).append('>');
		for (Map.Entry<String, String> e : rec.entrySet()) {
			if (e.getKey().startsWith("<")) {
				b.append(e.getValue());
			} else if (!"isowner".equals(e.getKey())) {
				Xml.leaf(b, e.getKey(), e.getValue());
			}
		}
		Xml.leaf(b, "isowner", a.user.equals(rec.get("owner")) ? "1" : "0");
		b.append("</").append(element).append('>');
	}

	private static void checkOwner(Map<String, String> rec, Accounts.Account a) {
		if (!a.user.equals(rec.get("owner")) && !"1".equals(rec.get("editpermission"))) {
			throw new HttpError(403, "NotOwner");
		}
	}

	/** /PHONEBOOK and /PHONEBOOKGROUP: GET all (or /name: matching), POST new, PUT /id update. */
	private void records(Call c, Records recs, String root, String element, String logType) throws IOException {
		String[] parts = c.path.substring(1).split("/");
		String arg = parts.length > 1 ? parts[1] : null;
		if ("GET".equals(c.method)) {
			StringBuilder b = new StringBuilder(Xml.DECL + "<" + root + ">");
			for (Map<String, String> rec : recs.all()) {
				if (visible(rec, c.user) && (arg == null || matches(rec, arg))) {
					item(b, element, rec, c.user);
				}
			}
			c.xml(b.append("</").append(root).append('>').toString());
			return;
		}
		Map<String, String> rec;
		String id;
		if ("POST".equals(c.method) && arg == null) {
			id = recs.nextId();
			rec = fields(c);
			rec.put("owner", c.user.user);
			rec.put("authorname", c.user.name);
		} else if ("PUT".equals(c.method) && arg != null) {
			id = arg;
			Map<String, String> old = recs.get(id);
			checkOwner(old, c.user);
			rec = fields(c);
			rec.put("owner", old.get("owner"));
			rec.put("authorname", c.user.name);
		} else if ("DELETE".equals(c.method) && arg != null) {
			Map<String, String> old = recs.get(arg);
			checkOwner(old, c.user);
			recs.delete(arg);
			log(c.user, "", logType, "del", old);
			c.ok();
			return;
		} else {
			throw new HttpError(405, "MethodNotAllowed");
		}
		rec.put("keyid", id);
		rec.remove("isowner");
		recs.put(id, rec);
		log(c.user, "", logType, "POST".equals(c.method) ? "add" : "mod", rec);
		c.ok();
	}

	/** /PHONEBOOK/name: by group, by index letter, or a part of the name. */
	private static boolean matches(Map<String, String> rec, String arg) {
		if (arg.equals(rec.get("groupIndex")) || arg.equals(rec.get("kanaIndex")) || arg.equals(rec.get("keyid"))) {
			return true;
		}
		for (String k : new String[] { "name_sei", "name_mei", "name_kana", "groupName" }) {
			if (rec.getOrDefault(k, "").contains(arg)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- calendar

	/**
	 * GET /SCHEDULE/Y/M: compact Day list (AM, PM mark the busy halves); GET /SCHEDULE/Y/M/D: the
	 * day's Events; POST /SCHEDULE/Y/M/D/H: new; PUT and DELETE /SCHEDULE/Y/M/D/H/id.
	 */
	private void schedule(Call c) throws IOException {
		Records recs = new Records(new File(server.corpDir(c.user), "schedule"));
		String[] p = c.path.substring(1).split("/");
		int[] ymd = new int[3];
		try {
			for (int i = 1; i < p.length && i <= 3; i++) {
				ymd[i - 1] = Integer.parseInt(p[i]);
			}
		} catch (NumberFormatException e) {
			throw new HttpError(400, "InvalidDate");
		}
		if ("GET".equals(c.method)) {
			if (p.length == 3) {
				month(c, recs, ymd[0], ymd[1]);
			} else if (p.length == 4) {
				day(c, recs, ymd[0], ymd[1], ymd[2]);
			} else {
				throw new HttpError(400, "MonthOrDayRequired");
			}
			return;
		}
		if ("POST".equals(c.method) && p.length == 5) {
			Map<String, String> rec = fields(c);
			String id = recs.nextId();
			defaults(rec, ymd, p[4]);
			rec.put("keyid", id);
			rec.put("owner", c.user.user);
			rec.put("ownername", c.user.name);
			rec.put("author", c.user.user);
			rec.put("authorname", c.user.name);
			rec.remove("isowner");
			recs.put(id, rec);
			log(c.user, "", "SCHEDULE", "add", rec);
		} else if (("PUT".equals(c.method) || "DELETE".equals(c.method)) && p.length == 6) {
			Map<String, String> old = recs.get(p[5]);
			checkOwner(old, c.user);
			if ("DELETE".equals(c.method)) {
				recs.delete(p[5]);
				log(c.user, "", "SCHEDULE", "del", old);
			} else {
				Map<String, String> rec = fields(c);
				defaults(rec, ymd, p[4]);
				for (String k : new String[] { "keyid", "owner", "ownername" }) {
					rec.put(k, old.get(k));
				}
				rec.put("author", c.user.user);
				rec.put("authorname", c.user.name);
				rec.remove("isowner");
				recs.put(p[5], rec);
				log(c.user, "", "SCHEDULE", "mod", rec);
			}
		} else {
			throw new HttpError(405, "MethodNotAllowed");
		}
		c.ok();
	}

	/** Fills the dates and hour the body leaves out from the request path. */
	private static void defaults(Map<String, String> rec, int[] ymd, String hour) {
		String h = hour.replaceFirst("^0(\\d)", "$1");
		putIfBlank(rec, "startyear", String.valueOf(ymd[0]));
		putIfBlank(rec, "startmonth", String.valueOf(ymd[1]));
		putIfBlank(rec, "startday", String.valueOf(ymd[2]));
		putIfBlank(rec, "endyear", rec.get("startyear"));
		putIfBlank(rec, "endmonth", rec.get("startmonth"));
		putIfBlank(rec, "endday", rec.get("startday"));
		putIfBlank(rec, "beginHour", h);
		putIfBlank(rec, "endHour", rec.get("beginHour"));
	}

	private static void putIfBlank(Map<String, String> rec, String k, String v) {
		if (rec.get(k) == null || rec.get(k).trim().length() == 0) {
			rec.put(k, v);
		}
	}

	private static int num(Map<String, String> rec, String k) {
		try {
			return Integer.parseInt(rec.getOrDefault(k, "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int dayKey(int y, int m, int d) {
		return y * 10000 + m * 100 + d;
	}

	private static boolean covers(Map<String, String> rec, int key) {
		int from = dayKey(num(rec, "startyear"), num(rec, "startmonth"), num(rec, "startday"));
		int to = dayKey(num(rec, "endyear"), num(rec, "endmonth"), num(rec, "endday"));
		return from <= key && key <= Math.max(from, to);
	}

	private void month(Call c, Records recs, int y, int m) throws IOException {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(y, m - 1, 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<Map<String, String>> all = recs.all();
		StringBuilder b = new StringBuilder(Xml.DECL + "<Schedule>");
		for (int d = 1; d <= days; d++) {
			boolean am = false, pm = false;
			int key = dayKey(y, m, d);
			for (Map<String, String> rec : all) {
				if (!visible(rec, c.user) || !covers(rec, key)) {
					continue;
				}
				boolean first = key == dayKey(num(rec, "startyear"), num(rec, "startmonth"), num(rec, "startday"));
				boolean last = key == dayKey(num(rec, "endyear"), num(rec, "endmonth"), num(rec, "endday"));
				boolean allDay = "1".equals(rec.get("isAllday")) || "true".equals(rec.get("isAllday"));
				int begin = first && !allDay ? num(rec, "beginHour") : 0;
				int end = last && !allDay ? num(rec, "endHour") : 23;
				am |= begin < 12;
				pm |= end >= 12;
			}
			if (am || pm) {
				b.append("<Day>").append(d).append(am ? "<AM/>" : "").append(pm ? "<PM/>" : "").append("</Day>");
			}
		}
		c.xml(b.append("</Schedule>").toString());
	}

	private void day(Call c, Records recs, int y, int m, int d) throws IOException {
		StringBuilder b = new StringBuilder(Xml.DECL + "<Events>");
		for (Map<String, String> rec : recs.all()) {
			if (visible(rec, c.user) && covers(rec, dayKey(y, m, d))) {
				item(b, "Event", rec, c.user);
			}
		}
		c.xml(b.append("</Events>").toString());
	}

	// ---------------------------------------------------------------- log

	/** Appends one entry to the user's activity log. kind is what except= can leave out. */
	void log(Accounts.Account a, String kind, String type, String act, FileApi.Res r, String rel, File f) {
		Map<String, String> e = new LinkedHashMap<String, String>();
		Map<String, String> item = server.files.entry(r, rel, f);
		for (String k : new String[] { "fullpath", "LastModified", "Name", "Size", "folderid", "timestamp",
				"resourcename", "authorname", "owner" }) {
			e.put(k, item.get(k));
		}
		append(a, kind, type, act, e);
	}

	/** A call of the IP phone (Type CALLIN or CALLOUT; element1 the number, element2 the name). */
	void logCall(Accounts.Account a, String type, String number, String name) {
		Map<String, String> e = new LinkedHashMap<String, String>();
		e.put("element1", number);
		e.put("element2", name);
		append(a, "call", type, "call", e);
	}

	private void log(Accounts.Account a, String kind, String type, String act, Map<String, String> rec) {
		Map<String, String> e = new LinkedHashMap<String, String>(rec);
		e.keySet().removeIf(k -> k.startsWith("<"));
		append(a, kind, type, act, e);
	}

	private void append(Accounts.Account a, String kind, String type, String act, Map<String, String> fields) {
		StringBuilder line = new StringBuilder();
		long now = System.currentTimeMillis();
		line.append(now).append('&').append(enc(kind)).append('&').append("Type=").append(enc(type))
				.append("&act=").append(enc(act)).append("&acttime=").append(enc(FileApi.date(now)));
		for (Map.Entry<String, String> e : fields.entrySet()) {
			line.append('&').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
		}
		try {
			Files.write(new File(server.userDir(a), "log.txt").toPath(),
					(line + "\n").getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.CREATE,
					java.nio.file.StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new HttpError(500, "LogWriteFailed");
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GET /LOG/yyyy/MM/dd?max=&except=a|b: that day's entries, newest first; GET /LOG/t: the
	 * entries after t (epoch milliseconds, or yyyyMMddHHmmss).
	 */
	private void logs(Call c) throws IOException {
		String[] p = c.path.substring(1).split("/");
		long from, to;
		try {
			if (p.length >= 4) {
				Date day = new SimpleDateFormat("yyyy/MM/dd").parse(p[1] + "/" + p[2] + "/" + p[3]);
				from = day.getTime();
				to = from + 86400000L;
			} else if (p.length == 2 && p[1].matches("\\d{14}")) {
				from = new SimpleDateFormat("yyyyMMddHHmmss").parse(p[1]).getTime() + 1;
				to = Long.MAX_VALUE;
			} else if (p.length == 2 && p[1].matches("\\d+")) {
				from = Long.parseLong(p[1]) + 1;
				to = Long.MAX_VALUE;
			} else {
				throw new HttpError(400, "InvalidLogPath");
			}
		} catch (ParseException e) {
			throw new HttpError(400, "InvalidLogPath");
		}
		int max = c.query.containsKey("max") ? Integer.parseInt(c.query.get("max")) : Integer.MAX_VALUE;
		List<String> except = Arrays.asList(c.query.getOrDefault("except", "").split("\\|"));
		File f = new File(server.userDir(c.user), "log.txt");
		List<String> lines = f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)
				: new ArrayList<String>();
		StringBuilder b = new StringBuilder(Xml.DECL + "<Logs>");
		int n = 0;
		for (int i = lines.size() - 1; i >= 0 && n < max; i--) {
			String[] parts = lines.get(i).split("&");
			long at = Long.parseLong(parts[0]);
			String kind = URLDecoder.decode(parts[1], "UTF-8");
			if (at < from || at >= to || (kind.length() > 0 && except.contains(kind))) {
				continue;
			}
			b.append("<Log>");
			for (int k = 2; k < parts.length; k++) {
				int eq = parts[k].indexOf('=');
				Xml.leaf(b, URLDecoder.decode(parts[k].substring(0, eq), "UTF-8"),
						URLDecoder.decode(parts[k].substring(eq + 1), "UTF-8"));
			}
			b.append("</Log>");
			n++;
		}
		c.xml(b.append("</Logs>").toString());
	}

	// ---------------------------------------------------------------- links, print, tokens

	/** Checks that every listed path is a stored file. */
	private List<String> existingFiles(Call c, String list) throws IOException {
		List<String> out = new ArrayList<String>();
		for (String p : list.split(",")) {
			if (p.trim().length() == 0) {
				continue;
			}
			FileApi.Res r = server.files.resolve(c, p.trim());
			if (!r.space.file(r.rel).isFile()) {
				throw new HttpError(404, "NotFound");
			}
			out.add(p.trim());
		}
		if (out.isEmpty()) {
			throw new HttpError(400, "NoFile");
		}
		return out;
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		b.append(1 + random.nextInt(9));
		while (b.length() < n) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	/** POST /MAKEURL: a download link for up to 100 files, kept in the corporation's links.properties. */
	private void makeUrl(Call c) throws IOException {
		List<String> files = existingFiles(c, c.rawHeader("x-pps-makeurl-file") == null ? ""
				: c.rawHeader("x-pps-makeurl-file"));
		if (files.size() > 100) {
			throw new HttpError(400, "TooManyFiles");
		}
		String days = c.header("x-pps-makeurl-valid-day");
		String limit = c.header("x-pps-makeurl-download-limit");
		if (days == null || !days.trim().matches("\\d+") || (limit != null && !limit.trim().matches("\\d*"))) {
			throw new HttpError(400, "InvalidLinkSettings");
		}
		String key = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		String password = "1".equals(c.header("x-pps-makeurl-needpass")) ? digits(8) : "";
		File links = new File(server.corpDir(c.user), "links.properties");
		Properties p = links.exists() ? StubServer.load(links) : new Properties();
		p.setProperty(key + ".files", String.join(",", files));
		p.setProperty(key + ".owner", c.user.user);
		p.setProperty(key + ".validDay", days.trim());
		p.setProperty(key + ".downloadLimit", limit == null ? "" : limit.trim());
		p.setProperty(key + ".password", password);
		p.setProperty(key + ".created", StubServer.now());
		StubServer.store(p, links, "web download links");
		for (String f : files) {
			FileApi.Res r = server.files.resolve(c, f);
			log(c.user, "", "FILE", "weblink", r, r.rel, r.space.file(r.rel));
		}
		StringBuilder b = new StringBuilder(Xml.DECL + "<MakeUrl>");
		Xml.leaf(b, "valid-day", days.trim());
		Xml.leaf(b, "download-key", "/Web/Download/" + key);
		Xml.leaf(b, "download-password", password);
		c.xml(b.append("</MakeUrl>").toString());
	}

	/** POST /NETPRINT: registers one file for printing; fileKey is the number to print it with. */
	private void netPrint(Call c) throws IOException {
		String file = existingFiles(c, c.rawHeader("x-pps-netprint-file") == null ? ""
				: c.rawHeader("x-pps-netprint-file")).get(0);
		String keep = c.header("x-pps-netprint-keepday");
		String pass = c.header("x-pps-netprint-password") == null ? "" : c.header("x-pps-netprint-password");
		if (keep == null || !keep.matches("[0-7]") || !(pass.length() == 0 || pass.matches("\\d{4}"))) {
			throw new HttpError(400, "InvalidPrintSettings");
		}
		FileApi.Res r = server.files.resolve(c, file);
		String fileKey = digits(8);
		File jobs = new File(server.userDir(c.user), "netprint.txt");
		String line = fileKey + "\t" + r.display + r.rel + "\t" + keep + "\t" + StubServer.now() + "\n";
		Files.write(jobs.toPath(), line.getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.CREATE,
				java.nio.file.StandardOpenOption.APPEND);
		log(c.user, "", "FILE", "netprint", r, r.rel, r.space.file(r.rel));
		StringBuilder b = new StringBuilder(Xml.DECL + "<NetPrint>");
		Xml.leaf(b, "fileKey", fileKey);
		Xml.leaf(b, "detail", Space.name(r.rel));
		Xml.leaf(b, "faultdetail", "");
		c.xml(b.append("</NetPrint>").toString());
	}

	/** POST /TOKENREGIST/AndroidTab/t adds a push token; DELETE /UNTOKENREGIST/AndroidTab/t drops it. */
	private void token(Call c, boolean add) throws IOException {
		String[] p = c.path.substring(1).split("/", 3);
		if (p.length < 3 || p[2].length() == 0) {
			throw new HttpError(400, "NoToken");
		}
		if (add != "POST".equals(c.method) || (!add && !"DELETE".equals(c.method))) {
			throw new HttpError(405, "MethodNotAllowed");
		}
		if (!add && !c.user.tokens.contains(p[2])) {
			throw new HttpError(404, "NotFound");
		}
		server.accounts.setToken(c.user, p[2], add);
		c.ok();
	}

	/** The login host's pages: the net print licence and a user's print jobs (?UserKey=). */
	void web(Call c) throws IOException {
		String html;
		if (c.path.equals("/Web/NetPrint/licence.html")) {
			html = "<html><head><meta charset=\"UTF-8\"><title>Net print</title></head><body>"
					+ "<h1>Net print terms</h1><p>Files sent to net print are kept for the days chosen and "
					+ "deleted afterwards. (Stand-in server.)</p></body></html>";
		} else if (c.path.equals("/Web/NetPrint/InfoListSmart.jsp")) {
			Accounts.Account a = server.accounts.session(c.query.get("UserKey"));
			if (a == null) {
				throw new HttpError(403, "UnknownUserKey");
			}
			File jobs = new File(server.userDir(a), "netprint.txt");
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Net print</title>"
					+ "</head><body><h1>Net print jobs</h1><table>");
			for (String line : jobs.exists() ? Files.readAllLines(jobs.toPath(), StandardCharsets.UTF_8)
					: new ArrayList<String>()) {
				String[] f = line.split("\t");
				b.append("<tr><td>").append(Xml.esc(f[0])).append("</td><td>").append(Xml.esc(f[1]))
						.append("</td><td>").append(Xml.esc(f[3])).append("</td></tr>");
			}
			html = b.append("</table></body></html>").toString();
		} else {
			throw new HttpError(404, "NotFound");
		}
		c.send(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
