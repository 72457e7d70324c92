package asia.proxure.keepdatatab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The start command (README): starts the replacement server, points the app's server settings at
 * it and launches SplashActivity as the launcher does under Robolectric; lets the splash delay pass,
 * follows each activity the app starts and saves a screenshot of each screen to target/screens/.
 * With -Daccount=corp/user (an account of the server's accounts file) the account is stored as a
 * remembered one, so the app's own automatic sign-in reaches TabMain. Not part of the test run
 * (its name matches no test pattern); run it with -Dtest=StartRunner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land",
        shadows = {StartRunner.RealTabHost.class, StartRunner.RealTabSpec.class, StartRunner.NoSdkSandbox.class})
public class StartRunner {

    /**
     * Robolectric's own TabHost and TabSpec shadows only keep a list of the tabs (their indicators
     * piled up in the host, no content started). These empty shadows replace them, so the
     * framework's TabHost runs as on a device: TabWidget, and each tab's activity started by the
     * LocalActivityManager into the tab content.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * LocalActivityManager starts a tab's activity through ActivityThread.startActivityNow, which
     * asks the package manager whether the intent is an SDK sandbox activity, a call Robolectric's
     * package manager doesn't answer. No activity of the app is one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** How long the app may stay on a screen without starting another before the run ends. */
    private static final long QUIET_MS = 15000;

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        File data = Files.createTempDirectory("stub-server").toFile();
        AppHost host = new AppHost(data, null);
        try {
            System.out.println("replacement server on 127.0.0.1:" + host.server.getPort());
            String account = System.getProperty("account", "");
            if (!"".equals(account)) {
                String[] id = account.split("/", 2);
                host.rememberAccount(id[0], id[1], passwordOf(new File(data, "accounts.properties"), id[0], id[1]));
                System.out.println("remembered account " + account);
            }
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = host.launch(SplashActivity.class, launcher);
            int n = 1;
            while (true) {
                host.await(() -> false, 1000);
                save(screen, new File(screens, String.format("%02d-%s.png", n++, screen.getClass().getSimpleName())));
                if (screen instanceof TabMain) {
                    break;
                }
                Intent next = host.awaitStarted(QUIET_MS);
                if (next == null) {
                    break;
                }
                screen = host.follow(next);
            }
            System.out.println("ended on " + screen.getClass().getSimpleName());
        } finally {
            host.close();
        }
    }

    /** The password the server's accounts file gives corp/user. */
    private static String passwordOf(File accountsFile, String corp, String user) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(accountsFile)) {
            p.load(in);
        }
        for (String key : p.stringPropertyNames()) {
            if (key.endsWith(".user") && user.equals(p.getProperty(key))) {
                String prefix = key.substring(0, key.length() - "user".length());
                if (corp.equals(p.getProperty(prefix + "corp"))) {
                    return p.getProperty(prefix + "password");
                }
            }
        }
        throw new IllegalArgumentException("no account " + corp + "/" + user + " in " + accountsFile);
    }

    private static void save(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + file.getPath());
    }
}
