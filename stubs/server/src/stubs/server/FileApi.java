/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * The storage operations on files and folders: listings (Contents XML and CSV), object info,
 * downloads with Range and If-Modified-Since, resumable uploads, folders, moves, renames, copies,
 * delete to trash, locks, edit permission, search, thumbnails, PDF pages, memo binders and chat
 * rooms.
 */
final class FileApi {

	/** Where a request path points: a space, the path inside it and how its items are named. */
	static final class Res {
		Space space;
		String rel;
		/** Prefix of folder resource names, of file resource names and of display paths. */
		String folders, files, display;
		boolean chat, memo, share;
		/** The asking user's id. */
		String user;
		/** A chat message's name too long for a file name (see resolve), else null. */
		String longName;

		/** rel as the client names it. */
		String named() {
			return longName == null ? rel : Space.parent(rel) + "/" + longName;
		}

		String resourceName(String r, boolean dir) {
			return (dir ? folders : files) + r;
		}
	}

	private static final String DELETED = "DELETEED_RESNAME_CHATPLAIN_";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
	private static final Pattern ALIAS = Pattern.compile("(.+)_(\\d+)");

	private final StubServer server;

	FileApi(StubServer server) {
		this.server = server;
	}

	void route(Call c, String seg) throws Exception {
		if ("CHATROOMLIST".equals(seg)) {
			roomList(c);
		} else if ("ACL".equals(seg)) {
			acl(c);
		} else if (seg.startsWith("LOCK")) {
			lock(c, resolve(c, "/" + c.path.substring(5)));
		} else if ("GET".equals(c.method)) {
			get(c, seg);
		} else if ("POST".equals(c.method)) {
			post(c, seg);
		} else if ("PUT".equals(c.method)) {
			put(c, seg);
		} else if ("DELETE".equals(c.method)) {
			delete(c, resolve(c, c.path));
		} else {
			throw new HttpError(405, "MethodNotAllowed");
		}
	}

	/** Maps a request path (/FOLDER/a, /SHAREFILE/a, /MEMOFILE/.MEMO./b/x, /CHATPLAIN/room/x ...). */
	Res resolve(Call c, String p) throws IOException {
		String seg = p.length() > 1 ? p.substring(1) : "";
		int slash = seg.indexOf('/');
		String rel = slash < 0 ? "" : seg.substring(slash);
		if (slash >= 0) {
			seg = seg.substring(0, slash);
		}
		if (rel.endsWith("/")) {
			rel = rel.substring(0, rel.length() - 1);
		}
		if ("PDF".equals(seg) || "SHAREPDF".equals(seg)) {
			return resolve(c, rel);
		}
		Res r = new Res();
		r.rel = rel;
		r.user = c.user.user;
		if (Arrays.asList("FOLDER", "FILE", "OBJECT", "SEARCH", "LOCKFILE", "LOCKFOLDER").contains(seg)) {
			r.space = server.personal(c.user);
			r.folders = "/FOLDER";
			r.files = "/FILE";
			r.display = "/FOLDER";
		} else if (Arrays.asList("SHAREFOLDER", "SHAREFILE", "SHAREOBJECT", "SHARESEARCH",
				"SHAREPERMISSION", "LOCKSHAREFILE", "LOCKSHAREFOLDER").contains(seg)) {
			r.space = server.share(c.user);
			r.folders = "/SHAREFOLDER";
			r.files = "/SHAREFILE";
			r.display = "/SHAREFOLDER";
			r.share = true;
		} else if (Arrays.asList("MEMOCAT", "MEMOFILE", "MEMOSEARCH").contains(seg)) {
			r.space = server.personal(c.user);
			if (!rel.equals("/.MEMO.") && !rel.startsWith("/.MEMO./")) {
				r.rel = "/.MEMO." + rel;
			}
			// binders and their folders are listed as the folders of the user's tree they are
			// (the app renames a "/FOLDER/.MEMO./b" binder at "/MEMOCAT/.MEMO./b")
			r.folders = "/FOLDER";
			r.files = "/MEMOFILE";
			r.display = "/FOLDER";
			r.memo = true;
		} else if (Arrays.asList("CHATROOM", "CHATPLAIN", "CHATSEARCH").contains(seg)) {
			r.space = server.chat(c.user);
			r.folders = "/CHATROOM";
			r.files = "/CHATPLAIN";
			r.display = "/CHATPLAIN";
			r.chat = true;
			String room = rel.length() > 1 ? rel.substring(1).split("/")[0] : "";
			if (room.length() > 0 && findRoom(c, room) == null) {
				throw new HttpError(403, "NotAMember");
			}
			// The app names a message by its text and attachment (up to 36 + 256 + 36 characters
			// and a path), past what a file system takes: such a message is kept under a digest of
			// its name, the name itself in its metadata.
			if (Space.name(r.rel).getBytes(StandardCharsets.UTF_8).length > 255) {
				r.longName = Space.name(r.rel);
				r.rel = Space.parent(r.rel) + "/" + digest(r.longName);
			}
		} else {
			throw new HttpError(404, "NotFound");
		}
		// A file's resource name is flat, "/FILE/<name>_<id>" (the app keeps offline copies under
		// its last segment); the folder paths the app builds for writes stay valid beside it.
		if (!r.chat && !r.memo && r.rel.lastIndexOf('/') == 0 && !r.space.file(r.rel).exists()) {
			Matcher m = ALIAS.matcher(r.rel.substring(1));
			String target = m.matches() ? r.space.relOfId(m.group(2)) : null;
			if (target != null && Space.name(target).equals(m.group(1))) {
				r.rel = target;
			}
		}
		r.space.file(r.rel);
		return r;
	}

