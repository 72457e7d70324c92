/*
 * Checks the broadcasts that start and stop HandleService and record low storage, and follows a
 * server notice from an ordinary storage reply to a notification, stored text and
 * CloudMessageActivity. signIn is public and static because AttachmentSaverTest and
 * CaptureJobsTest also use it to open a session on their own host's stub server. A notice only
 * reaches the notification while the service exists, so the notice test creates the service before
 * posting. tearDown checks for null because the boot test creates neither a host nor a service.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.SyncClient;
import asia.proxure.net.SyncResponse;
import asia.proxure.net.WebApiClient;

/** The background service: started at boot, and the server notices it shows. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private ServiceController<HandleService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (host != null) {
            host.close();
        }
    }

    /** A session on the host's server: POST /SIGNIN and the account its reply holds. */
    public static void signIn(AppHost host, String corp, String user, String password) {
        // ContentInfo holds the account: title is the corp, author the user, folder the password
        // encrypted with the prefs key, file name the loopback address and count the stub server's
        // port.
        ContentInfo account = new ContentInfo();
        account.setTitle(corp);
        account.setAuthor(user);
        account.setFolder(FileUtils.encrypt(password, host.prefs.getEncryptKey()));
        account.setFileName("127.0.0.1");
        account.setCount(host.server.getPort());
        // Stores the encrypted form taken from the account, not the plain password.
        host.prefs.saveCredentials(corp, user, account.getFolder());
        SyncResponse response = new SyncClient(host.app).connect(account, host.prefs, false);
        // A result code of 0 is a successful sign-in; anything else fails the calling test at
        // once.
        assertEquals(0, response.getResultCode());
        host.prefs.saveAccountInfo(response);
        // Later requests in the tests rely on the account info and signed-in state saved here.
        host.prefs.setSigninStatus(true);
    }

    @Test
    public void bootStartsTheServiceAndShutdownStopsIt() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast receivers run on the main looper, so it has to be drained before checking what
        // they started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(HandleService.class.getName(), started.getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HandleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh PrefStore reads the flag back, which shows that the receiver stored it rather
        // than only keeping it in memory.
        assertTrue(new PrefStore(app).isDeviceStorageLow());
    }

    @Test
    public void serverNoticeReachesTheNotificationAndTheMessageScreen() throws Exception {
        host = new AppHost(Files.createTempDirectory("notice").toFile(), null);
        signIn(host, "demo", "taro", "Taro2024");
        // Created before the notice is posted so that the service is running when the reply
        // carrying the notice arrives.
        service = Robolectric.buildService(HandleService.class).create();

        host.server.postNotice("demo", "taro", "Maintenance on Sunday");
        // Any storage reply now announces the notice.
        assertEquals(0, new WebApiClient(app).fetchFolder("/FOLDER", 1).getStatus());
        // Runs the main-thread work the reply triggered, which is where the notification gets
        // posted.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice's notification is looked up by id 15.
        Notification notification = shadowOf(manager).getNotification(15);
        assertNotNull(notification);
        // The notification's content intent is the one saved when it was built; opening it must
        // start CloudMessageActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CloudMessageActivity.class.getName(), open.getComponent().getClassName());

        assertEquals("Maintenance on Sunday", new PrefStore(app).getInformation());

        CloudMessageActivity screen = Robolectric.buildActivity(CloudMessageActivity.class, open).setup().get();
        // The screen's text is the first child of its content view.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Maintenance on Sunday", text.getText().toString());
        // Opening the message screen removes the notification.
        assertNull(shadowOf(manager).getNotification(15));
    }
}
