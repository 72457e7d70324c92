/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * A small working replacement of the storage and login server the app talks to, serving one data
 * folder on disk over HTTPS on 127.0.0.1 with a self-signed certificate (keyStore()). Both the
 * login host and the storage host are this one port. HTTP/1.1 is spoken on JSSE sockets directly
 * (one request per connection) rather than through com.sun.net.httpserver, whose reply headers
 * are always capitalised ("X-pps-storage"): the client compares the lower-case names exactly.
 *
 * <pre>
 * StubServer s = StubServer.start(dataDir);   // free port
 * s.getPort(); ... s.stop();
 * </pre>
 */
public final class StubServer {

	/** Whether "+" in a request target stands for a space (the client's encoder decides). */
	static final boolean PLUS_IS_SPACE = false;

	/** Error code texts the client turns into its composite codes. */
	static final String CODE_PASSWORD_EXPIRED = "PE007";
	static final String CODE_PASSWORD_REUSED = "PE008";
	static final String CODE_WRONG_PASSWORD = "PE002";
	static final String CODE_LOCKED = "FileStatusError_locked";

	/** The special folders every user's own tree has. */
	static final String[] PERSONAL_FOLDERS = { ".Trash.", ".Favorite.", ".MySlide.", ".MEMO.", "Photos",
			"Memo", "Recorder", "BackupFolder" };

	final File dataDir;
	final Accounts accounts;
	final FileApi files = new FileApi(this);
	final GroupApi groups = new GroupApi(this);
	final LoginApi login = new LoginApi(this);
	private final Map<String, Space> spaces = new HashMap<String, Space>();
	private ServerSocket socket;
	private ExecutorService pool;
	/** Serialises every change to the data folder. */
	final Object lock = new Object();

	private StubServer(File dataDir) throws IOException {
		this.dataDir = dataDir.getAbsoluteFile();
		this.dataDir.mkdirs();
		File accountsFile = new File(this.dataDir, "accounts.properties");
		if (!accountsFile.exists()) {
			Files.copy(defaultAccounts().toPath(), accountsFile.toPath());
		}
		accounts = new Accounts(accountsFile, new File(this.dataDir, "account-state.properties"));
	}

	/** stubs/server/accounts.properties, found from the working folder or the source location. */
	private static File defaultAccounts() throws IOException {
		String given = System.getProperty("stubs.server.accounts");
		if (given != null) {
			return new File(given);
		}
		File f = new File("stubs/server/accounts.properties");
		if (!f.exists()) {
			throw new IOException("accounts file not found: " + f.getAbsolutePath());
		}
		return f;
	}

	/** Starts on 127.0.0.1 at a free port. */
	public static StubServer start(File dataDir) throws IOException {
		return start(dataDir, 0);
	}

