package asia.proxure.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The net layer's own jobs through WebApiClient against the stand-in server (stubs/server), signed
 * in through SyncClient with the app's server settings pointed at 127.0.0.1 and the server's port.
 */
@RunWith(RobolectricTestRunner.class)
public class WebApiClientTest {

	private static StubServer server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebApiClient client;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(Files.createTempDirectory("stub-server").toFile());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void signIn() {
		Context context = RuntimeEnvironment.getApplication();
		PrefStore prefs = new PrefStore(context);
		ContentInfo account = new ContentInfo();
		account.setTitle("demo");
		account.setAuthor("taro");
		account.setFolder(FileUtils.encrypt("Taro2024", prefs.getEncryptKey()));
		account.setFileName("127.0.0.1");
		account.setCount(server.getPort());
		account.setTag("127.0.0.1");
		account.setLevel(server.getPort());
		prefs.saveServerSettings(account);
		prefs.saveCredentials("demo", "taro", account.getFolder());
		SyncResponse response = new SyncClient(context).connect(account, prefs, false);
		assertEquals(0, response.getResultCode());
		prefs.saveAccountInfo(response);
		AppSettings.setName("taro");
		AppSettings.setAddress("Taro Yamada");
		client = new WebApiClient(context);
	}

	private static FileItem find(ApiResponse listing, String name) {
		for (FileItem item : listing.getItems()) {
			if (name.equals(item.getName())) {
				return item;
			}
		}
		return null;
	}

	private void upload(String path, byte[] data) {
		assertEquals(0, client.uploadFile(path, "0", "1", "1", new RequestBody(data), true));
	}

	@Test
	public void listsTheOwnFolders() {
		ApiResponse root = client.fetchFolder("/FOLDER", 2);
		assertEquals(0, root.getStatus());
		FileItem trash = find(root, ".Trash.");
		assertNotNull(trash);
		assertEquals("/FOLDER/.Trash.", trash.getPath());
		assertNotNull(find(root, "BackupFolder"));
	}

	@Test
	public void uploadsAndDownloadsInRangeBlocks() throws Exception {
		// 2.5 MiB: three upload parts and three Range blocks.
		byte[] data = new byte[2621440];
		new Random(4).nextBytes(data);
		upload("/FILE/big.bin", data);
		FileItem item = find(client.fetchFolder("/FOLDER", 2), "big.bin");
		assertEquals(data.length, item.getSize());
		File dest = new File(tmp.getRoot(), "big.bin");
		assertEquals(0, client.downloadFile(item.getPath(), dest.getPath(), tmp.getRoot().getPath(),
				item.getSize(), item.getTitle(), 1));
		assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
	}

	@Test
	public void renamesAFile() {
		upload("/FILE/old.txt", "memo".getBytes());
		String path = find(client.fetchFolder("/FOLDER", 2), "old.txt").getPath();
		assertEquals(0, client.renameEntry(path, "file", "/FILE/new.txt", 1));
		ApiResponse root = client.fetchFolder("/FOLDER", 2);
		assertNull(find(root, "old.txt"));
		assertNotNull(find(root, "new.txt"));
	}

	@Test
	public void movesAFileIntoAFolder() {
		upload("/FILE/report.txt", "report".getBytes());
		assertEquals(0, client.setAppType("/FOLDER/docs", "folder"));
		String path = find(client.fetchFolder("/FOLDER", 2), "report.txt").getPath();
		assertEquals(0, client.moveEntry(path, "/FOLDER/docs/report.txt", "", "", "", null, "1", "", ""));
		assertNull(find(client.fetchFolder("/FOLDER", 2), "report.txt"));
		assertNotNull(find(client.fetchFolder("/FOLDER/docs", 2), "report.txt"));
	}

	@Test
	public void deletesIntoTheTrash() {
		upload("/FILE/draft.txt", "draft".getBytes());
		String path = find(client.fetchFolder("/FOLDER", 2), "draft.txt").getPath();
		assertEquals(0, client.deleteEntry(path, false));
		assertNull(find(client.fetchFolder("/FOLDER", 2), "draft.txt"));
		FileItem trashed = find(client.fetchFolder("/FOLDER/.Trash.", 2), "draft.txt");
		assertEquals("/FILE/draft.txt", trashed.getOriginalPath());
	}

	@Test
	public void aTakenNameIsAConflictAndAMissingFileIsNotFound() {
		upload("/FILE/a.txt", "a".getBytes());
		upload("/FILE/b.txt", "b".getBytes());
		String path = find(client.fetchFolder("/FOLDER", 2), "a.txt").getPath();
		assertEquals(409, client.renameEntry(path, "file", "/FILE/b.txt", 1));
		assertEquals(404, client.deleteEntry("/FILE/none.txt", false));
	}
}
