package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A favorite link opened from another app: the file it points at opens after the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppLinkTest {
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    private Intent view(File data, String name, String content) throws Exception {
        File file = new File(data, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
    }

    @Test
    public void fileThatIsNoLinkStartsTheAppAsUsual() throws Exception {
        host = new AppHost(Files.createTempDirectory("nolink").toFile(), null);
        host.launch(SplashActivity.class, view(host.app.getFilesDir(), "photo.jpg", "not a link"));
        Intent login = host.awaitStarted(2000);
        assertEquals(LoginView.class.getName(), login.getComponent().getClassName());
        assertEquals("", login.getStringExtra("OTHER_APP_DATA"));
    }
}
