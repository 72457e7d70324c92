/*
 * Signs in under BuildType.DTS with an account whose notification header is on, and starts
 * MessageReceivingService. PushRegistration then broadcasts a registration request, which the stub
 * PushService answers. The token lands in PrefStore and then in the server's account-state file. A
 * message sent to that token posts a notification whose content intent opens TabMain, and TabMain
 * shows the text in an AlertDialog. tearDown puts mode back to NSW, since AppSettings.mode is
 * static.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import asia.proxure.keepdatatab.push.MessageReceivingService;
import asia.proxure.keepdatatab.push.PushRegistration;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.PrefStore;
import stubs.push.PushService;

/** Push: the token goes to the storage server, and a pushed message reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private ServiceController<MessageReceivingService> service;

    @After
    public void tearDown() {
        AppSettings.mode = BuildType.NSW;
        if (service != null) {
            service.destroy();
        }
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void tokenIsRegisteredAndAMessageIsShown() throws Exception {
        AppSettings.mode = BuildType.DTS;
        File data = Files.createTempDirectory("push").toFile();
        // The account has notifications on.
        host = new AppHost(data, "account.1.header.x-pps-func-notification=1");
        BackgroundServicesTest.signIn(host, "demo", "taro", "Taro2024");
        assertTrue(host.prefs.isFuncNotificationOn());

        // As the login screen does once signed in.
        service = Robolectric.buildService(MessageReceivingService.class).create();
        PushRegistration.register(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The registration request is the most recent broadcast, so it is taken from the end of
        // the list.
        Intent request = sent.get(sent.size() - 1);
        assertEquals(PushRegistration.ACTION_REGISTER, request.getAction());

        // The push service holds the permission that the app's receiver asks of its sender.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        PushService pushService = new PushService(app);
        String token = pushService.register(request);
        // Idling lets the main-looper handling of the returned token run before PrefStore is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, new PrefStore(app).getPushToken());
        File state = new File(data, "account-state.properties");
        // The server writes the file on its own thread. runUntil polls up to 20 s, and read
        // returns "" until the file exists.
        assertTrue("the server holds the token", AppHost.runUntil(() -> read(state).contains(token), 20000));

        pushService.send(token, "New file in Projects");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification; its PendingIntent's saved intent is the one the user's
        // tap would start.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TabMain.class.getName(), open.getComponent().getClassName());

        // Building TabMain from that intent makes it show the pushed text in the latest dialog.
        Robolectric.buildActivity(TabMain.class, open).setup();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        TextView message = (TextView) shown.findViewById(android.R.id.message);
        assertEquals("New file in Projects", message.getText().toString());
    }

    /** The file's text; "" while it can't be read (not written yet). */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