	/** The SHA-256 of a text in hex. */
	private static String digest(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The resource name of an item: folders by path, files of the own and shared tree flat. */
	private static String resourceName(Res r, String rel, boolean dir) {
		if (dir || r.chat || r.memo) {
			return r.resourceName(rel, dir);
		}
		return r.files + "/" + Space.name(rel) + "_" + r.space.idOf(rel);
	}

	private Accounts.Room findRoom(Call c, String name) {
		for (Accounts.Room room : server.accounts.roomsOf(c.user)) {
			if (room.name.equals(name)) {
				return room;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- reading

	private void get(Call c, String seg) throws Exception {
		Res r = resolve(c, c.path);
		if (seg.endsWith("SEARCH")) {
			search(c, r);
		} else if ("PDF".equals(seg) || "SHAREPDF".equals(seg)) {
			pdfPage(c, r);
		} else if ("SHAREPERMISSION".equals(seg)) {
			permission(c, r);
		} else if (seg.endsWith("OBJECT")) {
			File f = existing(r);
			c.xml(Xml.DECL + "<ContentsList>" + contents(entry(r, r.rel, f)) + "</ContentsList>");
		} else if (c.query.containsKey("md5")) {
			File part = r.space.partial(r.rel, c.query.get("md5"));
			c.xml(Xml.DECL + "<Result><offset>" + (part.exists() ? part.length() : 0) + "</offset></Result>");
		} else if (r.chat && seg.equals("CHATROOM")) {
			chatList(c, r);
		} else {
			File f = existing(r);
			if (f.isDirectory()) {
				list(c, r, f);
			} else if (c.query.containsKey("thumbnail")) {
				thumbnail(c, f, c.query.get("thumbnail"));
			} else {
				download(c, r, f);
			}
		}
	}

	private File existing(Res r) {
		File f = r.space.file(r.rel);
		if (!f.exists()) {
			throw new HttpError(404, "NotFound");
		}
		return f;
	}

	/** The fields of one item, in the order they are sent. */
	Map<String, String> entry(Res r, String rel, File f) {
		Space s = r.space;
		boolean dir = f.isDirectory();
		Map<String, String> e = new LinkedHashMap<String, String>();
		// a chat message kept under a digest of its name (see resolve) is shown by its name
		String longName = s.get(rel, "longName");
		String named = longName.length() == 0 ? rel : Space.parent(rel) + "/" + longName;
		e.put("Name", rel.length() == 0 ? "" : Space.name(named));
		e.put("Type", dir ? "folder" : "file");
		e.put("Size", String.valueOf(dir ? 0 : f.length()));
		e.put("fullpath", r.display + named);
		e.put("resourcename", resourceName(r, named, dir));
		// the item's own key: the last segment of its resource name, which the app stores an
		// offline copy under and matches a listed item on
		e.put("folderid", Space.name(e.get("resourcename")));
		e.put("timestamp", String.valueOf(f.lastModified()));
		e.put("OriginalPath", s.get(rel, "OriginalPath"));
		e.put("editpermission", or(s.get(rel, "editpermission"), "1"));
		e.put("isReadOnly", r.share && "0".equals(s.get(rel, "editpermission")) && s.get(rel, "owner").length() > 0
				&& !s.get(rel, "owner").equals(r.user) ? "1" : "0");
		e.put("creationdate", or(s.get(rel, "creationdate"), date(f.lastModified())));
		e.put("owner", s.get(rel, "owner"));
		e.put("ownername", s.get(rel, "ownername"));
		e.put("LastModified", or(s.get(rel, "modified"), date(f.lastModified())));
		e.put("author", s.get(rel, "author"));
		e.put("authorname", s.get(rel, "authorname"));
		e.put("PreModified", s.get(rel, "PreModified"));
		e.put("PreAuthor", s.get(rel, "PreAuthor"));
		e.put("PreAuthorname", s.get(rel, "PreAuthorname"));
		e.put("MD5", s.get(rel, "md5"));
		e.put("lockUserId", s.get(rel, "lockUserId"));
		e.put("lockUserName", s.get(rel, "lockUserName"));
		e.put("lockStartTime", s.get(rel, "lockStartTime"));
		// The shared tree's own folders are the departments; the code (kept through renames)
		// names one in schedules and phone-book groups.
		if (r.share && dir && Space.parent(rel).length() == 0 && rel.length() > 0 && !".Trash.".equals(Space.name(rel))) {
			e.put("Code", s.idOf(rel));
		}
		return e;
	}

	private static String or(String v, String dflt) {
		return v.length() == 0 ? dflt : v;
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
	}

	static String contents(Map<String, String> e) {
		return Xml.leaves(new StringBuilder("<Contents>"), e).append("</Contents>").toString();
	}

	/** One CSV row: the columns the client maps by position, every field quoted. */
	static String csv(Map<String, String> e) {
		String[] cols = { e.get("editpermission"), e.get("LastModified"), e.get("Name"), e.get("Size"),
				e.get("Type"), e.get("author"), e.get("authorname"), e.get("creationdate"), e.get("fullpath"),
				e.get("owner"), e.get("ownername"), e.get("timestamp"), e.get("resourcename"), e.get("folderid"),
				e.get("MD5"), e.get("lockUserId"), e.get("lockUserName"), e.get("lockStartTime") };
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < cols.length; i++) {
			if (i > 0) {
				b.append(',');
			}
			b.append('"').append(cols[i] == null ? "" : cols[i].replace("\"", "\"\"")).append('"');
		}
		return b.append('\n').toString();
	}

	private static List<File> children(File dir) {
		File[] kids = dir.listFiles();
		List<File> out = new ArrayList<File>(kids == null ? new ArrayList<File>() : Arrays.asList(kids));
		out.sort((a, b) -> a.getName().compareTo(b.getName()));
		return out;
	}

	private void list(Call c, Res r, File dir) throws IOException {
		if (r.rel.length() == 0 && !r.memo) {
			for (Map.Entry<String, String> h : c.user.offlineHeaders.entrySet()) {
				c.setHeader(h.getKey(), h.getValue());
			}
		}
		boolean csv = "csv".equals(c.query.get("output"));
		StringBuilder b = new StringBuilder(csv ? "" : Xml.DECL + "<ContentsList>");
		for (File k : children(dir)) {
			String rel = r.rel + "/" + k.getName();
			Map<String, String> e = entry(r, rel, k);
			b.append(csv ? csv(e) : contents(e));
		}
		if (csv) {
			c.send(200, "text/csv; charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			c.xml(b.append("</ContentsList>").toString());
		}
	}

	private void download(Call c, Res r, File f) throws IOException {
		long len = f.length();
		String ts = c.header("x-pps-timestamp");
		// A listing timestamp that no longer matches means the file changed since it was listed.
		if (ts != null && ts.matches("\\d{10,}") && Long.parseLong(ts) != f.lastModified()) {
			throw new HttpError(409, "FileChanged");
		}
		String ims = c.header("If-Modified-Since");
		if (ims != null) {
			try {
				long since = httpDate().parse(ims).getTime();
				if (f.lastModified() / 1000 <= since / 1000) {
					c.send(304, null, new byte[0]);
					return;
				}
			} catch (java.text.ParseException ignored) {
				// an unreadable date is no condition
			}
		}
		long from = 0, to = len - 1;
		int status = 200;
		String range = c.header("Range");
		if (range != null) {
			Matcher m = RANGE.matcher(range.trim());
			if (m.matches() && m.group(1).length() > 0) {
				from = Long.parseLong(m.group(1));
				if (m.group(2).length() > 0) {
					to = Math.min(Long.parseLong(m.group(2)), len - 1);
				}
				if (from >= len && len > 0) {
					c.setHeader("Content-Range", "bytes */" + len);
					throw new HttpError(416, "RangeNotSatisfiable");
				}
				if (len > 0) {
					status = 206;
					c.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + len);
				}
			}
		}
		if (!r.chat) {
			server.groups.log(c.user, "get", "FILE", "download", r, r.rel, f);
		}
		c.setHeader("Last-Modified", httpDate().format(new Date(f.lastModified())));
		c.setHeader("Content-Type", "application/octet-stream");
		long count = len == 0 ? 0 : to - from + 1;
		OutputStream out = c.begin(status, count);
		if (count > 0) {
			RandomAccessFile in = new RandomAccessFile(f, "r");
			try {
				in.seek(from);
				byte[] buf = new byte[65536];
				long left = count;
				while (left > 0) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, left));
					if (n < 0) {
						break;
					}
					out.write(buf, 0, n);
					left -= n;
				}
			} finally {
				in.close();
			}
		}
		out.flush();
	}

