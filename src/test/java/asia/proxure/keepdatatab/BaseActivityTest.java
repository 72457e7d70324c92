package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import asia.proxure.keepdatatab.util.PrefStore;

/** The auto lock of the app's screens (settings: auto lock). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void leavingTheAppSignsOutOnReturnUnlessLeftForAViewer() {
        PrefStore prefs = new PrefStore(RuntimeEnvironment.getApplication());
        prefs.setAutoLock(true);
        prefs.setLoginMode(0);
        // Screens other tests left started.
        BaseActivity.startedCount = 0;
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();

        // Out to a viewer the app started (FileOpener, camera) and back: still signed in.
        RunningActivities.suspended = true;
        screen.pause().stop().restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // Out to the home screen and back: the login screen, waiting (mode 3).
        screen.pause().stop().restart().resume();
        Intent login = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoginView.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("MODE", -1));
    }
}