	public static StubServer start(File dataDir, int port) throws IOException {
		StubServer s = new StubServer(dataDir);
		s.listen(port);
		return s;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** Posts a new server notice for a user: later replies carry the raised x-pps-informationseq. */
	public void postNotice(String corp, String user, String text) throws IOException {
		Accounts.Account a = accounts.find(corp, user);
		if (a == null) {
			throw new IllegalArgumentException("no account " + corp + "/" + user);
		}
		accounts.postNotice(a, text);
	}

	/**
	 * Records a call of the IP phone in the user's log (what the PBX would do): type "CALLOUT" or
	 * "CALLIN", the other party's number and name.
	 */
	public void logCall(String corp, String user, String type, String number, String name) {
		Accounts.Account a = accounts.find(corp, user);
		if (a == null) {
			throw new IllegalArgumentException("no account " + corp + "/" + user);
		}
		synchronized (lock) {
			groups.logCall(a, type, number, name);
		}
	}

	/** Password of the key store. */
	public static final String KEY_PASSWORD = "stubserver";
	private static File keyStore;

	/**
	 * The server's self-signed key and certificate (for 127.0.0.1 and localhost), a PKCS12 file made
	 * once per process, so that the client device can be given it as a trusted certificate.
	 */
	public static synchronized File keyStore() throws IOException {
		if (keyStore != null) {
			return keyStore;
		}
		File ks = new File(Files.createTempDirectory("stub-server-key").toFile(), "server-keystore.p12");
		ks.deleteOnExit();
		ks.getParentFile().deleteOnExit();
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		if (!new File(keytool).exists()) {
			keytool = "keytool";
		}
		ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
				"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
				"-keystore", ks.getPath(), "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD,
				"-noprompt");
		pb.redirectErrorStream(true);
		pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		try {
			if (pb.start().waitFor() != 0 || !ks.exists()) {
				throw new IOException("keytool failed");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		keyStore = ks;
		return ks;
	}

	private void listen(int port) throws IOException {
		char[] pass = KEY_PASSWORD.toCharArray();
		File ks = keyStore();
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(ks);
			try {
				store.load(in, pass);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			SSLServerSocket ss = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(port, 50,
					InetAddress.getLoopbackAddress());
			socket = ss;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					pool.execute(() -> handle(s));
				} catch (IOException | java.util.concurrent.RejectedExecutionException e) {
					// closed by stop()
				}
			}
		});
	}

	private void handle(Socket s) {
		try {
			s.setSoTimeout(120000);
			Call c;
			try {
				c = new Call(s, this);
			} catch (IOException e) {
				return;
			}
			try {
				route(c);
			} catch (HttpError e) {
				if (!c.sent) {
					c.error(e.status, e.code, e.body);
				}
			} catch (Throwable t) {
				t.printStackTrace();
				if (!c.sent) {
					c.error(500, "InternalError", null);
				}
			}
		} catch (IOException ignored) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
				// nothing left to do
			}
		}
	}

	private void route(Call c) throws Exception {
		String seg = c.path.length() > 1 ? c.path.substring(1) : "";
		int slash = seg.indexOf('/');
		if (slash >= 0) {
			seg = seg.substring(0, slash);
		}
		if (login.handles(c, seg)) {
			return;
		}
		if ("Web".equals(seg)) {
			groups.web(c);
			return;
		}
		c.user = login.identify(c);
		if (c.user == null) {
			throw new HttpError(401, "NotSignedIn");
		}
		if (!groups.route(c, seg)) {
			files.route(c, seg);
		}
	}

	/** A user's own tree, with its special folders. */
	Space personal(Accounts.Account a) throws IOException {
		return space("corp/" + a.corp + "/users/" + a.user, PERSONAL_FOLDERS);
	}

	/** The shared tree of a corporation. */
	Space share(Accounts.Account a) throws IOException {
		return space("corp/" + a.corp + "/share", ".Trash.");
	}

	/** The chat rooms of a corporation: one folder per room of the accounts file. */
	Space chat(Accounts.Account a) throws IOException {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (Accounts.Room r : accounts.rooms) {
			if (r.corp.equals(a.corp)) {
				names.add(r.name);
			}
		}
		return space("corp/" + a.corp + "/chat", names.toArray(new String[0]));
	}

	private Space space(String rel, String... special) throws IOException {
		synchronized (spaces) {
			Space s = spaces.get(rel);
			if (s == null) {
				s = new Space(new File(dataDir, rel), special);
				spaces.put(rel, s);
			}
			return s;
		}
	}

	/** Folder of a user's own records (logs, schedules, phone book). */
	File userDir(Accounts.Account a) {
		File f = new File(dataDir, "corp/" + a.corp + "/users/" + a.user);
		f.mkdirs();
		return f;
	}

	File corpDir(Accounts.Account a) {
		File f = new File(dataDir, "corp/" + a.corp);
		f.mkdirs();
		return f;
	}

	/** Bytes in the user's own tree (x-pps-storage). */
	long usedSpace(Accounts.Account a) {
		try {
			return Space.size(personal(a).root);
		} catch (IOException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/** A properties file of the data folder, read as UTF-8. */
	static Properties load(File f) throws IOException {
		Properties p = new Properties();
		Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
		try {
			p.load(r);
		} finally {
			r.close();
		}
		return p;
	}

	/** Writes p as UTF-8 to f, replacing it. */
	static void store(Properties p, File f, String comment) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
		try {
			p.store(w, comment);
		} finally {
			w.close();
		}
	}

	/**
	 * Runs the server for the README command. Data folder and port come from the arguments or the
	 * system properties stubs.server.data (default stubs/server/data) and stubs.server.port (default
	 * a free one); exec:java passes -D properties through, while -Dexec.args would also reach the
	 * build's aapt step.
	 */
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : System.getProperty("stubs.server.data", "stubs/server/data"));
		int port = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("stubs.server.port", "0"));
		StubServer s = start(dir, port);
		System.out.println("Stand-in server on https://127.0.0.1:" + s.getPort() + "/ (data folder "
				+ s.dataDir + "); set the login and storage server to 127.0.0.1 and port " + s.getPort());
		Thread.currentThread().join();
	}
}
