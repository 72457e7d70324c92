/*
 * Checks FileNameValidator against one shared TextView: validate returns true for an acceptable
 * name, and otherwise returns false and writes the reason into the view. check clears the view
 * first, so each message read belongs to the name just tried. The second test checks that
 * clearCache deletes only files named like PDF drawing data from the app's private files.
 */
package asia.proxure.keepdatatab.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import asia.proxure.keepdatatab.NewItemKind;
import jp.co.nsw.appnowtab.R;

/** Names typed for new files and folders, and the PDF drawings dropped when PDF editing goes off. */
@RunWith(RobolectricTestRunner.class)
public class FileNameValidatorTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final FileNameValidator validator = new FileNameValidator(ctx);
    private final TextView display = new TextView(ctx);

    /**
     * Fails if the name is accepted; the assertion message is the name itself, so the report shows
     * which input passed.
     */
    private String check(String name, NewItemKind kind) {
        display.setText("");
        assertFalse(name, validator.validate(name, display, kind));
        return display.getText().toString();
    }

    @Test
    public void namesAreRefusedWithTheReason() {
        assertTrue(validator.validate("議事録 2024.txt", display, NewItemKind.FILE_RENAME));
        // A name of spaces only for a memo and an empty name for a folder get different messages,
        // so the message depends on the kind.
        assertEquals(ctx.getString(R.string.fileNameBlankMsg), check("  ", NewItemKind.NEW_MEMO));
        assertEquals(ctx.getString(R.string.message_enter_folder_name), check("", NewItemKind.NEW_FOLDER));
        // Each of the nine reserved characters is refused with the same text, built by
        // ResourceLookup.
        for (String bad : new String[] {"a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b"}) {
            assertEquals(ResourceLookup.getInvalidFileNameCharsText(ctx), check(bad, NewItemKind.NEW_FOLDER));
        }
        // A tab has its own message, and a name ending in a dot or in a space gets fileNameEndMsg.
        assertEquals(ctx.getString(R.string.fileNameKeyMsg), check("a\tb", NewItemKind.NEW_MEMO));
        assertEquals(ctx.getString(R.string.fileNameEndMsg), check("memo.", NewItemKind.NEW_MEMO));
        assertEquals(ctx.getString(R.string.fileNameEndMsg), check("memo ", NewItemKind.NEW_MEMO));
    }

    @Test
    public void clearCacheDropsOnlyPdfDrawings() throws Exception {
        // Two empty private files, only one of them named pdfdraw_; the other must remain.
        ctx.openFileOutput("pdfdraw_1.xml", Context.MODE_PRIVATE).close();
        ctx.openFileOutput("keep.txt", Context.MODE_PRIVATE).close();
        validator.clearCache();
        assertArrayEquals(new String[] {"keep.txt"}, ctx.fileList());
    }
}
