/*
 * Runs WebApiClient's folder jobs end to end over HTTP against the server an AppHost runs in a
 * temporary folder: listing, chunked upload and block-wise download, rename, move, delete into the
 * trash, and the 409 and 404 results. Before each test, signIn builds a new host on a new
 * temporary folder and signs in as taro, and stopServer closes that host afterwards. Tests find
 * entries by name in listings and use each entry's listed path for later calls.
 */
package asia.proxure.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import asia.proxure.keepdatatab.AppHost;
import asia.proxure.keepdatatab.BackgroundServicesTest;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.AppSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The net layer's own jobs through WebApiClient against the stand-in server (stubs/server), signed
 * in through SyncClient with the app's server settings pointed at 127.0.0.1 and the server's port.
 */
@RunWith(RobolectricTestRunner.class)
public class WebApiClientTest {

	/**
	 * JUnit creates this folder anew for each test and deletes it afterwards; it holds the host's
	 * data and the downloaded files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AppHost host;
	private WebApiClient client;

	@Before
	public void signIn() throws Exception {
		host = new AppHost(tmp.newFolder(), null);
		// Signs into corporation "demo" as taro; the client below then works as that user, with
		// the AppSettings name and address set next.
		BackgroundServicesTest.signIn(host, "demo", "taro", "Taro2024");
		AppSettings.setName("taro");
		AppSettings.setAddress("Taro Yamada");
		client = new WebApiClient(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		// Runs after every test, passing or failing, so no host is left open.
		host.close();
	}

	/**
	 * Returns the first listed item whose name matches exactly, or null; the tests use null to
	 * prove an entry is gone.
	 */
	private static FileItem find(ApiResponse listing, String name) {
		for (FileItem item : listing.getItems()) {
			if (name.equals(item.getName())) {
				return item;
			}
		}
		return null;
	}

	private void upload(String path, byte[] data) {
		// Every upload must return 0; the remaining arguments are passed unchanged on every call.
		assertEquals(0, client.uploadFile(path, "0", "1", "1", new RequestBody(data), true));
	}

	@Test
	public void listsTheOwnFolders() {
		ApiResponse root = client.fetchFolder("/FOLDER", 2);
		// Status 0 means the listing succeeded.
		assertEquals(0, root.getStatus());
		FileItem trash = find(root, ".Trash.");
		assertNotNull(trash);
		// The trash folder appears in the root listing under its own path.
		assertEquals("/FOLDER/.Trash.", trash.getPath());
		assertNotNull(find(root, "BackupFolder"));
	}

	@Test
	public void uploadsAndDownloadsInRangeBlocks() throws Exception {
		// 2.5 MiB: three upload parts and three Range blocks.
		byte[] data = new byte[2621440];
		// A fixed seed makes the random content the same on every run.
		new Random(4).nextBytes(data);
		upload("/FILE/big.bin", data);
		FileItem item = find(client.fetchFolder("/FOLDER", 2), "big.bin");
		assertEquals(data.length, item.getSize());
		File dest = new File(tmp.getRoot(), "big.bin");
		// The listed path, size and title are passed to the download, which writes into the
		// temporary folder.
		assertEquals(0, client.downloadFile(item.getPath(), dest.getPath(), tmp.getRoot().getPath(),
				item.getSize(), item.getTitle(), 1));
		// Byte-for-byte equality shows every block arrived and was written in order.
		assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
	}

	@Test
	public void renamesAFile() {
		upload("/FILE/old.txt", "memo".getBytes());
		// The rename uses the path from the listing, not the path given to the upload.
		String path = find(client.fetchFolder("/FOLDER", 2), "old.txt").getPath();
		assertEquals(0, client.renameEntry(path, "file", "/FILE/new.txt", 1));
		ApiResponse root = client.fetchFolder("/FOLDER", 2);
		assertNull(find(root, "old.txt"));
		assertNotNull(find(root, "new.txt"));
	}

	@Test
	public void movesAFileIntoAFolder() {
		upload("/FILE/report.txt", "report".getBytes());
		// Makes the docs folder the move targets; it must return 0 before the move is tried.
		assertEquals(0, client.setAppType("/FOLDER/docs", "folder"));
		String path = find(client.fetchFolder("/FOLDER", 2), "report.txt").getPath();
		assertEquals(0, client.moveEntry(path, "/FOLDER/docs/report.txt", "", "", "", null, "1", "", ""));
		assertNull(find(client.fetchFolder("/FOLDER", 2), "report.txt"));
		// After the move the file is listed only in the docs folder.
		assertNotNull(find(client.fetchFolder("/FOLDER/docs", 2), "report.txt"));
	}

	@Test
	public void deletesIntoTheTrash() {
		upload("/FILE/draft.txt", "draft".getBytes());
		String path = find(client.fetchFolder("/FOLDER", 2), "draft.txt").getPath();
		assertEquals(0, client.deleteEntry(path, false));
		assertNull(find(client.fetchFolder("/FOLDER", 2), "draft.txt"));
		FileItem trashed = find(client.fetchFolder("/FOLDER/.Trash.", 2), "draft.txt");
		// The trashed entry keeps the path it had before deletion, "/FILE/draft.txt".
		assertEquals("/FILE/draft.txt", trashed.getOriginalPath());
	}

	@Test
	public void aTakenNameIsAConflictAndAMissingFileIsNotFound() {
		upload("/FILE/a.txt", "a".getBytes());
		upload("/FILE/b.txt", "b".getBytes());
		String path = find(client.fetchFolder("/FOLDER", 2), "a.txt").getPath();
		// Renaming a.txt to the name b.txt already holds is refused with 409, a conflict.
		assertEquals(409, client.renameEntry(path, "file", "/FILE/b.txt", 1));
		// Deleting a path with no file is refused with 404.
		assertEquals(404, client.deleteEntry("/FILE/none.txt", false));
	}
}
