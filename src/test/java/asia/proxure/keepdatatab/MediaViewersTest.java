/*
 * Drives the picture, sound and video viewer activities under Robolectric, using small files
 * written into the app's cache directory. The picture test pages through three JPEGs that differ
 * only in width, and checks both the file path and the decoded bitmap. The audio and video tests
 * register a duration with ShadowMediaPlayer for each file path, so a one-byte file is enough.
 * Each test builds its activity from an Intent carrying the extras that activity reads. It then
 * asserts on the activity's public fields, on text views found by id, or on the VideoView shadow's
 * captured listeners and state.
 */
package asia.proxure.keepdatatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import asia.proxure.keepdatatab.util.AppSettings;
import jp.co.nsw.appnowtab.R;

/** The picture, sound and video viewers, fed with files the tests make. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {
    /**
     * Every file the tests write goes here, and expected paths such as one.jpg are rebuilt from
     * this same directory.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    /**
     * Finds a view by id and casts it to TextView; an id naming any other kind of view fails with
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes a width-by-40 JPEG named name into dir and wraps it as a FileItem. Width is the only
     * difference between the pictures, so bitmap.getWidth() shows which file the viewer decoded.
     */
    private FileItem picture(String name, int width) throws Exception {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return LoadCurrentThread.createItem(file);
    }

    /** Under the start command's native graphics, as the pictures are decoded there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureViewerStepsThroughTheDevicePicturesBothWays() throws Exception {
        AppSettings.setName("taro");
        List<FileItem> files = new ArrayList<FileItem>();
        files.add(picture("one.jpg", 60));
        files.add(picture("two.jpg", 80));
        files.add(picture("three.jpg", 100));
        // As the import list opens one: the position among its pictures.
        KeepDataList list = new KeepDataList();
        // Three pictures are added in the order one, two, three; the viewer built from this
        // position opens on three.jpg, the last of them.
        int position = list.findIndexOf(files, "three.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumPageView.class)
                .putExtra("POSITION", position).putExtra("SDCARD", true).putExtra("ALBUM_DATALIST", list);
        // setup() runs the activity through its start, so page.bitmap and page.filePath must
        // already be filled when it returns.
        AlbumPageView page = Robolectric.buildActivity(AlbumPageView.class, intent).setup().get();
        assertEquals(100, page.bitmap.getWidth());
        assertEquals("three.jpg", text(page, R.id.txtFileName));

        // Starting at three.jpg, btnAction2 wraps forward to one.jpg. Two btnAction1 clicks then
        // step back one.jpg to three.jpg to two.jpg, so both directions wrap around the list.
        page.findViewById(R.id.btnAction2).performClick();
        assertEquals(new File(dir, "one.jpg").getPath(), page.filePath);
        page.findViewById(R.id.btnAction1).performClick();
        page.findViewById(R.id.btnAction1).performClick();
        assertEquals(new File(dir, "two.jpg").getPath(), page.filePath);
        // A width of 80 proves the bitmap was decoded again for two.jpg, not only that the path
        // changed.
        assertEquals(80, page.bitmap.getWidth());

        // A tap shows the previous/next panel, which hides itself again.
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap. The 400 ms idle runs the
        // posted show before visibility is read, and the further 6 s lets the hide timer fire.
        page.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(page.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(View.VISIBLE, page.buttonPanel.getVisibility());
        shadowOf(page.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(View.GONE, page.buttonPanel.getVisibility());
    }

    @Test
    public void audioPlayerPlaysPausesSeeksAndStartsOverAtTheEnd() throws Exception {
        // One byte is enough because ShadowMediaPlayer takes the duration from the MediaInfo
        // registered for this path, not from the file.
        File sound = new File(dir, "REC1.3gp");
        Files.write(sound.toPath(), new byte[] {1});
        // A duration of 65000 ms with no preparation delay is 65 s, i.e. 1 min 5 s, which the
        // player shows as "01:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayer.class)
                .putExtra("PATH", sound.getPath()).putExtra("TITLE", "REC1.3gp");
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
        assertEquals("REC1.3gp", text(player, R.id.title));
        assertEquals("01:05", text(player, R.id.totalTime));

        // The first click starts playback; the same button clicked again below pauses it and sets
        // paused.
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        SeekBar seek = player.seekBar;
        // Calls the captured listener with fromUser true, as a drag to 30000 ms would. After the
        // looper idles, the position is 30000 ms, checked as 30 whole seconds by integer division.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        shadowOf(player.getMainLooper()).idle();
        assertEquals(30, player.mediaPlayer.getCurrentPosition() / 1000);
        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(player.paused);

        // Completion moves the seek bar and the played-time label back to zero, so the next play
        // starts over.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertEquals(0, player.seekBar.getProgress());
        assertEquals("00:00", text(player, R.id.playedTime));
    }

    @Test
    public void videoPlayerStartsWhenReadyAndItsControlsFollowTouchAndEnd() throws Exception {
        // The 8000 ms registered below is 8 s, shown as "00:08".
        File clip = new File(dir, "VID1.mp4");
        Files.write(clip.toPath(), new byte[] {1});
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(8000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("FILE_PATH", clip.getPath()).putExtra("FILE_NAME", "VID1.mp4");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals(clip.getPath(), video.getVideoPath());

        // A player prepared on the same registered path is passed to the prepared listener; the
        // activity reads the 8000 ms duration from it and starts the video.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(clip.getPath());
        media.prepare();
        video.getOnPreparedListener().onPrepared(media);
        assertEquals("00:08", activity.totalTimeText.getText().toString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // playState holds 2 once the prepared listener has started playback.
        assertEquals(2, activity.playState.get());

        activity.playButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        long now = SystemClock.uptimeMillis();
        // The test does not fix the panel's visibility after preparing, so it only asserts that a
        // touch flips it.
        boolean shown = activity.bottomPanel.getVisibility() == View.VISIBLE;
        activity.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(shown ? View.GONE : View.VISIBLE, activity.bottomPanel.getVisibility());

        // Completion always leaves the bottom panel visible and resets the played time to 00:00,
        // whatever the touch left it as.
        video.getOnCompletionListener().onCompletion(media);
        assertEquals(View.VISIBLE, activity.bottomPanel.getVisibility());
        assertEquals("00:00", activity.playedTimeText.getText().toString());
    }
}
