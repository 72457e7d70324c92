package asia.proxure.keepdatatab.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.OfflineService;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.DataParser;
import asia.proxure.net.SyncClient;
import asia.proxure.net.SyncResponse;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;
import stubs.server.StubServer;

/**
 * The chat and binder tabs against the replacement server, signed in as demo/hanako, a member of
 * the room "General" with the chat and binder functions.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAndBinderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
	private File data;
	private StubServer server;

	@Before
	public void signIn() throws Exception {
		// a device with its storage mounted and free space on it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(FileUtils.getStorageRoot(), 100000, 100000, 100000);
		data = Files.createTempDirectory("memo-stub").toFile();
		server = StubServer.start(data);
		OfflineService.setAppBean((AppBean) app);
		PrefStore prefs = new PrefStore(app);
		ContentInfo account = new ContentInfo();
		account.setTitle("demo");
		account.setAuthor("hanako");
		account.setFolder(FileUtils.encrypt("Hanako2024", prefs.getEncryptKey()));
		account.setFileName("127.0.0.1");
		account.setCount(server.getPort());
		account.setTag("127.0.0.1");
		account.setLevel(server.getPort());
		prefs.saveServerSettings(account);
		SyncResponse response = new SyncClient(app).connect(account, prefs, false);
		assertEquals(0, response.getResultCode());
		prefs.saveCredentials("demo", "hanako", account.getFolder());
		prefs.saveAccountInfo(response);
		prefs.setSigninStatus(true);
		AppSettings.setName("hanako");
	}

	@After
	public void tearDown() {
		for (ActivityController<? extends Activity> c : opened) {
			c.pause().stop().destroy();
		}
		server.stop();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The screen the app asked to start from the given one. */
	private Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		return open(type, next);
	}

	/** Runs the main looper until no progress dialog shows and done holds. */
	private static void waitFor(String what, long timeoutMs, BooleanSupplier done) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean loading = false;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				loading |= d instanceof ProgressDialog && d.isShowing();
			}
			if (!loading && done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static String text(ListAdapter adapter, ListView list, int position, int id) {
		View row = adapter.getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> texts(ListAdapter adapter, ListView list, int from, int id) {
		List<String> out = new ArrayList<>();
		for (int i = from; i < adapter.getCount(); i++) {
			out.add(text(adapter, list, i, id));
		}
		return out;
	}

	/** A message another member left in the room, named as the app names them, stored as the server keeps it. */
	private void postAsTaro(String text, String attachPath) throws Exception {
		String prefix = FileUtils.generateFileName("chat");
		File room = new File(data, "corp/demo/chat/files/General");
		room.mkdirs();
		String body = DataParser.buildChatContent(text, "".equals(attachPath) ? "F" : attachPath);
		Files.write(new File(room, prefix + text + prefix + FileUtils.sanitize(attachPath)).toPath(),
				body.getBytes(StandardCharsets.UTF_8));
	}

	private ChatMemoController openGeneral() {
		ChatRoomListActivity rooms = open(ChatRoomListActivity.class, null);
		waitFor("the rooms", 20000, () -> rooms.roomAdapter != null);
		assertEquals(1, rooms.roomAdapter.getCount());
		assertEquals("General", rooms.roomAdapter.getChatRoom(0).getName());
		rooms.roomAdapter.getView(0, null, rooms.listView).performClick();
		ChatMemoController room = rooms.adapter;
		waitFor("the messages", 20000, () -> room.listAdapter != null);
		return room;
	}

	@Test
	public void twoMessagesShowInTheRoomTheSecondByPolling() throws Exception {
		ChatMemoController room = openGeneral();
		assertEquals(0, room.listAdapter.getCount());
		assertEquals("General", room.titleView.getText().toString());

		// the header's create button opens the editor for this room
		room.createButton.performClick();
		ChatEditActivity editor = (ChatEditActivity) follow(room.activity);
		assertEquals("/General", editor.roomPath);
		editor.messageInput.setText("Lunch at noon?");
		editor.sendButton.performClick();
		waitFor("the post", 20000, () -> editor.isFinishing() && room.listAdapter.getCount() == 1);
		assertEquals("Lunch at noon?", text(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg));

		// taro answers; the room's 5 s poll brings it in without a reload
		postAsTaro("Yes, see you", "");
		ChatMessageAdapter shown = room.listAdapter;
		waitFor("the poll", 20000, () -> room.listAdapter.getCount() == 2);
		assertSame(shown, room.listAdapter);
		assertTrue(texts(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg).contains("Yes, see you"));
	}

	@Test
	public void aSearchShowsTheMessagesWhoseTextHoldsTheWord() throws Exception {
		postAsTaro("Lunch at noon?", "");
		postAsTaro("Meeting moved", "");
		ChatMemoController room = openGeneral();
		assertEquals(2, room.listAdapter.getCount());
		room.searchButton.performClick();
		assertEquals(View.VISIBLE, room.searchBar.getVisibility());
		room.searchEdit.setText("LUNCH");
		room.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("the search", 20000, () -> room.listAdapter.getCount() == 1);
		assertEquals("Lunch at noon?", text(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg));

		// cancel shows the whole room again
		room.searchBar.findViewById(R.id.btnCancel).performClick();
		waitFor("the room", 20000, () -> room.listAdapter.getCount() == 2);
	}

	@Test
	public void aMessageAndItsAttachmentOpenFromTheRoomAndTheViewer() throws Exception {
		File docs = new File(data, "corp/demo/share/files/Docs");
		assertTrue(docs.mkdirs());
		Files.write(new File(docs, "notes.txt").toPath(), "agenda".getBytes(StandardCharsets.UTF_8));
		postAsTaro("See the notes", "/SHAREFOLDER/Docs/notes.txt");
		ChatMemoController room = openGeneral();
		int row = texts(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg).indexOf("See the notes");
		View message = room.listAdapter.getView(row, null, room.contentList);
		ImageButton attachment = message.findViewById(R.id.ibAttachOpen);
		assertEquals(View.VISIBLE, attachment.getVisibility());
		attachment.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("notes.txt", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] started = new Intent[1];
		waitFor("the download", 20000, () -> (started[0] = shadowOf(room.activity).getNextStartedActivity()) != null);
		assertEquals("asia.proxure.keepdatatab.MemoView", started[0].getComponent().getClassName());
		assertEquals("notes.txt", started[0].getStringExtra("FILE_NAME"));

		// read more opens the message in the viewer, which opens the attachment the same way
		message.findViewById(R.id.tv_readmore).performClick();
		waitFor("the message", 20000, () -> (started[0] = shadowOf(room.activity).getNextStartedActivity()) != null);
		ChatEditActivity viewer = open(ChatEditActivity.class, started[0]);
		waitFor("the text", 20000, () -> "See the notes".equals(viewer.messageText.getText().toString()));
		assertEquals(View.GONE, viewer.messageInput.getVisibility());
		assertEquals("notes.txt", viewer.attachFileName.getText().toString());
		viewer.attachButton.performClick();
		waitFor("the download", 20000, () -> (started[0] = shadowOf(viewer).getNextStartedActivity()) != null);
		assertEquals("asia.proxure.keepdatatab.MemoView", started[0].getComponent().getClassName());
	}

	@Test
	public void theRoomMenuListsOnlyTheActiveMembers() {
		// jiro leaves the room
		assertEquals(0, new WebApiClient(app).deleteEntry("/ACL/General/jiro", false));
		ChatRoomListActivity rooms = open(ChatRoomListActivity.class, null);
		waitFor("the rooms", 20000, () -> rooms.roomAdapter != null);
		View row = rooms.roomAdapter.getView(0, null, rooms.listView);
		row.findViewById(R.id.ibDropMenu).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		ListView members = rooms.adapter.contentList;
		waitFor("the members", 20000, () -> members.getAdapter() instanceof ChatRoomAdapter);
		assertEquals(app.getString(R.string.chat_text_title_memeber), rooms.adapter.titleView.getText().toString());
		List<String> names = texts(members.getAdapter(), members, 0, R.id.tvChatRoom);
		assertEquals(2, names.size());
		assertTrue(names.contains("Taro Yamada"));
		assertFalse(names.contains("Jiro Tanaka"));
	}

	@Test
	public void aSharedFileIsPickedAndSentAsAnAttachment() throws Exception {
		File docs = new File(data, "corp/demo/share/files/Docs");
		assertTrue(docs.mkdirs());
		Files.write(new File(docs, "plan.pdf").toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
		Intent intent = new Intent(app, ChatEditActivity.class);
		intent.putExtra("OPEN_MODE", 0);
		intent.putExtra("CURR_CHATROOM_PATH", "/General");
		ChatEditActivity editor = open(ChatEditActivity.class, intent);

		editor.attachButton.performClick();
		Intent pick = shadowOf(editor).peekNextStartedActivity();
		assertEquals(5, pick.getIntExtra("OPEN_MODE", -1));
		AttachFileSelectActivity picker = (AttachFileSelectActivity) follow(editor);
		// chat attachments come from the shared tree only
		waitFor("the roots", 20000, () -> picker.pager != null);
		assertEquals(1, picker.pager.getCount());
		picker.pager.getView(0, null, picker.fileList).performClick();
		waitFor("the shared folder", 20000, () -> "/SHAREFOLDER".equals(picker.currentFolder) && picker.pager.getCount() > 1);
		int docsRow = texts(picker.pager, picker.fileList, 0, R.id.toptext).indexOf("Docs/");
		picker.pager.getView(docsRow, null, picker.fileList).performClick();
		waitFor("Docs", 20000, () -> "/SHAREFOLDER/Docs".equals(picker.currentFolder));
		int fileRow = texts(picker.pager, picker.fileList, 0, R.id.toptext).indexOf("plan.pdf");
		picker.pager.getView(fileRow, null, picker.fileList).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("/SHAREFOLDER/Docs/plan.pdf", result.getStringExtra("ATTACH_FILE_PATH"));

		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("plan.pdf", editor.attachFileName.getText().toString());
		// an attachment alone may be sent
		assertTrue(editor.sendButton.isEnabled());
		editor.sendButton.performClick();
		waitFor("the post", 20000, editor::isFinishing);
		File[] sent = new File(data, "corp/demo/chat/files/General").listFiles();
		assertEquals(1, sent.length);
		String body = new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(body.contains("<filename><![CDATA[plan.pdf]]></filename>"));
		assertTrue(body.contains("<attach><![CDATA[/SHAREFOLDER/Docs/plan.pdf]]></attach>"));
	}

	@Test
	public void anEmptyMessageCannotBeSentAndLeavesWithoutAsking() {
		Intent intent = new Intent(app, ChatEditActivity.class);
		intent.putExtra("OPEN_MODE", 0);
		intent.putExtra("CURR_CHATROOM_PATH", "/General");
		ChatEditActivity editor = open(ChatEditActivity.class, intent);
		assertFalse(editor.sendButton.isEnabled());
		editor.messageInput.setText("oops");
		assertTrue(editor.sendButton.isEnabled());
		editor.messageInput.setText("");
		assertFalse(editor.sendButton.isEnabled());

		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(editor.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(data, "corp/demo/chat/files/General").exists());
	}

	@Test
	public void twoMemosAreWrittenIntoABinder() throws Exception {
		// no binder yet: the first row writes a memo into the default binder
		BinderListActivity binders = open(BinderListActivity.class, null);
		waitFor("the binders", 20000, () -> binders.adapter != null);
		assertEquals(1, binders.adapter.getCount());
		String binder = app.getString(R.string.bindermemo_default_binder);
		binders.adapter.getView(0, null, binders.listView).performClick();
		BinderMemoActivity first = (BinderMemoActivity) follow(binders);
		assertEquals(binder, first.binderName);
		first.memoEditText.setText("Buy milk");
		first.findViewById(R.id.image_button1).performClick();
		waitFor("the first save", 20000, first::isFinishing);

		// the tab opened again lists the binder; its memo list starts with the new-note row
		BinderListActivity again = open(BinderListActivity.class, null);
		waitFor("the binders", 20000, () -> again.adapter != null && again.adapter.getCount() == 2);
		assertEquals(binder, again.adapter.getBinder(0).getName());
		again.adapter.getView(1, null, again.listView).performClick();
		MemoListController memos = again.binderLoader;
		waitFor("the memos", 20000, () -> memos.adapter != null);
		assertEquals(2, memos.adapter.getCount());

		memos.adapter.getView(0, null, memos.listView).performClick();
		BinderMemoActivity second = (BinderMemoActivity) follow(again);
		second.memoEditText.setText("Call the bank");
		second.findViewById(R.id.image_button1).performClick();
		// the saved memo reports back and the open memo list reloads
		waitFor("the second save", 20000, () -> second.isFinishing() && memos.adapter.getCount() == 3);
		List<String> titles = texts(memos.adapter, memos.listView, 1, R.id.bottomtext);
		assertTrue(titles.contains("Buy milk"));
		assertTrue(titles.contains("Call the bank"));
		assertEquals(binder, memos.titleView.getText().toString());
	}

	@Test
	public void aBinderIsDeletedWithItsMemos() throws Exception {
		File month = new File(data, "corp/demo/users/hanako/files/.MEMO./Work/2024/05");
		assertTrue(month.mkdirs());
		Files.write(new File(month, FileUtils.generateFileName("mem") + "Old note").toPath(),
				"Old note".getBytes(StandardCharsets.UTF_8));
		BinderListActivity binders = open(BinderListActivity.class, null);
		waitFor("the binders", 20000, () -> binders.adapter != null);
		assertEquals("Work", binders.adapter.getBinder(0).getName());
		binders.adapter.getView(1, null, binders.listView).findViewById(R.id.ibDropMenu).performClick();
		// rename, delete; delete asks first
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the delete", 20000, () -> binders.adapter.getCount() == 1);
		assertFalse(new File(data, "corp/demo/users/hanako/files/.MEMO./Work").exists());
	}

	@Test
	public void anOpenedMemoIsEditedInPlace() throws Exception {
		File month = new File(data, "corp/demo/users/hanako/files/.MEMO./Work/" + FileUtils.formatMonthKey(false));
		assertTrue(month.mkdirs());
		Files.write(new File(month, FileUtils.generateFileName("mem") + "Old note").toPath(),
				"Old note".getBytes(StandardCharsets.UTF_8));
		BinderListActivity binders = open(BinderListActivity.class, null);
		waitFor("the binders", 20000, () -> binders.adapter != null);
		binders.adapter.getView(1, null, binders.listView).performClick();
		MemoListController memos = binders.binderLoader;
		waitFor("the memos", 20000, () -> memos.adapter != null);
		memos.adapter.getView(1, null, memos.listView).performClick();
		Intent[] started = new Intent[1];
		waitFor("the download", 20000, () -> (started[0] = shadowOf(binders).getNextStartedActivity()) != null);
		BinderMemoActivity memo = open(BinderMemoActivity.class, started[0]);
		waitFor("the memo", 20000, () -> "Old note".equals(memo.memoViewText.getText().toString()));

		memo.findViewById(R.id.btnEdit).performClick();
		memo.memoEditText.setText("New note");
		memo.findViewById(R.id.image_button1).performClick();
		waitFor("the save", 20000, () -> memo.isFinishing() && memos.adapter.getCount() == 2);
		assertEquals("New note", text(memos.adapter, memos.listView, 1, R.id.bottomtext));
		File[] stored = month.listFiles();
		assertEquals(1, stored.length);
		assertEquals("New note", new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8));
	}
}
