package asia.proxure.keepdatatab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Throwaway (looks): renders each tab of TabMain. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = {StartRunner.RealTabHost.class, StartRunner.RealTabSpec.class, StartRunner.NoSandbox.class})
public class LooksProbe {
    @Test
    public void tabs() throws Exception {
        File screens = new File("target-looks/tabs");
        screens.mkdirs();
        AppHost host = new AppHost(Files.createTempDirectory("stub-server").toFile(), null);
        try {
            host.rememberAccount("demo", "taro", "Taro2024");
            Activity screen = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            while (!(screen instanceof TabMain)) {
                Intent next = host.awaitStarted(15000);
                screen = host.follow(next);
            }
            host.await(() -> false, 2000);
            final android.widget.TabHost.OnTabChangeListener orig = org.robolectric.util.ReflectionHelpers.getField(TabMain.rightTabHost, "mOnTabChangeListener");
            TabMain.rightTabHost.setOnTabChangedListener(t -> { new Throwable("LOOKS change " + t).printStackTrace(System.out); orig.onTabChanged(t); });
            String only = System.getProperty("tabs", "");
            for (String tag : new String[] {"calendar", "phonebook", "setting"}) {
                if (!only.isEmpty() && !only.contains(tag)) continue;
                TabMain.leftTabHost.setCurrentTabByTag(tag);
                host.await(() -> false, 3000);
                save(screen, new File(screens, "L-" + tag + ".png"));
            }
            for (String tag : new String[] {"share", "chat", "album", "binder", "memo", "audio", "send", "info", "offline"}) {
                if (!only.isEmpty() && !only.contains(tag)) continue;
                TabMain.rightTabHost.setCurrentTabByTag(tag);
                System.out.println("LOOKS now " + TabMain.rightTabHost.getCurrentTabTag());
                host.await(() -> false, 3000);
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                System.out.println("LOOKS " + tag + " -> " + TabMain.rightTabHost.getCurrentTabTag() + " dialog=" + (d == null ? null : d.isShowing() + " " + org.robolectric.Shadows.shadowOf(d).getTitle()) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                if (d instanceof android.app.AlertDialog) System.out.println("LOOKS msg " + org.robolectric.Shadows.shadowOf((android.app.AlertDialog) d).getMessage());
                save(screen, new File(screens, "R-" + tag + ".png"));
            }
        } finally {
            host.close();
        }
    }

    static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) { try { out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { } }
        out.append(" ").append(loc[0]).append(",").append(loc[1]).append(" ").append(v.getWidth()).append("x").append(v.getHeight());
        if (v instanceof TextView) out.append(" '").append(((TextView) v).getText()).append("' c=").append(Integer.toHexString(((TextView) v).getCurrentTextColor()));
        out.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ", out);
    }

    private static void save(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder();
        dump(root, "", sb);
        Files.write(new File(file.getPath().replace(".png", ".txt")).toPath(), sb.toString().getBytes("UTF-8"));
    }
}