	static SimpleDateFormat httpDate() {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f;
	}

	private void thumbnail(Call c, File f, String size) throws IOException {
		String[] wh = size.split("x");
		int w, h;
		try {
			w = Integer.parseInt(wh[0]);
			h = Integer.parseInt(wh[1]);
		} catch (RuntimeException e) {
			throw new HttpError(400, "InvalidThumbnailSize");
		}
		BufferedImage src = f.getName().toLowerCase().endsWith(".pdf") ? renderPdf(f, 1, 36) : ImageIO.read(f);
		if (src == null) {
			throw new HttpError(404, "NoThumbnail");
		}
		double scale = Math.min(1.0, Math.min((double) w / src.getWidth(), (double) h / src.getHeight()));
		int tw = Math.max(1, (int) Math.round(src.getWidth() * scale));
		int th = Math.max(1, (int) Math.round(src.getHeight() * scale));
		BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, tw, th, null);
		g.dispose();
		c.send(200, "image/jpeg", jpeg(out));
	}

	private static byte[] jpeg(BufferedImage img) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", b);
		return b.toByteArray();
	}

	/** A stored PDF, opened; 415 when the file is no PDF. */
	private static PDDocument openPdf(File f) {
		try {
			return Loader.loadPDF(f);
		} catch (IOException e) {
			throw new HttpError(415, "NotAPdf");
		}
	}

	/** Page n (1-based) of a stored PDF; null when the PDF has no such page. */
	private static BufferedImage renderPdf(File f, int n, float dpi) throws IOException {
		PDDocument doc = openPdf(f);
		try {
			if (n < 1 || n > doc.getNumberOfPages()) {
				return null;
			}
			return new PDFRenderer(doc).renderImageWithDPI(n - 1, dpi);
		} finally {
			doc.close();
		}
	}

	/** GET /PDF/FILE/a.pdf?pageno=N: page N as JPEG, with the page count in x-pps-pdf-pagecount. */
	private void pdfPage(Call c, Res r) throws IOException {
		File f = existing(r);
		int n;
		try {
			n = Integer.parseInt(c.query.get("pageno"));
		} catch (RuntimeException e) {
			throw new HttpError(400, "InvalidPageNo");
		}
		BufferedImage page = renderPdf(f, n, 96);
		if (page == null) {
			throw new HttpError(404, "NoSuchPage");
		}
		PDDocument doc = Loader.loadPDF(f);
		try {
			c.setHeader("x-pps-pdf-pagecount", String.valueOf(doc.getNumberOfPages()));
		} finally {
			doc.close();
		}
		c.send(200, "image/jpeg", jpeg(page));
	}

	// ---------------------------------------------------------------- search

	/**
	 * Streams one CSV row per item whose name (or, for memos and chat messages, text) holds the
	 * keyword, or with ?authname= whose author's or owner's name holds it. No hit at all is 404. A
	 * short line goes out every 10 s of a long walk to keep the client's read open.
	 */
	private void search(Call c, Res r) throws IOException {
		String kw = c.query.get("filename");
		boolean byAuthor = kw == null;
		if (byAuthor) {
			kw = c.query.get("authname");
		}
		if (kw == null) {
			throw new HttpError(400, "NoKeyword");
		}
		String[] filter = null;
		if (r.chat) {
			String[] parts = r.rel.length() > 1 ? r.rel.substring(1).split("/") : new String[0];
			if (parts.length == 0) {
				throw new HttpError(404, "NotFound");
			}
			filter = Arrays.copyOfRange(parts, 1, parts.length);
			r.rel = "/" + parts[0];
		}
		File dir = existing(r);
		Search s = new Search(c, r, kw.toLowerCase(), filter, byAuthor);
		s.walk(r.rel, dir);
		if (!c.sent) {
			throw new HttpError(404, "NoHit");
		}
		s.out.flush();
	}

	private final class Search {
		final Call c;
		final Res r;
		final String kw;
		final String[] filter;
		final boolean byAuthor;
		OutputStream out;
		long lastWrite = System.currentTimeMillis();

		Search(Call c, Res r, String kw, String[] filter, boolean byAuthor) {
			this.c = c;
			this.r = r;
			this.kw = kw;
			this.filter = filter;
			this.byAuthor = byAuthor;
		}

		void walk(String rel, File dir) throws IOException {
			for (File k : children(dir)) {
				String kr = rel + "/" + k.getName();
				if (k.isDirectory()) {
					if (!".Trash.".equals(k.getName()) || r.rel.contains("/.Trash.")) {
						if (byAuthor ? authoredBy(kr) : k.getName().toLowerCase().contains(kw)) {
							write(csv(entry(r, kr, k)));
						}
						walk(kr, k);
					}
				} else if ((byAuthor ? authoredBy(kr) : matches(k)) && inPeriod(k, filter)) {
					write(csv(entry(r, kr, k)));
				} else if (System.currentTimeMillis() - lastWrite > 10000) {
					write("\n");
				}
			}
		}

		/** The item's author or owner has a name holding the keyword. */
		boolean authoredBy(String rel) {
			return r.space.get(rel, "authorname").toLowerCase().contains(kw)
					|| r.space.get(rel, "ownername").toLowerCase().contains(kw);
		}

		boolean matches(File f) throws IOException {
			if (f.getName().toLowerCase().contains(kw)) {
				return true;
			}
			return (r.chat || r.memo) && f.length() < 1048576
					&& new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).toLowerCase().contains(kw);
		}

		void write(String s) throws IOException {
			if (!c.sent) {
				c.setHeader("Content-Type", "text/csv; charset=UTF-8");
				out = c.begin(200, -1);
			}
			out.write(s.getBytes(StandardCharsets.UTF_8));
			out.flush();
			lastWrite = System.currentTimeMillis();
		}
	}

	/** Year and month filter of chat views: [] all, [Y] one year, [Y, M] one month. */
	private static boolean inPeriod(File f, String[] filter) {
		if (filter == null || filter.length == 0) {
			return true;
		}
		String ym = new SimpleDateFormat("yyyy/MM").format(new Date(f.lastModified()));
		if (!ym.startsWith(filter[0] + "/")) {
			return false;
		}
		return filter.length < 2 || ym.endsWith("/" + (filter[1].length() == 1 ? "0" + filter[1] : filter[1]));
	}

	// ---------------------------------------------------------------- writing

	private void post(Call c, String seg) throws Exception {
		Res r = resolve(c, c.path);
		if (c.query.containsKey("md5")) {
			synchronized (server.lock) {
				chunk(c, r, true);
			}
		} else if (c.query.containsKey("srcid")) {
			synchronized (server.lock) {
				pdfWithNotes(c, r);
			}
		} else if (c.body().length > 0) {
			synchronized (server.lock) {
				writeWhole(c, r, true);
			}
		} else {
			synchronized (server.lock) {
				makeFolder(c, r);
			}
		}
	}

	private void put(Call c, String seg) throws Exception {
		Res r = resolve(c, c.path);
		synchronized (server.lock) {
			if (c.header("x-pps-copy-src") != null) {
				moveOrCopy(c, resolve(c, c.decodedHeader("x-pps-copy-src")), r, true);
			} else if (c.header("x-pps-move-src") != null) {
				moveOrCopy(c, resolve(c, c.decodedHeader("x-pps-move-src")), r, false);
			} else if (c.header("x-pps-folder-rename-src") != null) {
				moveOrCopy(c, resolve(c, c.decodedHeader("x-pps-folder-rename-src")), r, false);
			} else if (c.query.containsKey("md5")) {
				chunk(c, r, false);
			} else if (c.header("x-pps-editpermission") != null && c.header("x-pps-uptype") == null
					&& c.body().length == 0) {
				editPermission(c, r);
			} else {
				writeWhole(c, r, false);
			}
		}
	}

	/** Refuses changes to a file another user locked (409 with the holder) or may not edit (403). */
	private void checkWritable(Call c, Res r, String rel) {
		Space s = r.space;
		String holder = s.get(rel, "lockUserId");
		if (holder.length() > 0 && !holder.equals(c.user.user)) {
			throw new HttpError(409, StubServer.CODE_LOCKED, holderXml(r, rel));
		}
		if (r.share && "0".equals(s.get(rel, "editpermission")) && s.get(rel, "owner").length() > 0
				&& !s.get(rel, "owner").equals(c.user.user)) {
			throw new HttpError(403, "NoEditPermission");
		}
	}

	private String holderXml(Res r, String rel) {
		StringBuilder b = new StringBuilder(Xml.DECL + "<Lock>");
		Xml.leaf(b, "Code", StubServer.CODE_LOCKED);
		permissionLeaves(b, r, rel);
		return b.append("</Lock>").toString();
	}

	private static void permissionLeaves(StringBuilder b, Res r, String rel) {
		Space s = r.space;
		Xml.leaf(b, "UserId", s.get(rel, "lockUserId"));
		Xml.leaf(b, "UserName", s.get(rel, "lockUserName"));
		Xml.leaf(b, "lockStartTime", s.get(rel, "lockStartTime"));
		Xml.leaf(b, "editpermission", or(s.get(rel, "editpermission"), "1"));
		Xml.leaf(b, "ownerid", s.get(rel, "owner"));
		Xml.leaf(b, "ownername", s.get(rel, "ownername"));
	}

	private void checkSpecial(Res r, String rel) {
		if (rel.length() == 0 || (!r.chat && Space.parent(rel).length() == 0
				&& (Arrays.asList(StubServer.PERSONAL_FOLDERS).contains(Space.name(rel))))) {
			throw new HttpError(403, "SpecialFolder");
		}
	}

	private void checkQuota(Call c, Res r, long adding) {
		if (!r.share && !r.chat && server.usedSpace(c.user) + adding > c.user.quota) {
			throw new HttpError(507, "StorageFull");
		}
	}

	/**
	 * One part of a resumable upload (?md5=&size=, x-pps-file-write-range start-end). A part that
	 * does not start where the received data ends is refused with 416 and the offset to resume
	 * from; the last part puts the file in place.
	 */
	private void chunk(Call c, Res r, boolean isNew) throws IOException {
		String md5 = c.query.get("md5");
		long size = c.query.containsKey("size") ? Long.parseLong(c.query.get("size").trim()) : -1;
		File part = r.space.partial(r.rel, md5);
		long have = part.exists() ? part.length() : 0;
		byte[] data = c.body();
		String range = c.header("x-pps-file-write-range");
		long start = 0;
		if (range != null) {
			String[] se = range.split("-");
			start = Long.parseLong(se[0].trim());
			long end = Long.parseLong(se[1].trim());
			if (start != have) {
				c.setHeader("x-pps-offset-in-database", String.valueOf(have));
				c.setHeader("x-pps-offset-in-client-argument", String.valueOf(start));
				throw new HttpError(416, "OffsetMismatch");
			}
			if (end - start + 1 != data.length) {
				throw new HttpError(400, "RangeLengthMismatch");
			}
		}
		File target = r.space.file(r.rel);
		if (start == 0) {
			checkSpecial(r, r.rel);
			if (target.isDirectory() || (target.exists() && "1".equals(c.header("x-pps-uptype")))) {
				throw new HttpError(409, "Exist");
			}
			if (target.exists()) {
				checkWritable(c, r, r.rel);
			}
			checkQuota(c, r, size < 0 ? data.length : size);
			part.delete();
			have = 0;
		}
		OutputStream out = new FileOutputStream(part, true);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		have += data.length;
		if (size < 0 || have >= size) {
			// A client MD5 in hex is checked against what arrived; a mismatch drops the parts.
			if (md5.matches("[0-9A-Fa-f]{32}") && !md5.equalsIgnoreCase(md5Of(part))) {
				part.delete();
				throw new HttpError(400, "Md5Mismatch");
			}
			boolean existed = target.exists();
			target.getParentFile().mkdirs();
			Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			stamp(c, r, r.rel, existed, md5);
			server.groups.log(c.user, kind(r), "FILE", existed ? "mod" : "upload", r, r.rel, target);
		}
		c.ok();
	}

	static String md5Of(File f) throws IOException {
		try {
			java.security.MessageDigest d = java.security.MessageDigest.getInstance("MD5");
			java.io.InputStream in = new java.io.FileInputStream(f);
			try {
				byte[] buf = new byte[65536];
				for (int n; (n = in.read(buf)) > 0;) {
					d.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder b = new StringBuilder();
			for (byte x : d.digest()) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * POST P?srcid=S with the PDF editor's notes (&lt;pdf&gt;&lt;page pageno width height&gt;&lt;item
	 * type&gt;…): a PDF at P made of the source PDF with the notes drawn on its pages. The source is S
	 * (a resource name, path or id), else the PDF of P's folder the user holds a lock on, else P
	 * itself when it is overwritten.
	 */
	private void pdfWithNotes(Call c, Res r) throws IOException {
		File target = r.space.file(r.rel);
		boolean existed = target.exists();
		if (target.isDirectory() || (existed && "1".equals(c.header("x-pps-uptype")))) {
			throw new HttpError(409, "Exist");
		}
		if (existed) {
			checkWritable(c, r, r.rel);
		}
		File source = pdfSource(c, r, c.query.get("srcid"));
		org.w3c.dom.Document notes;
		try {
			javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			notes = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(c.body()));
		} catch (Exception e) {
			throw new HttpError(400, "InvalidNotes");
		}
		File out = File.createTempFile("notes", ".pdf", r.space.dir);
		PDDocument doc = openPdf(source);
		try {
			PdfNotes.draw(doc, notes);
			doc.save(out);
		} finally {
			doc.close();
		}
		checkQuota(c, r, out.length());
		target.getParentFile().mkdirs();
		Files.move(out.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		stamp(c, r, r.rel, existed, md5Of(target));
		server.groups.log(c.user, kind(r), "FILE", existed ? "mod" : "upload", r, r.rel, target);
		c.ok();
	}

	private File pdfSource(Call c, Res r, String srcid) throws IOException {
		if (srcid != null && srcid.length() > 0) {
			if (srcid.startsWith("/")) {
				Res s = resolve(c, srcid);
				if (s.space.file(s.rel).isFile()) {
					return s.space.file(s.rel);
				}
			}
			Matcher m = ALIAS.matcher(srcid);
			String rel = r.space.relOfId(m.matches() ? m.group(2) : srcid);
			if (rel != null) {
				return r.space.file(rel);
			}
		}
		File best = null;
		String bestTime = "";
		String folder = Space.parent(r.rel);
		for (File k : children(r.space.file(folder))) {
			String rel = folder + "/" + k.getName();
			if (k.isFile() && k.getName().toLowerCase().endsWith(".pdf")
					&& c.user.user.equals(r.space.get(rel, "lockUserId"))
					&& r.space.get(rel, "lockStartTime").compareTo(bestTime) >= 0) {
				best = k;
				bestTime = r.space.get(rel, "lockStartTime");
			}
		}
		if (best == null && r.space.file(r.rel).isFile()) {
			best = r.space.file(r.rel);
		}
		if (best == null) {
			throw new HttpError(404, "SourceNotFound");
		}
		return best;
	}

	/** Writes a whole body (text posts, whole PUTs). */
	private void writeWhole(Call c, Res r, boolean isNew) throws IOException {
		File target = r.space.file(r.rel);
		checkSpecial(r, r.rel);
		boolean existed = target.exists();
		if (target.isDirectory() || (existed && "1".equals(c.header("x-pps-uptype")))) {
			throw new HttpError(409, "Exist");
		}
		if (existed) {
			checkWritable(c, r, r.rel);
		}
		byte[] data = c.body();
		checkQuota(c, r, data.length);
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), data);
		stamp(c, r, r.rel, existed, null);
		server.groups.log(c.user, kind(r), "FILE", existed ? "mod" : "upload", r, r.rel, target);
		c.ok();
	}

	/** Records owner (new items), author, dates, permission and MD5 from the request headers. */
	private void stamp(Call c, Res r, String rel, boolean existed, String md5) throws IOException {
		Space s = r.space;
		if (existed) {
			s.set(rel, "PreModified", s.get(rel, "modified"));
			s.set(rel, "PreAuthor", s.get(rel, "author"));
			s.set(rel, "PreAuthorname", s.get(rel, "authorname"));
		} else {
			s.forget(rel);
			s.set(rel, "owner", or(nz(c.header("x-pps-owner")), c.user.user));
			s.set(rel, "ownername", or(nz(c.decodedHeader("x-pps-ownername")), c.user.name));
			s.set(rel, "creationdate", or(nz(c.header("x-pps-creationdate")), StubServer.now()));
		}
		s.set(rel, "author", or(nz(c.header("x-pps-author")), c.user.user));
		s.set(rel, "authorname", or(nz(c.decodedHeader("x-pps-authorname")), c.user.name));
		s.set(rel, "modified", or(nz(c.header("x-pps-modifydate")), StubServer.now()));
		if (c.header("x-pps-editpermission") != null) {
			s.set(rel, "editpermission", c.header("x-pps-editpermission"));
		}
		if (md5 != null) {
			s.set(rel, "md5", md5);
		}
		if (r.longName != null) {
			s.set(rel, "longName", r.longName);
		}
		s.save();
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

	private static String kind(Res r) {
		return r.chat ? "chat" : r.memo ? "binder" : "";
	}

	/** POST with no body: a new folder (409 when the name is taken). */
	private void makeFolder(Call c, Res r) throws IOException {
		if (r.chat) {
			throw new HttpError(403, "NoRoomCreation");
		}
		File dir = r.space.file(r.rel);
		if (dir.exists()) {
			throw new HttpError(409, "Exist");
		}
		checkSpecial(r, r.rel);
		dir.mkdirs();
		stamp(c, r, r.rel, false, null);
		server.groups.log(c.user, kind(r), "FOLDER", "add", r, r.rel, dir);
		c.ok();
	}

	/**
	 * PUT dst with x-pps-move-src / x-pps-folder-rename-src (move, rename) or x-pps-copy-src (copy).
	 * dst is the new full path. uptype "1" refuses a taken name with 409; "0" replaces a file.
	 */
	private void moveOrCopy(Call c, Res src, Res dst, boolean copy) throws IOException {
		File from = src.space.file(src.rel);
		if (!from.exists()) {
			throw new HttpError(404, "SourceNotFound");
		}
		File to = dst.space.file(dst.rel);
		if (src.space == dst.space && (dst.rel + "/").startsWith(src.rel + "/")) {
			throw new HttpError(src.rel.equals(dst.rel) ? 409 : 400, "InvalidDestination");
		}
		if (!copy) {
			checkSpecial(src, src.rel);
			checkWritable(c, src, src.rel);
		}
		checkSpecial(dst, dst.rel);
		if (to.exists() && (to.isDirectory() || !"0".equals(c.header("x-pps-uptype")))) {
			throw new HttpError(409, "Exist");
		}
		if (to.exists()) {
			checkWritable(c, dst, dst.rel);
		}
		if (!to.getParentFile().isDirectory()) {
			throw new HttpError(404, "DestinationFolderNotFound");
		}
		if (src.space != dst.space || copy) {
			checkQuota(c, dst, Space.size(from));
		}
		if (copy) {
			src.space.copy(src.rel, dst.space, dst.rel);
		} else {
			src.space.move(src.rel, dst.space, dst.rel);
		}
		Space s = dst.space;
		if (copy) {
			if (c.header("x-pps-owner") != null) {
				s.set(dst.rel, "owner", c.header("x-pps-owner"));
				s.set(dst.rel, "ownername", nz(c.decodedHeader("x-pps-ownername")));
			}
			if (c.header("x-pps-creationdate") != null) {
				s.set(dst.rel, "creationdate", c.header("x-pps-creationdate"));
			}
			s.set(dst.rel, "lockUserId", null);
			s.set(dst.rel, "lockUserName", null);
			s.set(dst.rel, "lockStartTime", null);
		}
		if (c.header("x-pps-author") != null) {
			s.set(dst.rel, "author", c.header("x-pps-author"));
		}
		if (c.header("x-pps-authorname") != null) {
			s.set(dst.rel, "authorname", c.decodedHeader("x-pps-authorname"));
		}
		if (c.header("x-pps-modifydate") != null) {
			s.set(dst.rel, "modified", c.header("x-pps-modifydate"));
		}
		if (c.header("x-pps-editpermission") != null) {
			s.set(dst.rel, "editpermission", c.header("x-pps-editpermission"));
		}
		if (!dst.rel.startsWith("/.Trash./") || dst.chat) {
			s.set(dst.rel, "OriginalPath", null);
		} else if (!src.rel.startsWith("/.Trash./")) {
			s.set(dst.rel, "OriginalPath", src.resourceName(src.rel, from.isDirectory()));
		}
		s.save();
		if (src.space != s) {
			src.space.save();
		}
		boolean rename = Space.parent(src.rel).equals(Space.parent(dst.rel)) && src.space == s;
		boolean restore = src.rel.startsWith("/.Trash./") && !dst.rel.startsWith("/.Trash./");
		server.groups.log(c.user, kind(dst), to.isDirectory() ? "FOLDER" : "FILE",
				copy ? "copy" : restore ? "restore" : rename ? "rename" : "move", dst, dst.rel, to);
		c.ok();
	}

	/**
	 * DELETE: into the trash (personal or shared) with its original path kept, or for good when
	 * forced, already in the trash, a chat message or the account keeps no trash.
	 */
	private void delete(Call c, Res r) throws IOException {
		synchronized (server.lock) {
			File f = r.space.file(r.rel);
			if (!f.exists()) {
				throw new HttpError(404, "NotFound");
			}
			checkSpecial(r, r.rel);
			checkWritable(c, r, r.rel);
			boolean dir = f.isDirectory();
			boolean forGood = r.chat || "1".equals(c.header("x-pps-force-delete")) || r.rel.startsWith("/.Trash./")
					|| !c.user.trash;
			server.groups.log(c.user, kind(r), dir ? "FOLDER" : "FILE", forGood ? "del" : "trash", r, r.rel, f);
			if (r.chat) {
				String room = "/" + r.rel.substring(1).split("/")[0];
				r.space.remove(r.rel);
				r.space.set(room, "deleted." + System.currentTimeMillis() + "." + System.nanoTime(),
						r.resourceName(r.named(), dir));
			} else if (forGood) {
				r.space.remove(r.rel);
			} else {
				String name = Space.name(r.rel);
				String to = "/.Trash./" + name;
				for (int i = 2; r.space.file(to).exists(); i++) {
					int dot = name.lastIndexOf('.');
					to = "/.Trash./" + (dot > 0 && !dir ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot)
							: name + " (" + i + ")");
				}
				String original = r.resourceName(r.rel, dir);
				String before = r.space.get(r.rel, "modified");
				r.space.move(r.rel, r.space, to);
				r.space.set(to, "OriginalPath", original);
				r.space.set(to, "PreModified", before);
				r.space.set(to, "modified", StubServer.now());
				r.space.set(to, "author", c.user.user);
				r.space.set(to, "authorname", c.user.name);
				r.space.file(to).setLastModified(System.currentTimeMillis());
			}
			r.space.save();
			c.ok();
		}
	}

	/**
	 * PUT /LOCKFILE/a, /LOCKSHAREFILE/a: x-pps-lock-flg "1" locks, "0" unlocks (the client sends
	 * the item's current state: "1" for an unlocked item it locks).
	 */
	private void lock(Call c, Res r) throws IOException {
		synchronized (server.lock) {
			File f = existing(r);
			if (f.isDirectory()) {
				throw new HttpError(400, "NotAFile");
			}
			String holder = r.space.get(r.rel, "lockUserId");
			if (holder.length() > 0 && !holder.equals(c.user.user)) {
				throw new HttpError(409, StubServer.CODE_LOCKED, holderXml(r, r.rel));
			}
			boolean lock = "1".equals(c.header("x-pps-lock-flg"));
			if (lock) {
				r.space.set(r.rel, "lockUserId", or(nz(c.header("x-pps-lock-userid")), c.user.user));
				r.space.set(r.rel, "lockUserName", or(nz(c.decodedHeader("x-pps-lock-username")), c.user.name));
				r.space.set(r.rel, "lockStartTime", StubServer.now());
			} else {
				r.space.set(r.rel, "lockUserId", null);
				r.space.set(r.rel, "lockUserName", null);
				r.space.set(r.rel, "lockStartTime", null);
			}
			r.space.save();
			server.groups.log(c.user, kind(r), "FILE", lock ? "lock" : "unlock", r, r.rel, f);
			c.ok();
		}
	}

	/** PUT P with only x-pps-editpermission: the owner lets others edit ("1") or not ("0"). */
	private void editPermission(Call c, Res r) throws IOException {
		existing(r);
		String owner = r.space.get(r.rel, "owner");
		if (owner.length() > 0 && !owner.equals(c.user.user)) {
			throw new HttpError(403, "NotOwner");
		}
		r.space.set(r.rel, "editpermission", c.header("x-pps-editpermission"));
		r.space.save();
		c.ok();
	}

	/** GET /SHAREPERMISSION/a: lock holder, edit permission and owner. */
	private void permission(Call c, Res r) throws IOException {
		existing(r);
		StringBuilder b = new StringBuilder(Xml.DECL + "<Permission>");
		permissionLeaves(b, r, r.rel);
		c.xml(b.append("</Permission>").toString());
	}

	// ---------------------------------------------------------------- chat

	/** GET /CHATROOMLIST: the rooms the user is a member of, newest message first. */
	private void roomList(Call c) throws IOException {
		Space s = server.chat(c.user);
		Res r = new Res();
		r.user = c.user.user;
		r.space = s;
		r.folders = "/CHATROOM";
		r.files = "/CHATPLAIN";
		r.display = "/CHATROOM";
		r.chat = true;
		StringBuilder b = new StringBuilder(Xml.DECL + "<ContentsList>");
		for (Accounts.Room room : server.accounts.roomsOf(c.user)) {
			File dir = s.file("/" + room.name);
			dir.mkdirs();
			long last = dir.lastModified();
			for (File k : children(dir)) {
				last = Math.max(last, k.lastModified());
			}
			Map<String, String> e = entry(r, "/" + room.name, dir);
			e.put("LastModified", date(last));
			e.put("timestamp", String.valueOf(last));
			b.append(contents(e));
		}
		c.xml(b.append("</ContentsList>").toString());
	}

	/**
	 * GET /CHATROOM/room[/Y[/M]]: the room's messages. With x-pps-last-access-time only what
	 * changed since then, deletions as DELETEED_RESNAME_CHATPLAIN_ items. The reply's
	 * x-pps-access-time is the time to send back on the next poll.
	 */
	private void chatList(Call c, Res r) throws IOException {
		String[] parts = r.rel.length() > 1 ? r.rel.substring(1).split("/") : new String[0];
		if (parts.length == 0) {
			throw new HttpError(404, "NotFound");
		}
		String room = "/" + parts[0];
		String[] filter = Arrays.copyOfRange(parts, 1, parts.length);
		long now = System.currentTimeMillis();
		long since = -1;
		String last = c.header("x-pps-last-access-time");
		if (last != null && last.trim().matches("\\d+")) {
			since = Long.parseLong(last.trim());
		}
		File dir = r.space.file(room);
		dir.mkdirs();
		if ("csv".equals(c.query.get("output"))) {
			chatLevels(c, r, room, filter, dir);
			return;
		}
		StringBuilder b = new StringBuilder(Xml.DECL + "<ContentsList>");
		for (File k : children(dir)) {
			if (k.isFile() && k.lastModified() > since && inPeriod(k, filter)) {
				b.append(contents(entry(r, room + "/" + k.getName(), k)));
			}
		}
		if (since >= 0) {
			for (Map.Entry<String, String> d : r.space.all(room).entrySet()) {
				if (!d.getKey().startsWith("deleted.")) {
					continue;
				}
				long at = Long.parseLong(d.getKey().split("\\.")[1]);
				if (at > since) {
					Map<String, String> e = new LinkedHashMap<String, String>();
					e.put("Name", DELETED + d.getValue());
					e.put("Type", "file");
					e.put("fullpath", d.getValue());
					e.put("resourcename", d.getValue());
					e.put("folderid", "/CHATROOM" + room);
					e.put("LastModified", date(at));
					e.put("timestamp", String.valueOf(at));
					b.append(contents(e));
				}
			}
		}
		c.setHeader("x-pps-access-time", String.valueOf(now));
		c.xml(b.append("</ContentsList>").toString());
	}

	/**
	 * GET /CHATROOM/room[/Y[/M]]?output=csv, the earlier-messages levels: the years that hold
	 * messages (newest first), the months of year Y that do, the messages of month M.
	 */
	private void chatLevels(Call c, Res r, String room, String[] filter, File dir) throws IOException {
		Map<String, Long> levels = new TreeMap<String, Long>(Collections.reverseOrder());
		StringBuilder b = new StringBuilder();
		for (File k : children(dir)) {
			if (!k.isFile() || !inPeriod(k, filter)) {
				continue;
			}
			if (filter.length >= 2) {
				b.append(csv(entry(r, room + "/" + k.getName(), k)));
			} else {
				String level = new SimpleDateFormat(filter.length == 0 ? "yyyy" : "MM").format(new Date(k.lastModified()));
				levels.merge(level, k.lastModified(), Long::max);
			}
		}
		for (Map.Entry<String, Long> l : levels.entrySet()) {
			Map<String, String> e = new LinkedHashMap<String, String>();
			String rel = r.rel + "/" + l.getKey();
			e.put("Name", l.getKey());
			e.put("Type", "folder");
			e.put("fullpath", r.display + rel);
			e.put("resourcename", r.folders + rel);
			e.put("folderid", r.folders + r.rel);
			e.put("LastModified", date(l.getValue()));
			e.put("timestamp", String.valueOf(l.getValue()));
			b.append(csv(e));
		}
		c.send(200, "text/csv; charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * GET /ACL/room: the room's members, flg 1 for active and 0 for former ones; other paths: the
	 * users of the corporation.
	 */
	private void acl(Call c) throws IOException {
		String room = c.path.length() > 5 ? c.path.substring(5).split("/")[0] : "";
		Accounts.Room r = findRoom(c, room);
		if ("DELETE".equals(c.method)) {
			String[] parts = c.path.substring(5).split("/");
			if (r == null || parts.length < 2 || !r.members.remove(parts[1])) {
				throw new HttpError(404, "NotFound");
			}
			r.formerMembers.add(parts[1]);
			c.ok();
			return;
		}
		StringBuilder b = new StringBuilder(Xml.DECL + "<users>");
		for (Accounts.Account a : server.accounts.all()) {
			boolean former = r != null && r.formerMembers.contains(a.user);
			if (a.corp.equals(c.user.corp) && (r == null || r.members.contains(a.user) || former)) {
				b.append("<user>");
				Xml.leaf(b, "id", a.user);
				Xml.leaf(b, "key", a.memberKey);
				Xml.leaf(b, "flg", former ? "0" : "1");
				Xml.leaf(b, "name", a.name);
				b.append("</user>");
			}
		}
		c.xml(b.append("</users>").toString());
	}
}
