/*
 * Robolectric test of AppFileStore: a choice saved per extension survives a new store on the same
 * context, an unknown extension gives null, removeChoice drops one extension and deleteFiles(null)
 * clears all of them.
 */
package asia.proxure.keepdatatab.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remembered "open with" app per file extension. */
@RunWith(RobolectricTestRunner.class)
public class AppFileStoreTest {
    /**
     * Robolectric's application context; both store instances are built on it so they see the same
     * saved choices.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void remembersChoicePerExtensionUntilCleared() {
        AppFileStore store = new AppFileStore(context);
        assertFalse(store.hasFiles());
        store.saveChoice(".pdf", "com.example.viewer", "Viewer");
        store.saveChoice(".txt", "com.example.editor", "Editor");

        // A second instance reads back what the first wrote, so the choices are persisted, not
        // kept in memory.
        AppFileStore reopened = new AppFileStore(context);
        assertEquals("com.example.viewer", reopened.getChoice(".pdf"));
        assertEquals("Viewer", reopened.getLabel(".pdf"));
        assertNull(reopened.getChoice(".doc"));
        assertEquals(2, reopened.getAll().size());

        // Settings clears one extension; another user's sign-in clears them all.
        reopened.removeChoice(".pdf");
        assertFalse(reopened.hasChoice(".pdf"));
        assertTrue(reopened.hasFiles());
        // A null argument clears every extension, as hasFiles turning false shows.
        reopened.deleteFiles(null);
        assertFalse(reopened.hasFiles());
    }
}
