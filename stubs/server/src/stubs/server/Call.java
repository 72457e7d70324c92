/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP/1.1 exchange on one connection: the decoded path, its query, the headers, the
 * signed-in account and the reply helpers. Reply header names go out exactly as written here (the
 * client compares them case-sensitively, so they stay lower case), and every reply closes the
 * connection. The client encodes the whole "path?query" string, so the target is decoded first and
 * then split at the first "?" that starts a query key the client sends.
 */
final class Call {

	private static final Pattern QUERY = Pattern.compile(
			"\\?(md5|output|thumbnail|pageno|filename|authname|srcid|max|except|UserKey)=");

	final StubServer server;
	final String method;
	final String path;
	final Map<String, String> query = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> requestHeaders = new TreeMap<String, List<String>>(
			String.CASE_INSENSITIVE_ORDER);
	private final Map<String, String> replyHeaders = new LinkedHashMap<String, String>();
	private final InputStream in;
	private final OutputStream out;
	Accounts.Account user;
	private byte[] body;
	boolean sent;

	/** Reads the request line and headers; the body is read when asked for. */
	Call(Socket socket, StubServer server) throws IOException {
		this.server = server;
		this.in = new BufferedInputStream(socket.getInputStream());
		this.out = socket.getOutputStream();
		String[] line = readLine().split(" ");
		if (line.length < 3) {
			throw new IOException("bad request line");
		}
		this.method = line[0].toUpperCase();
		for (String h = readLine(); h.length() > 0; h = readLine()) {
			int colon = h.indexOf(':');
			if (colon > 0) {
				String name = h.substring(0, colon).trim();
				if (!requestHeaders.containsKey(name)) {
					requestHeaders.put(name, new ArrayList<String>());
				}
				requestHeaders.get(name).add(h.substring(colon + 1).trim());
			}
		}
		String target = decode(line[1]);
		Matcher m = QUERY.matcher(target);
		if (m.find()) {
			path = target.substring(0, m.start());
			parseQuery(target.substring(m.start() + 1));
		} else {
			path = target;
		}
	}

	/** One header line, as Latin-1 characters (raw bytes). */
	private String readLine() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
			if (b.size() > 65536) {
				throw new IOException("header line too long");
			}
		}
		if (c == -1 && b.size() == 0) {
			throw new IOException("connection closed");
		}
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private void parseQuery(String q) {
		// filename and authname are always last and may hold "&" or "=", so they take the rest of the
		// string.
		while (q.length() > 0) {
			int eq = q.indexOf('=');
			if (eq < 0) {
				query.put(q, "");
				return;
			}
			String key = q.substring(0, eq);
			String rest = q.substring(eq + 1);
			int amp = "filename".equals(key) || "authname".equals(key) ? -1 : rest.indexOf('&');
			if (amp < 0) {
				query.put(key, rest);
				return;
			}
			query.put(key, rest.substring(0, amp));
			q = rest.substring(amp + 1);
		}
	}

	/** Percent-decodes UTF-8; "+" is decoded as a space when the client encodes that way. */
	static String decode(String s) {
		if (s == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (ch == '+' && StubServer.PLUS_IS_SPACE) {
				out.write(' ');
			} else {
				byte[] b = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	String header(String name) {
		List<String> v = requestHeaders.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	/**
	 * A header the client sends raw: HttpClient writes header text byte by byte, so UTF-8 names
	 * arrive as Latin-1 characters and are put back together here.
	 */
	String rawHeader(String name) {
		String v = header(name);
		if (v == null) {
			return null;
		}
		for (int i = 0; i < v.length(); i++) {
			if (v.charAt(i) > 0xff) {
				return v;
			}
		}
		return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	/** A header the client sends URL-encoded (names, move and copy sources). */
	String decodedHeader(String name) {
		String v = header(name);
		return v == null ? null : decode(v);
	}

	/** The request body: chunked, by Content-Length, or none. */
	byte[] body() throws IOException {
		if (body == null) {
			if ("100-continue".equalsIgnoreCase(header("Expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			if ("chunked".equalsIgnoreCase(header("Transfer-Encoding"))) {
				for (int n = Integer.parseInt(readLine().split(";")[0].trim(), 16); n > 0;
						n = Integer.parseInt(readLine().split(";")[0].trim(), 16)) {
					copy(b, n);
					readLine();
				}
				while (readLine().length() > 0) {
					// trailer lines
				}
			} else if (header("Content-Length") != null) {
				copy(b, Long.parseLong(header("Content-Length").trim()));
			}
			body = b.toByteArray();
		}
		return body;
	}

	private void copy(ByteArrayOutputStream b, long n) throws IOException {
		byte[] buf = new byte[65536];
		while (n > 0) {
			int r = in.read(buf, 0, (int) Math.min(buf.length, n));
			if (r < 0) {
				throw new IOException("body cut short");
			}
			b.write(buf, 0, r);
			n -= r;
		}
	}

	String bodyText() throws IOException {
		return new String(body(), StandardCharsets.UTF_8);
	}

	/** Adds the storage and notice headers every reply to a signed-in user carries. */
	void addCommonHeaders() {
		if (user != null) {
			setHeader("x-pps-storage", server.usedSpace(user) + "/" + user.quota);
			setHeader("x-pps-informationseq", String.valueOf(user.informationSeq));
		}
	}

	void setHeader(String name, String value) {
		replyHeaders.put(name, value);
	}

	/**
	 * Sends the status line and headers and returns the stream for the body. length -1 leaves the
	 * length open: the body then ends when the connection closes.
	 */
	OutputStream begin(int status, long length) throws IOException {
		addCommonHeaders();
		sent = true;
		StringBuilder h = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status))
				.append("\r\n");
		boolean noBody = "HEAD".equals(method) || status == 304;
		if (!noBody && length >= 0) {
			replyHeaders.put("Content-Length", String.valueOf(length));
		}
		replyHeaders.put("Connection", "close");
		for (Map.Entry<String, String> e : replyHeaders.entrySet()) {
			h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		out.write(h.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		if (noBody) {
			out.flush();
			return new OutputStream() {
				@Override
				public void write(int b) {
				}
			};
		}
		return new FilterOutputStream(out) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
			}
		};
	}

	private static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 206: return "Partial Content";
		case 304: return "Not Modified";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 409: return "Conflict";
		case 410: return "Gone";
		case 415: return "Unsupported Media Type";
		case 416: return "Requested Range Not Satisfiable";
		case 507: return "Insufficient Storage";
		default: return "Status";
		}
	}

	void send(int status, String contentType, byte[] data) throws IOException {
		if (contentType != null) {
			setHeader("Content-Type", contentType);
		}
		OutputStream o = begin(status, data.length);
		o.write(data);
		o.flush();
	}

	void xml(String xml) throws IOException {
		send(200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	void ok() throws IOException {
		xml(Xml.DECL + "<Result><Code>0</Code></Result>");
	}

	void error(int status, String code, String rawBody) throws IOException {
		String text = rawBody != null ? rawBody
				: Xml.DECL + "<Error><Code>" + Xml.esc(code) + "</Code><Message>" + Xml.esc(code)
						+ "</Message></Error>";
		send(status, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
