/*
 * Launches SplashActivity with an ACTION_VIEW intent for a file and follows the activities it
 * starts. A file that is not a favorite link reaches LoginView with an empty OTHER_APP_DATA. A
 * .fvrt XML link carries its linkFullPath through LoginView and TabMain until MemoView opens a
 * local copy of the linked server file.
 */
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

    /**
     * Writes content to data/name and returns a view intent for that file's URI; both tests use
     * the same generic type.
     */
    private Intent view(File data, String name, String content) throws Exception {
        File file = new File(data, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
    }

    @Test
    public void fileThatIsNoLinkStartsTheAppAsUsual() throws Exception {
        host = new AppHost(Files.createTempDirectory("nolink").toFile(), null);
        // The picture is written in the app's own files directory, outside the server tree.
        host.launch(SplashActivity.class, view(host.app.getFilesDir(), "photo.jpg", "not a link"));
        Intent login = host.awaitStarted(20000);
        assertEquals(LoginView.class.getName(), login.getComponent().getClassName());
        // A non-link gives an empty string in OTHER_APP_DATA, not a missing extra.
        assertEquals("", login.getStringExtra("OTHER_APP_DATA"));
    }

    @Test
    public void linkFromAnotherAppOpensItsFileAfterSignIn() throws Exception {
        File data = Files.createTempDirectory("link").toFile();
        File projects = new File(data, "corp/demo/users/taro/files/Projects");
        projects.mkdirs();
        Files.write(new File(projects, "plan.txt").toPath(), "kick-off at ten".getBytes(StandardCharsets.UTF_8));
        host = new AppHost(data, null);
        host.rememberAccount("demo", "taro", "Taro2024");

        // linkFullPath names the plan.txt written under taro's Projects folder above. It reaches
        // the login screen unchanged as OTHER_APP_DATA.
        Intent link = view(data, "plan.txt.fvrt", "<?xml version='1.0' encoding='UTF-8' ?><FavoriteInfo>"
                + "<linkType>1</linkType><owner>taro</owner><linkFullPath><![CDATA[/FOLDER/Projects/plan.txt]]>"
                + "</linkFullPath><resourceUrl>/FILE/Projects/plan.txt</resourceUrl></FavoriteInfo>");
        host.launch(SplashActivity.class, link);
        Intent login = host.awaitStarted(20000);
        assertEquals("/FOLDER/Projects/plan.txt", login.getStringExtra("OTHER_APP_DATA"));
        host.follow(login);
        Intent main = host.awaitStarted(20000);
        assertEquals(TabMain.class.getName(), main.getComponent().getClassName());
        host.follow(main);

        // The third start after the link is MemoView, whose LOCAL_PATH holds a copy with the
        // server file's text.
        Intent opened = host.awaitStarted(20000);
        assertEquals(MemoView.class.getName(), opened.getComponent().getClassName());
        File local = new File(opened.getStringExtra("LOCAL_PATH"));
        assertEquals("kick-off at ten", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }
}
