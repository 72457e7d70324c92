/*
 * Checks which message DialogHelper shows for each error code, and whether it appears as a toast
 * or as an alert dialog. It also checks the sign-out path for an expired or refused session. Each
 * test builds a resumed BaseActivity and gives it to a fresh DialogHelper. The test then reads the
 * outcome back from Robolectric's latest-toast and latest-dialog shadows and from the activity's
 * started intents.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import asia.proxure.keepdatatab.util.PrefStore;
import jp.co.nsw.appnowtab.R;

/** DialogHelper: the message each error code gets, and the sign-out an expired session gets. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Activity screen;
    private DialogHelper dialogs;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the helper can show
        // dialogs on a live window.
        screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        dialogs = new DialogHelper(screen);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the text of the message view inside the most recent AlertDialog, because the shadow
     * offers no direct message getter for a plain AlertDialog.
     */
    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eachErrorCodeGetsItsMessage() {
        dialogs.showError(400);
        assertEquals(ctx.getString(R.string.error_bad_requst_400), toast());
        dialogs.showError(98);
        assertEquals(ctx.getString(R.string.network_error_ex_css), toast());
        // Other codes: the failure of the operation that was tried.
        dialogs.showErrorToast(500, 17);
        assertEquals(ctx.getString(R.string.file_lock_ng), toast());
        // Four calls leave a count of 3, so code 0 adds no toast of its own.
        dialogs.showError(0);
        assertEquals(3, ShadowToast.shownToastCount());

        // Licence errors: a full storage, else the licence message.
        dialogs.showLicenseError(507);
        assertEquals(ctx.getString(R.string.storage_oversize, ctx.getString(R.string.action_upload)), toast());
        dialogs.showLicenseError(402);
        assertEquals(ctx.getString(R.string.lisence_error_message), toast());
        // From here the error dialogs are read through the dialog message view, not the toast.
        dialogs.showErrorDialog(19);
        assertEquals(ctx.getString(R.string.password_has_expired), dialogMessage());
        dialogs.showErrorDialog(-1);
        assertEquals(ctx.getString(R.string.network_errmsg), dialogMessage());
        dialogs.showErrorDialog(7);
        assertEquals(ctx.getString(R.string.lisence_error_message), dialogMessage());

        // PDF transfers: a changed file is a toast while saving, a dialog while viewing.
        dialogs.showHttpError(409, true);
        assertEquals(ctx.getString(R.string.pdf_file_changed), toast());
        dialogs.showHttpError(409, false);
        assertEquals(ctx.getString(R.string.pdf_file_changed_while_viewing), dialogMessage());
    }

    @Test
    public void expiredSessionSignsOutToTheLoginScreen() {
        // The sign-in flag is set first so the test can show that the 401 path clears it.
        PrefStore prefs = new PrefStore(ctx);
        prefs.setSigninStatus(true);
        dialogs.showError(401);
        // The login screen must be started with MODE 2, the sign-in flag must be cleared and the
        // current screen must be finishing.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginView.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("MODE", -1));
        assertFalse(prefs.isSigninStatus());
        assertTrue(screen.isFinishing());

        // The licence check treats a refused session (403) the same way.
        Activity next = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new DialogHelper(next).showLicenseError(403);
        assertEquals(LoginView.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        // No toast was shown across both sign-outs, so a session error only redirects and shows no
        // message.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
