/*
 * Writes UTF-8 text to a directory that does not yet exist and reads it back. It then sets a file
 * to exactly MAX_TEXT_SIZE bytes and to one byte more, which shows the limit includes
 * MAX_TEXT_SIZE itself. checkSize returns numeric codes for the same cases.
 */
package asia.proxure.keepdatatab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

/** The memo and chat text files: written and read as UTF-8, refused above 1 MB. */
@RunWith(RobolectricTestRunner.class)
public class FileSizeUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textRoundTripAndSizeLimit() throws Exception {
        String dir = tmp.getRoot().getPath() + "/upload";
        // writeFile returns 0 on success and creates the missing upload directory, which the
        // RandomAccessFile below relies on.
        assertEquals(0, FileSizeUtil.writeFile(dir, "memo.txt", "メモ\n2行目"));
        assertEquals("メモ\n2行目", FileSizeUtil.readFile(dir + "/memo.txt"));
        assertFalse(FileSizeUtil.isOverSize(dir + "/memo.txt"));

        File big = new File(dir, "big.txt");
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        // setLength extends the file to the exact byte count with no content written.
        raf.setLength(FileSizeUtil.MAX_TEXT_SIZE);
        raf.close();
        assertFalse(FileSizeUtil.isOverSize(big.getPath()));
        // checkSize takes root, folder and name as separate parts and returns 0 while the file is
        // within the limit.
        assertEquals(0, FileSizeUtil.checkSize(tmp.getRoot().getPath(), "/upload", "big.txt", true));
        raf = new RandomAccessFile(big, "rw");
        raf.setLength(FileSizeUtil.MAX_TEXT_SIZE + 1);
        raf.close();
        assertTrue(FileSizeUtil.isOverSize(big.getPath()));
        // Past the limit it returns 15, and for a missing file 404.
        assertEquals(15, FileSizeUtil.checkSize(tmp.getRoot().getPath(), "/upload", "big.txt", true));
        assertEquals(404, FileSizeUtil.checkSize(tmp.getRoot().getPath(), "/upload", "gone.txt", true));
    }
}
