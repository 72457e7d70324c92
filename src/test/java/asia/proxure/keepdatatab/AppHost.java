package asia.proxure.keepdatatab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;
import stubs.server.StubServer;

/**
 * The Android host around the app under Robolectric, for the tests and the start runner:
 * starts the replacement server (stubs/server) on a free port, points the app's server settings at
 * it, and creates each activity and service the app starts, as the system would.
 */
public final class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    final PrefStore prefs = new PrefStore(app);
    public final StubServer server;
    final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /**
     * Robolectric's activity shadow answers getParent() only with a parent a test set on it; on a
     * device it is the activity that started it through its LocalActivityManager (TabMain for its
     * tabs), which the framework hands to attach. This shadow (robolectric.properties) answers that
     * one when no other is set, so the tabs TabMain's own TabHost starts have TabMain as their parent.
     */
    @Implements(Activity.class)
    public static class FrameworkParent extends ShadowActivity {
        @Override
        @Implementation
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /** extraAccounts: lines added to a copy of the server's accounts file, or null. */
    public AppHost(File dataDir, String extraAccounts) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // free space on the storage, as a device has (Robolectric reports none)
        ShadowStatFs.registerStats(FileUtils.getStorageRoot(), 100000, 100000, 100000);
        // the static state a new app process starts with
        RunningActivities.foregroundActivity = null;
        RunningActivities.pendingActivity = null;
        CloudService.stopRequested = false;
        HandlerHolder.setHandler(null);
        HandlerHolder.setMainHandler(null);
        HandlerHolder.setChatListHandler(null);
        HandlerHolder.setStatusHandler(null);
        if (extraAccounts != null) {
            File accounts = new File(dataDir, "accounts.properties");
            Files.copy(new File("stubs/server/accounts.properties").toPath(), accounts.toPath());
            Files.write(accounts.toPath(), ("\n" + extraAccounts + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.APPEND);
        }
        // The device trusts the server's certificate, as one that has it installed does. The
        // platform reads its trusted certificates once, so the server keeps one key per process.
        System.setProperty("javax.net.ssl.trustStore", StubServer.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.KEY_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        server = StubServer.start(dataDir);
        pointAt(server.getPort());
    }

    /** The app's login and storage server settings; returns them as the settings dialog saves them. */
    public ContentInfo pointAt(int port) {
        ContentInfo servers = new ContentInfo();
        servers.setFileName("127.0.0.1");
        servers.setCount(port);
        servers.setTag("127.0.0.1");
        servers.setLevel(port);
        prefs.saveServerSettings(servers);
        return servers;
    }

    /**
     * The account as the sign-in dialog leaves a remembered one: stored with its password, "save
     * account" on, and the login mode and signed-in user of a session that ended signed in.
     */
    void rememberAccount(String corp, String user, String password) {
        ContentInfo account = new ContentInfo();
        account.setTitle(corp);
        account.setAuthor(user);
        account.setFolder(password);
        new AccountLoader(app).saveAccount(account, 1, false, false);
        prefs.saveCredentials(corp, user, FileUtils.encrypt(password, prefs.getEncryptKey()));
        prefs.setSaveAccount(true);
        prefs.setLoginMode(0);
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        return launch(type, intent, null);
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent, Activity parent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setParent(parent);
        controller.setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The activity of one of TabMain's tabs (TabMain.leftTabHost or rightTabHost), from the tab's
     * own intent and with TabMain as its parent, as the TabHost starts it on a device.
     */
    @SuppressWarnings("unchecked")
    public Activity tab(TabMain main, TabHost tabs, String tag) {
        ShadowTabHost host = Shadow.extract(tabs);
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag(tag))).getContentAsIntent();
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent, main);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the activity of a start intent the app gave, as the system does. */
    @SuppressWarnings("unchecked")
    Activity follow(Intent intent) throws ClassNotFoundException {
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Lets the app's handlers and threads run until it starts an activity; null after timeoutMs. */
    Intent awaitStarted(long timeoutMs) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
        return started[0];
    }

    /** As runUntil, starting the services the app starts too. */
    boolean await(BooleanSupplier done, long timeoutMs) {
        return runUntil(() -> {
            startServices();
            return done.getAsBoolean();
        }, timeoutMs);
    }

    /**
     * Runs the main looper (its clock included) while the app's threads work, until done holds;
     * false when timeoutMs pass first.
     */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** As runUntil (20 s at most), until also no progress dialog shows; fails naming what it waited for. */
    public static void awaitLoaded(String what, BooleanSupplier done) {
        assertTrue("timed out waiting for " + what, runUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return done.getAsBoolean();
        }, 20000));
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<Service> type = (Class<Service>) Class.forName(intent.getComponent().getClassName());
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void close() {
        prefs.cancelSignoutTimer();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        server.stop();
    }
}
