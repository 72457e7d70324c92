/*
 * Robolectric UI tests of the chat room list, the chat editor and viewer, the attachment picker
 * and the binder and memo screens, run against an AppHost server whose storage is a temporary
 * directory. Tests play other members or earlier data by writing files straight into that
 * directory under corp/demo, then check both the screens and the stored files. Background loads
 * are waited on with AppHost.awaitLoaded conditions rather than fixed sleeps, except one poll of a
 * controller list. Every activity started through open is recorded and torn down after the test,
 * before the host is closed.
 */
package asia.proxure.keepdatatab.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.AppHost;
import asia.proxure.keepdatatab.BackgroundServicesTest;
import asia.proxure.keepdatatab.OfflineService;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.net.DataParser;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/**
 * The chat and binder tabs against the replacement server, signed in as demo/hanako, a member of
 * the room "General" with the chat and binder functions.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAndBinderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each activity opened through open, so tearDown can pause, stop and destroy it.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
	/**
	 * Fresh temporary storage root per test; files written under it, such as
	 * corp/demo/chat/files/General, are what the app then lists and reads.
	 */
	private File data;
	private AppHost host;

	@Before
	public void signIn() throws Exception {
		// A new directory per test keeps rooms, shares and binders from one test out of the next.
		data = Files.createTempDirectory("memo-stub").toFile();
		// a device with its storage mounted (AppHost) and free space on it
		host = new AppHost(data, null);
		// Casts the Robolectric application, so the test application class must implement AppBean.
		OfflineService.setAppBean((AppBean) app);
		// Signs in through the host just built, so the AppHost must exist before this call.
		BackgroundServicesTest.signIn(host, "demo", "hanako", "Hanako2024");
		AppSettings.setName("hanako");
	}

	@After
	public void tearDown() {
		// Activities are destroyed before the host closes, so none is left using it.
		for (ActivityController<? extends Activity> c : opened) {
			c.pause().stop().destroy();
		}
		host.close();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume before the test touches its
		// views.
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

	private static String text(ListAdapter adapter, ListView list, int position, int id) {
		// Inflates a fresh row with no view to reuse and reads the text of the given child view.
		View row = adapter.getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Collects one text per row from the start index to the end; a start of 1 lets binder memo
	 * lists skip their new-note row.
	 */
	private static List<String> texts(ListAdapter adapter, ListView list, int from, int id) {
		List<String> out = new ArrayList<>();
		for (int i = from; i < adapter.getCount(); i++) {
			out.add(text(adapter, list, i, id));
		}
		return out;
	}

	/** A message another member left in the room, named as the app names them, stored as the server keeps it. */
	private File postAsTaro(String text, String attachPath) throws Exception {
		String prefix = FileUtils.generateFileName("chat");
		File room = new File(data, "corp/demo/chat/files/General");
		room.mkdirs();
		// An empty attachment path is written as "F" in the body.
		String body = DataParser.buildChatContent(text, "".equals(attachPath) ? "F" : attachPath);
		File message = new File(room, prefix + text + prefix + FileUtils.sanitize(attachPath));
		Files.write(message.toPath(), body.getBytes(StandardCharsets.UTF_8));
		return message;
	}

	private ChatMemoController openGeneral() {
		ChatRoomListActivity rooms = open(ChatRoomListActivity.class, null);
		// Exactly one room is expected; clicking its row sets the list activity's controller,
		// whose message adapter is then awaited.
		AppHost.awaitLoaded("the rooms", () -> rooms.roomAdapter != null);
		assertEquals(1, rooms.roomAdapter.getCount());
		assertEquals("General", rooms.roomAdapter.getChatRoom(0).getName());
		rooms.roomAdapter.getView(0, null, rooms.listView).performClick();
		ChatMemoController room = rooms.adapter;
		AppHost.awaitLoaded("the messages", () -> room.listAdapter != null);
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
		// The editor receives the room as a path with a leading slash.
		assertEquals("/General", editor.roomPath);
		editor.messageInput.setText("Lunch at noon?");
		editor.sendButton.performClick();
		// Waits for both the editor to finish and the room to show the post, so the room updates
		// without being reopened.
		AppHost.awaitLoaded("the post", () -> editor.isFinishing() && room.listAdapter.getCount() == 1);
		assertEquals("Lunch at noon?", text(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg));

		// taro answers; the room's 5 s poll brings it in without a reload, and the shown list
		// changes only when the UI thread takes the merged one
		postAsTaro("Yes, see you", "");
		ChatMessageAdapter shown = room.listAdapter;
		// Waits up to 200 × 100 ms, 20 s, on the controller's merged list itself, not on the
		// screen, so the later asserts can see the gap between the two.
		for (int i = 0; i < 200 && room.filteredList.size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, room.filteredList.size());
		// The adapter still shows one row although two messages are merged.
		assertEquals(1, shown.getCount());
		AppHost.awaitLoaded("the poll", () -> room.listAdapter.getCount() == 2);
		// The same adapter object is kept after the update rather than replaced by a new one.
		assertSame(shown, room.listAdapter);
		assertTrue(texts(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg).contains("Yes, see you"));
	}

	@Test
	public void earlierMessagesArePickedByYearThenMonth() throws Exception {
		// GregorianCalendar months count from 0, so 10 is November 2023 and 1 is February 2023;
		// the dates are given through each file's modification time.
		assertTrue(postAsTaro("Old news", "").setLastModified(new java.util.GregorianCalendar(2023, 10, 20).getTimeInMillis()));
		assertTrue(postAsTaro("Older news", "").setLastModified(new java.util.GregorianCalendar(2023, 1, 3).getTimeInMillis()));
		postAsTaro("Today", "");
		ChatMemoController room = openGeneral();
		assertEquals(3, room.listAdapter.getCount());

		// the footer lists the years that hold messages, newest first
		room.readFrontButton.performClick();
		// Two years are expected: the current one and 2023.
		AppHost.awaitLoaded("the years", () -> room.selectMode && room.listAdapter.getCount() == 2);
		assertEquals(app.getString(R.string.chat_memo_list_year_title), room.titleView.getText().toString());
		String thisYear = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date()) + "年";
		assertEquals(java.util.Arrays.asList(thisYear, "2023年"), texts(room.listAdapter, room.contentList, 0, R.id.tv_readmore));
		// Position 1 is 2023, the second entry in newest-first order.
		room.contentList.performItemClick(null, 1, 1);
		// its months, newest first
		AppHost.awaitLoaded("the months", () -> room.selectedIds.size() == 1 && room.listAdapter.getCount() == 2);
		// Position 0 is November, the newer month.
		room.contentList.performItemClick(null, 0, 0);
		AppHost.awaitLoaded("the month", () -> room.selectedIds.size() == 2 && room.listAdapter.getCount() == 1);
		assertEquals("Old news", text(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg));
		assertEquals("2023年11月のメッセージ", room.titleView.getText().toString());
	}

	@Test
	public void aLongMessageIsStoredShownAndRemoved() throws Exception {
		ChatMemoController room = openGeneral();
		room.createButton.performClick();
		ChatEditActivity editor = (ChatEditActivity) follow(room.activity);
		// named 36 + 200 + 36 characters, longer than a file name may be
		String text = "0123456789".repeat(20);
		editor.messageInput.setText(text);
		editor.sendButton.performClick();
		AppHost.awaitLoaded("the post", () -> editor.isFinishing() && room.listAdapter.getCount() == 1);
		assertEquals(text, text(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg));
		// One file is stored for the message despite the long text.
		assertEquals(1, new File(data, "corp/demo/chat/files/General").listFiles().length);

		// its text downloads by its name; deleted, the room's poll drops it
		room.listAdapter.getView(0, null, room.contentList).findViewById(R.id.tv_readmore).performClick();
		// A one-element array lets the lambda hand the started intent back to the test.
		Intent[] started = new Intent[1];
		AppHost.awaitLoaded("the message", () -> (started[0] = shadowOf(room.activity).getNextStartedActivity()) != null);
		ChatEditActivity viewer = open(ChatEditActivity.class, started[0]);
		AppHost.awaitLoaded("the text", () -> text.equals(viewer.messageText.getText().toString()));
		// The message is deleted directly through WebApiClient, not through the room screen; 0 is
		// the expected result.
		assertEquals(0, new WebApiClient(app).deleteEntry(room.listAdapter.getMessage(0).getPath(), false));
		AppHost.awaitLoaded("the poll", () -> room.listAdapter.getCount() == 0);
		assertEquals(0, new File(data, "corp/demo/chat/files/General").listFiles().length);
	}

	@Test
	public void aSearchShowsTheMessagesWhoseTextHoldsTheWord() throws Exception {
		postAsTaro("Lunch at noon?", "");
		postAsTaro("Meeting moved", "");
		ChatMemoController room = openGeneral();
		assertEquals(2, room.listAdapter.getCount());
		room.searchButton.performClick();
		assertEquals(View.VISIBLE, room.searchBar.getVisibility());
		// Typed in capitals, so the match ignores case.
		room.searchEdit.setText("LUNCH");
		// The IME search action, not a button, runs the search.
		room.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.awaitLoaded("the search", () -> room.listAdapter.getCount() == 1);
		assertEquals("Lunch at noon?", text(room.listAdapter, room.contentList, 0, R.id.tv_chatMsg));

		// cancel shows the whole room again
		room.searchBar.findViewById(R.id.btnCancel).performClick();
		// The whole room returns with its two messages.
		AppHost.awaitLoaded("the room", () -> room.listAdapter.getCount() == 2);
	}

	@Test
	public void aMessageAndItsAttachmentOpenFromTheRoomAndTheViewer() throws Exception {
		// Shared files live under share/files, which the app addresses as "/SHAREFOLDER".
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
		// The dialog asks about the attachment by its file name; the positive button starts the
		// download.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("notes.txt", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] started = new Intent[1];
		AppHost.awaitLoaded("the download", () -> (started[0] = shadowOf(room.activity).getNextStartedActivity()) != null);
		assertEquals("asia.proxure.keepdatatab.MemoView", started[0].getComponent().getClassName());
		// The downloaded attachment opens in MemoView with its name in the FILE_NAME extra.
		assertEquals("notes.txt", started[0].getStringExtra("FILE_NAME"));

		// read more opens the message in the viewer, which opens the attachment the same way
		message.findViewById(R.id.tv_readmore).performClick();
		AppHost.awaitLoaded("the message", () -> (started[0] = shadowOf(room.activity).getNextStartedActivity()) != null);
		ChatEditActivity viewer = open(ChatEditActivity.class, started[0]);
		AppHost.awaitLoaded("the text", () -> "See the notes".equals(viewer.messageText.getText().toString()));
		// Opened for reading, the viewer hides the message input.
		assertEquals(View.GONE, viewer.messageInput.getVisibility());
		assertEquals("notes.txt", viewer.attachFileName.getText().toString());
		viewer.attachButton.performClick();
		AppHost.awaitLoaded("the download", () -> (started[0] = shadowOf(viewer).getNextStartedActivity()) != null);
		assertEquals("asia.proxure.keepdatatab.MemoView", started[0].getComponent().getClassName());
	}

	@Test
	public void theRoomMenuListsOnlyTheActiveMembers() {
		// jiro leaves the room
		assertEquals(0, new WebApiClient(app).deleteEntry("/ACL/General/jiro", false));
		ChatRoomListActivity rooms = open(ChatRoomListActivity.class, null);
		AppHost.awaitLoaded("the rooms", () -> rooms.roomAdapter != null);
		View row = rooms.roomAdapter.getView(0, null, rooms.listView);
		row.findViewById(R.id.ibDropMenu).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The first item of the room's drop menu shows the members in the same content list.
		shadowOf(menu).clickOnItem(0);
		ListView members = rooms.adapter.contentList;
		AppHost.awaitLoaded("the members", () -> members.getAdapter() instanceof ChatRoomAdapter);
		assertEquals(app.getString(R.string.chat_text_title_memeber), rooms.adapter.titleView.getText().toString());
		List<String> names = texts(members.getAdapter(), members, 0, R.id.tvChatRoom);
		// Two active members remain after jiro leaves.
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
		// The attach button starts the picker with OPEN_MODE 5.
		assertEquals(5, pick.getIntExtra("OPEN_MODE", -1));
		AttachFileSelectActivity picker = (AttachFileSelectActivity) follow(editor);
		// chat attachments come from the shared tree only
		AppHost.awaitLoaded("the roots", () -> picker.pager != null);
		// A single root, the shared tree, is offered.
		assertEquals(1, picker.pager.getCount());
		picker.pager.getView(0, null, picker.fileList).performClick();
		AppHost.awaitLoaded("the shared folder", () -> "/SHAREFOLDER".equals(picker.currentFolder) && picker.pager.getCount() > 1);
		int docsRow = texts(picker.pager, picker.fileList, 0, R.id.toptext).indexOf("Docs/");
		picker.pager.getView(docsRow, null, picker.fileList).performClick();
		AppHost.awaitLoaded("Docs", () -> "/SHAREFOLDER/Docs".equals(picker.currentFolder));
		int fileRow = texts(picker.pager, picker.fileList, 0, R.id.toptext).indexOf("plan.pdf");
		picker.pager.getView(fileRow, null, picker.fileList).performLongClick();
		// A long press asks to attach the file; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread work so the picker's result and finish take effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("/SHAREFOLDER/Docs/plan.pdf", result.getStringExtra("ATTACH_FILE_PATH"));

		// Hands the picker's result back to the editor as if it returned from the pick request.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("plan.pdf", editor.attachFileName.getText().toString());
		// an attachment alone may be sent
		assertTrue(editor.sendButton.isEnabled());
		editor.sendButton.performClick();
		AppHost.awaitLoaded("the post", editor::isFinishing);
		File[] sent = new File(data, "corp/demo/chat/files/General").listFiles();
		assertEquals(1, sent.length);
		String body = new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.UTF_8);
		// The stored body carries the file name and full shared path as CDATA elements.
		assertTrue(body.contains("<filename><![CDATA[plan.pdf]]></filename>"));
		assertTrue(body.contains("<attach><![CDATA[/SHAREFOLDER/Docs/plan.pdf]]></attach>"));
	}

	@Test
	public void aFolderOfThreePagesIsPagedToTheLastAndBackOne() throws Exception {
		// the user opens a shared folder of 100 files, presses last (page 3), then previous (page 2)
		File docs = new File(data, "corp/demo/share/files/Docs");
		assertTrue(docs.mkdirs());
		for (int i = 0; i < 100; i++) {
			assertTrue(new File(docs, "file" + i + ".txt").createNewFile());
		}
		Intent intent = new Intent(app, AttachFileSelectActivity.class);
		intent.putExtra("OPEN_MODE", 5);
		AttachFileSelectActivity picker = open(AttachFileSelectActivity.class, intent);
		AppHost.awaitLoaded("the roots", () -> picker.pager != null);
		picker.pager.getView(0, null, picker.fileList).performClick();
		AppHost.awaitLoaded("the shared folder", () -> "/SHAREFOLDER".equals(picker.currentFolder) && picker.pager.getCount() > 1);
		int docsRow = texts(picker.pager, picker.fileList, 0, R.id.toptext).indexOf("Docs/");
		picker.pager.getView(docsRow, null, picker.fileList).performClick();
		// The first page of the folder shows 50 rows.
		AppHost.awaitLoaded("Docs", () -> picker.pager.getCount() == 50);
		assertEquals(3, picker.pageInfo.getPageCount());

		picker.findViewById(R.id.btnLastPage).performClick();
		// The page number changes on the click itself; the rows change only once the page loads.
		assertEquals(3, picker.pageInfo.getCurrentPage());
		// The third page holds a single row.
		AppHost.awaitLoaded("the last page", () -> picker.pager.getCount() == 1);
		picker.findViewById(R.id.btnPrePage).performClick();
		assertEquals(2, picker.pageInfo.getCurrentPage());
		AppHost.awaitLoaded("the middle page", () -> picker.pager.getCount() == 50);
	}

	@Test
	public void anEmptyMessageCannotBeSentAndLeavesWithoutAsking() {
		Intent intent = new Intent(app, ChatEditActivity.class);
		intent.putExtra("OPEN_MODE", 0);
		intent.putExtra("CURR_CHATROOM_PATH", "/General");
		ChatEditActivity editor = open(ChatEditActivity.class, intent);
		// Send is enabled only while the input holds text.
		assertFalse(editor.sendButton.isEnabled());
		editor.messageInput.setText("oops");
		assertTrue(editor.sendButton.isEnabled());
		editor.messageInput.setText("");
		assertFalse(editor.sendButton.isEnabled());

		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(editor.isFinishing());
		// No discard prompt appears, and no room folder is created.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(data, "corp/demo/chat/files/General").exists());
	}

	@Test
	public void aTypedMessageAsksBeforeLeaving() {
		// the user types a message and presses Back: the editor stays open and asks to discard it
		Intent intent = new Intent(app, ChatEditActivity.class);
		intent.putExtra("OPEN_MODE", 0);
		intent.putExtra("CURR_CHATROOM_PATH", "/General");
		ChatEditActivity editor = open(ChatEditActivity.class, intent);
		editor.messageInput.setText("Lunch");

		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With typed text, Back leaves the editor open.
		assertFalse(editor.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.chat_discard_edits), shadowOf(ask).getMessage().toString());
	}

	@Test
	public void twoMemosAreWrittenIntoABinder() throws Exception {
		// no binder yet: the first row writes a memo into the default binder
		BinderListActivity binders = open(BinderListActivity.class, null);
		AppHost.awaitLoaded("the binders", () -> binders.adapter != null);
		// With no binders the list holds just the row that writes into the default binder.
		assertEquals(1, binders.adapter.getCount());
		String binder = app.getString(R.string.bindermemo_default_binder);
		binders.adapter.getView(0, null, binders.listView).performClick();
		BinderMemoActivity first = (BinderMemoActivity) follow(binders);
		assertEquals(binder, first.binderName);
		first.memoEditText.setText("Buy milk");
		// image_button1 saves the memo and closes the screen.
		first.findViewById(R.id.image_button1).performClick();
		AppHost.awaitLoaded("the first save", first::isFinishing);

		// the tab opened again lists the binder; its memo list starts with the new-note row
		BinderListActivity again = open(BinderListActivity.class, null);
		// Now two rows: the first row plus the new binder, which getBinder(0) returns though it
		// sits at view position 1.
		AppHost.awaitLoaded("the binders", () -> again.adapter != null && again.adapter.getCount() == 2);
		assertEquals(binder, again.adapter.getBinder(0).getName());
		again.adapter.getView(1, null, again.listView).performClick();
		MemoListController memos = again.binderLoader;
		AppHost.awaitLoaded("the memos", () -> memos.adapter != null);
		// The memo list holds the new-note row plus the first memo.
		assertEquals(2, memos.adapter.getCount());

		memos.adapter.getView(0, null, memos.listView).performClick();
		BinderMemoActivity second = (BinderMemoActivity) follow(again);
		second.memoEditText.setText("Call the bank");
		second.findViewById(R.id.image_button1).performClick();
		// the saved memo reports back and the open memo list reloads
		AppHost.awaitLoaded("the second save", () -> second.isFinishing() && memos.adapter.getCount() == 3);
		List<String> titles = texts(memos.adapter, memos.listView, 1, R.id.bottomtext);
		assertTrue(titles.contains("Buy milk"));
		assertTrue(titles.contains("Call the bank"));
		assertEquals(binder, memos.titleView.getText().toString());
	}

	@Test
	public void earlierMemosThatFailToLoadShowTheErrorAndKeepTheList() throws Exception {
		// An empty month folder gives the binder Work with no memos to show.
		assertTrue(new File(data, "corp/demo/users/hanako/files/.MEMO./Work/2024/05").mkdirs());
		BinderListActivity binders = open(BinderListActivity.class, null);
		AppHost.awaitLoaded("the binders", () -> binders.adapter != null);
		binders.adapter.getView(1, null, binders.listView).performClick();
		MemoListController memos = binders.binderLoader;
		AppHost.awaitLoaded("the memos", () -> memos.adapter != null);
		MemoListAdapter shown = memos.adapter;
		// Stopping the server makes the footer's load of earlier memos fail.
		host.server.stop();
		memos.footerButton.performClick();
		AppHost.awaitLoaded("the error", () -> ShadowToast.getTextOfLatestToast() != null);
		// On the failure the same adapter stays in place.
		assertSame(shown, memos.adapter);
	}

	@Test
	public void aBinderIsDeletedWithItsMemos() throws Exception {
		File month = new File(data, "corp/demo/users/hanako/files/.MEMO./Work/2024/05");
		assertTrue(month.mkdirs());
		Files.write(new File(month, FileUtils.generateFileName("mem") + "Old note").toPath(),
				"Old note".getBytes(StandardCharsets.UTF_8));
		BinderListActivity binders = open(BinderListActivity.class, null);
		AppHost.awaitLoaded("the binders", () -> binders.adapter != null);
		assertEquals("Work", binders.adapter.getBinder(0).getName());
		binders.adapter.getView(1, null, binders.listView).findViewById(R.id.ibDropMenu).performClick();
		// rename, delete; delete asks first
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.awaitLoaded("the delete", () -> binders.adapter.getCount() == 1);
		// The binder folder is gone, with everything under it.
		assertFalse(new File(data, "corp/demo/users/hanako/files/.MEMO./Work").exists());
	}

	@Test
	public void aBinderIsRenamedButNotToAnotherBindersName() throws Exception {
		File memos = new File(data, "corp/demo/users/hanako/files/.MEMO.");
		assertTrue(new File(memos, "Home").mkdirs());
		assertTrue(new File(memos, "Work/2024/05").mkdirs());
		BinderListActivity binders = open(BinderListActivity.class, null);
		AppHost.awaitLoaded("the binders", () -> binders.adapter != null && binders.adapter.getCount() == 3);
		// Binder order may vary, so the view row of Work is chosen from getBinder(0), with the
		// first row offset by one.
		int work = "Work".equals(binders.adapter.getBinder(0).getName()) ? 1 : 2;
		binders.adapter.getView(work, null, binders.listView).findViewById(R.id.ibDropMenu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.binder_title_rename_binder), shadowOf(rename).getTitle().toString());
		EditText name = rename.findViewById(R.id.edtInput);
		assertEquals("Work", name.getText().toString());

		// another binder's name is refused in the dialog
		name.setText("Home");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog stays open and shows the duplicate-name error.
		assertTrue(rename.isShowing());
		assertEquals(app.getString(R.string.bindermemo_same_binder_error),
				((TextView) rename.findViewById(R.id.txtErrMsg)).getText().toString());

		name.setText("Projects");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the dialog to close and for the binder list to hold the new name.
		AppHost.awaitLoaded("the rename", () -> !rename.isShowing() && binders.binders.stream()
				.anyMatch(b -> "Projects".equals(((asia.proxure.keepdatatab.FileItem) b).getName())));
		assertFalse(new File(memos, "Work").exists());
		// The month folders move with the renamed binder.
		assertTrue(new File(memos, "Projects/2024/05").isDirectory());
	}

	@Test
	public void anOpenedMemoIsEditedInPlace() throws Exception {
		// formatMonthKey(false) gives the current month's folder, so the memo is listed without
		// loading earlier months.
		File month = new File(data, "corp/demo/users/hanako/files/.MEMO./Work/" + FileUtils.formatMonthKey(false));
		assertTrue(month.mkdirs());
		Files.write(new File(month, FileUtils.generateFileName("mem") + "Old note").toPath(),
				"Old note".getBytes(StandardCharsets.UTF_8));
		BinderListActivity binders = open(BinderListActivity.class, null);
		AppHost.awaitLoaded("the binders", () -> binders.adapter != null);
		binders.adapter.getView(1, null, binders.listView).performClick();
		MemoListController memos = binders.binderLoader;
		AppHost.awaitLoaded("the memos", () -> memos.adapter != null);
		// Position 1 is the stored memo, after the new-note row.
		memos.adapter.getView(1, null, memos.listView).performClick();
		Intent[] started = new Intent[1];
		AppHost.awaitLoaded("the download", () -> (started[0] = shadowOf(binders).getNextStartedActivity()) != null);
		BinderMemoActivity memo = open(BinderMemoActivity.class, started[0]);
		AppHost.awaitLoaded("the memo", () -> "Old note".equals(memo.memoViewText.getText().toString()));

		// btnEdit switches the opened memo from viewing to editing.
		memo.findViewById(R.id.btnEdit).performClick();
		memo.memoEditText.setText("New note");
		memo.findViewById(R.id.image_button1).performClick();
		AppHost.awaitLoaded("the save", () -> memo.isFinishing() && memos.adapter.getCount() == 2);
		assertEquals("New note", text(memos.adapter, memos.listView, 1, R.id.bottomtext));
		File[] stored = month.listFiles();
		// Still one file holding the new text, so saving replaced the memo rather than adding
		// another.
		assertEquals(1, stored.length);
		assertEquals("New note", new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8));
	}
}
