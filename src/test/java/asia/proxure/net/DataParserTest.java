/*
 * Feeds DataParser sample server replies and checks the objects it builds from them: FileItem from
 * an XML contents listing and from CSV listings, both whole and streamed, a lock holder and result
 * code from an error body, a SyncResponse from a login reply, and ScheduleEntry objects from
 * calendar XML. Most tests share one parser. The streaming check makes its own, because
 * parseCsvIncremental remembers how far earlier calls have already read.
 */
package asia.proxure.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.AppSettings;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server replies the listing, lock, login and calendar jobs read. */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

	/**
	 * Shared by the tests whose parse calls keep no state between them.
	 */
	private final DataParser parser = new DataParser();

	@Test
	public void contentsListingFillsFileItems() {
		// Sets the signed-in user name before parsing; the file entry's owner and lock user, jiro,
		// differ from it, so the entry is expected not to be the user's own.
		AppSettings.setName("taro");
		// Three entries: a folder directly under /FOLDER, a file whose name carries an escaped
		// ampersand, and a deleted chat marker whose Name starts with DELETEED_RESNAME_CHATPLAIN_.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ContentsList>\n"
				+ " <Contents><Name>docs</Name><Type>folder</Type><resourcename>/FOLDER/docs</resourcename>"
				+ "<fullpath>/FOLDER/docs</fullpath><owner>taro</owner><ownername>Taro</ownername></Contents>\n"
				+ " <Contents><Name>a &amp; b.pdf</Name><Type>file</Type><Size>2048</Size>"
				+ "<resourcename>/FILE/docs/a.pdf</resourcename><fullpath>/FOLDER/docs/a &amp; b.pdf</fullpath>"
				+ "<timestamp>20240101</timestamp><lockUserId>jiro</lockUserId><lockUserName>Jiro</lockUserName>"
				+ "<owner>jiro</owner><offlineflg>x</offlineflg></Contents>\n"
				+ " <Contents><Name>DELETEED_RESNAME_CHATPLAIN_/CHATPLAIN/r/m</Name>"
				+ "<resourcename>/CHATPLAIN/r/m</resourcename></Contents>\n</ContentsList>";
		List<FileItem> items = parser.parseFileItems(xml, false);
		// The deleted chat marker is dropped unless asked for.
		assertEquals(2, items.size());
		// Passing true keeps the chat marker, giving 3 items instead of 2.
		assertEquals(3, parser.parseFileItems(xml, true).size());

		FileItem folder = items.get(0);
		assertTrue(folder.isFolder());
		assertEquals("/FOLDER/docs", folder.getPath());
		// The root path is the first segment after the /FOLDER prefix, "docs", and the folder sits
		// directly under that prefix, so it counts as a root folder.
		assertEquals("docs", folder.getRootPath());
		assertTrue(folder.isRootFolder());
		assertEquals("Taro", folder.getOwnerName());

		FileItem file = items.get(1);
		assertFalse(file.isFolder());
		// The &amp; entity in Name is decoded to a plain ampersand.
		assertEquals("a & b.pdf", file.getName());
		assertEquals(2048L, file.getSize());
		// For XML entries the title holds the timestamp element's text.
		assertEquals("20240101", file.getTitle());
		// Locked by another user; the unreadable offline flag falls back to 1.
		assertTrue(file.hasAccountId());
		assertFalse(file.isOwnAccount());
		// lockUserId fills the account id and lockUserName the remote id.
		assertEquals("Jiro", file.getRemoteId());
		assertFalse(file.isRootFolder());
		assertEquals(1, file.getOfflineFlag());
	}

	@Test
	public void csvListingReadsColumnsAndStreamedRows() {
		// Fifteen comma-separated columns; the quoted name holds a comma and must stay one field.
		// Column 1 gives the modified time, 8 the full path, 11 the title ("77") and 12 the path.
		String row = "1,2024/01/02 10:00:00,\"x, y.txt\",12,file,taro,Taro,2024/01/01 09:00:00,"
				+ "/FOLDER/x.txt,taro,Taro,77,/FILE/x.txt,,md5\n";
		// "1,2,short" has three columns, so parsing stops there and only the first row comes back.
		List<FileItem> items = parser.parseCsvRecords((row + "1,2,short\n").getBytes(StandardCharsets.UTF_8));
		// A short row stops the listing; the rows before it stay.
		assertEquals(1, items.size());
		FileItem item = items.get(0);
		// The quotes are removed and the inner comma kept.
		assertEquals("x, y.txt", item.getName());
		assertEquals(12L, item.getSize());
		assertEquals("/FILE/x.txt", item.getPath());
		assertEquals("/FOLDER/x.txt", item.getFullPath());
		assertEquals("77", item.getTitle());
		assertEquals("2024/01/02 10:00:00", item.getModified());

		// Streamed search: keep-alive lines give nothing, a cut line waits for its end.
		DataParser stream = new DataParser();
		// The first call sees the keep-alive line, one whole row and the first 20 characters of a
		// second row; only the whole row is returned and the partial one waits.
		String part = "keepalive\n" + row + row.substring(0, 20);
		assertEquals(1, stream.parseCsvIncremental(part.getBytes(StandardCharsets.UTF_8)).size());
		String whole = "keepalive\n" + row + row;
		// Fed the full buffer, which now ends with the second row complete, the parser returns
		// only that new row.
		assertEquals(1, stream.parseCsvIncremental(whole.getBytes(StandardCharsets.UTF_8)).size());
		// The same buffer again holds no unread rows, so nothing is returned.
		assertEquals(0, stream.parseCsvIncremental(whole.getBytes(StandardCharsets.UTF_8)).size());
	}

	@Test
	public void lockHolderAndErrorCodeAreRead() {
		String body = "<Error><Code>Exist</Code><Holder><Code>FileStatusError_locked</Code>"
				+ "<UserId>jiro</UserId><UserName>Jiro</UserName></Holder></Error>";
		// The result message is the holder's code "FileStatusError_locked", not the outer "Exist".
		assertEquals("FileStatusError_locked", parser.parseResultMessage(body, false));
		// The Holder's UserId becomes the account id and its UserName the remote id.
		FileItem holder = parser.parseUserLock(body);
		assertEquals("jiro", holder.getAccountId());
		assertEquals("Jiro", holder.getRemoteId());
		// A body that isn't XML yields an empty message rather than an error.
		assertEquals("", parser.parseResultMessage("not xml", false));
	}

	@Test
	public void loginReplyIsReadFromCompactXml() {
		// Compact XML with no whitespace between elements must still be read element by element.
		SyncResponse reply = parser.parseUserSettings("<UserSettings><UserName>Taro</UserName><PalID>1</PalID>"
				+ "<UserKey>k9</UserKey><VarID>2</VarID><KigyoID>c</KigyoID><InformationSeq>3</InformationSeq>"
				+ "</UserSettings>");
		assertEquals(0, reply.getResultCode());
		assertEquals("Taro", reply.getUserName());
		assertEquals("k9", reply.getUserKey());
		assertEquals("3", reply.getInformationSeq());
		// A mismatched closing tag makes the reply unreadable, reported as result code -1.
		assertEquals(-1, parser.parseUserSettings("<UserSettings><UserName>a</Other>").getResultCode());
	}

	@Test
	public void postedScheduleReadsBackAndMonthMarksAreRead() {
		ScheduleEntry entry = new ScheduleEntry();
		entry.setStartYear("2024");
		entry.setStartMonth("5");
		entry.setStartDay("3");
		entry.setStartHour("9");
		entry.setStartMinute("30");
		entry.setEndHour("10");
		entry.setEndMinute("0");
		entry.setEvent("Review <A&B>");
		entry.setPlace("Room 1");
		entry.setShared("1");
		// Round trip: the entry's own post data, wrapped in an Events element, is parsed back, so
		// whatever toPostData writes must read back the same.
		List<ScheduleEntry> back = parser.parseCalendarEvents("<Events>" + entry.toPostData() + "</Events>");
		assertEquals(1, back.size());
		// The angle brackets and ampersand in the event text survive the round trip.
		assertEquals("Review <A&B>", back.get(0).getEvent());
		// The start calendar is built from the hour "9" and minute "30" strings set above.
		assertEquals(9, back.get(0).getStartCalendar().get(Calendar.HOUR_OF_DAY));
		assertEquals(30, back.get(0).getStartCalendar().get(Calendar.MINUTE));
		assertEquals(3, back.get(0).getDay());
		assertTrue(back.get(0).isShared());

		// Each Day element carries its day number as text, followed by an empty AM or PM marker
		// element.
		List<ScheduleEntry> month = parser.parseDayEvents("<Month><Day>12<AM/></Day><Day>13<PM/></Day></Month>");
		assertEquals(2, month.size());
		assertEquals(12, month.get(0).getDay());
		assertTrue(month.get(0).hasMorning());
		assertFalse(month.get(0).hasAfternoon());
		assertTrue(month.get(1).hasAfternoon());
	}
}
