/*
 * Pins FileUtils' string helpers with literal inputs and outputs. They cover percent-encoding of
 * request paths that keeps the separators and query, escaping user text into names and normalizing
 * it back, and the chat prefix used to split stored names. Path building, size and date formats,
 * and a password cipher keyed by a string are checked too. The tests share no state.
 */
package asia.proxure.keepdatatab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Calendar;

/** Path and name encoding, date and size formats, and the stored-password cipher. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void requestTargetsKeepSeparatorsAndQuery() {
        // Each path segment is UTF-8 percent-encoded, with space as %20 and plus as %2B, while / ?
        // & and = pass through; decode reverses it.
        String target = FileUtils.encode("/FOLDER/a b+c/日本.txt?md5=x&size=1");
        assertEquals("/FOLDER/a%20b%2Bc/%E6%97%A5%E6%9C%AC.txt?md5=x&size=1", target);
        assertEquals("/FOLDER/a b+c/日本.txt?md5=x&size=1", FileUtils.decode(target, ""));
        // A "+" stays a plus, and broken escapes leave the text as it is.
        assertEquals("a+b", FileUtils.decode("a+b", ""));
        // A lone % and a cut-short UTF-8 escape come back unchanged rather than failing, and null
        // gives an empty result.
        assertEquals("100%", FileUtils.decode("100%", ""));
        assertEquals("%E6%97", FileUtils.decode("%E6%97", ""));
        assertEquals("", FileUtils.decode(null, ""));
    }

    @Test
    public void textInNamesIsEscapedAndShownBack() {
        // escapeText removes every reserved name character, the percent sign and the newline, so
        // decode leaves its output alone; normalize restores the text, with the newline coming
        // back as a space.
        String name = FileUtils.escapeText("a/b:c*d?\"<>|\\e%\nf");
        for (char c : "/\\:*?\"<>|%\n".toCharArray()) {
            assertEquals(-1, name.indexOf(c));
        }
        // A percent-decoding read of the listing leaves the escaped name alone.
        assertEquals(name, FileUtils.decode(name, ""));
        assertEquals("a/b:c*d?\"<>|\\e% f", FileUtils.normalize(name));
        // sanitize trims surrounding spaces before escaping.
        assertEquals(FileUtils.escapeText("kw/1"), FileUtils.sanitize("  kw/1 "));
        // Full-width input compares equal to plain input.
        assertEquals("ABC12", FileUtils.normalize("ＡＢＣ１２"));
    }

    @Test
    public void chatNamesSplitOnTheirPrefix() {
        // The prefix is 36 characters for "chat" (35 for "mem") and differs on each call, so it
        // can mark where the parts of a chat name begin.
        String prefix = FileUtils.generateFileName("chat");
        assertEquals(36, prefix.length());
        assertNotEquals(prefix, FileUtils.generateFileName("chat"));
        // A chat name is laid out as prefix, subject, prefix, attachment path, with each part
        // escaped by sanitize, so a / in the subject cannot be confused with the path.
        String name = prefix + FileUtils.sanitize("hello/world") + prefix + FileUtils.sanitize("/FOLDER/a.jpg");
        // What the chat list does: the first 36 characters split subject and attachment.
        String[] parts = name.substring(36).split(name.substring(0, 36));
        assertEquals("hello/world", FileUtils.normalize(parts[0]));
        assertEquals("/FOLDER/a.jpg", FileUtils.normalize(parts[1]));
        assertEquals(35, FileUtils.generateFileName("mem").length());
    }

    @Test
    public void pathsAndIds() {
        // buildPath adds the / between base and name only when the name does not start with one.
        assertEquals("/CHATROOM/room", FileUtils.buildPath("/CHATROOM", "/room"));
        assertEquals("/CHATPLAIN/room", FileUtils.buildPath("/CHATPLAIN", "room"));
        // buildSearchPath appends year and month when they are given and leaves both out when they
        // are null.
        assertEquals("/CHATSEARCH/room/2024/05", FileUtils.buildSearchPath("/CHATSEARCH", "/room", "2024", "05"));
        assertEquals("/CHATROOM/room", FileUtils.buildSearchPath("/CHATROOM", "/room", null, null));
        // getExtension looks only at the last path segment, so a dot in a folder name is ignored;
        // the result includes the dot, or is empty when the name has none.
        assertEquals(".pdf", FileUtils.getExtension("/a.b/report.pdf"));
        assertEquals("", FileUtils.getExtension("/a.b/README"));
        // ASCII letters, digits, hyphen, underscore and space pass, and non-ASCII text is refused.
        assertTrue(FileUtils.isValidValue("corp-01 user_2"));
        assertFalse(FileUtils.isValidValue("山田"));
        // The device id is 32 uppercase hex digits.
        assertTrue(FileUtils.createDeviceId("dc02").matches("[0-9A-F]{32}"));
    }

    @Test
    public void sizesForDisplay() {
        // Sizes scale by 1024 and show one decimal only when needed: 1536 / 1024 = 1.5 KB, and
        // 1342177280 / 1024^3 = 1.25 GB, shown as 1.3 GB.
        assertEquals("512 B", FileUtils.formatSize(new BigDecimal(512)));
        assertEquals("1.5 KB", FileUtils.formatSize(new BigDecimal(1536)));
        assertEquals("512 MB", FileUtils.formatSize(new BigDecimal(512L * 1024 * 1024)));
        assertEquals("1.3 GB", FileUtils.formatSize(new BigDecimal(1342177280L)));
    }

    @Test
    public void storedDatesAreReadBack() {
        // getInstance keeps the current milliseconds, but the stored format drops them, so the
        // expected string is exact.
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MARCH, 5, 9, 7, 30);
        // formatDate(long) writes the stored yyyy/MM/dd HH:mm:ss form; formatDate(String, pattern)
        // parses it again, and an empty pattern gives yyyy/MM/dd HH:mm.
        String stored = FileUtils.formatDate(cal.getTimeInMillis());
        assertEquals("2024/03/05 09:07:30", stored);
        assertEquals("2024-03-05 09:07", FileUtils.formatDate(stored, "yyyy-MM-dd HH:mm"));
        assertEquals("2024/03/05 09:07", FileUtils.formatDate(stored, ""));
        // Text that does not parse gives an empty string, or the input itself when the third
        // argument is true.
        assertEquals("", FileUtils.formatDate("soon", "yyyy"));
        assertEquals("soon", FileUtils.formatDate("soon", "yyyy", true));
        // formatRange applies the pattern when the third value is a number; with "x" it falls back
        // to year/month.
        assertEquals("2024年3月", FileUtils.formatRange("2024", "03", "1", "yyyy年M月"));
        assertEquals("2024/05", FileUtils.formatRange("2024", "05", "x", "yyyy"));
        // formatYear pads to four digits and formatTwoDigits to two; formatTime turns 65999 ms
        // into 01:05, dropping the 999 ms rather than rounding.
        assertEquals("0007/03", FileUtils.formatYear(7) + "/" + FileUtils.formatTwoDigits(3));
        assertEquals("01:05", FileUtils.formatTime(65999));
    }

    @Test
    public void storedPasswordNeedsItsKey() {
        // A non-ASCII character checks that the text survives the cipher byte for byte.
        String stored = FileUtils.encrypt("pässword", "key-1");
        assertNotEquals("pässword", stored);
        assertEquals("pässword", FileUtils.decrypt(stored, "key-1"));
        // A different key, or input that is not Base64, gives an empty string rather than an
        // exception.
        assertEquals("", FileUtils.decrypt(stored, "key-2"));
        assertEquals("", FileUtils.decrypt("not base64 at all", "key-1"));
    }
}
