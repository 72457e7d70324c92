/*
 * Full-screen player for one video whose path and name come in the intent extras. playState
 * records setup progress: 0 before a path is set, 1 once setVideoPath is called, and 2 once the
 * 500 ms progress task is scheduled. togglePlayback advances the state, and onResume reloads the
 * path and sets it back to 1. The control panel is hidden by hideControlsTask 5 seconds after each
 * start. onDestroy shuts the scheduler down.
 */
package asia.proxure.keepdatatab;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.nsw.appnowtab.R;

public class VideoPlayerActivity extends BaseActivity {

	LinearLayout bottomPanel;
	TextView playedTimeText;
	TextView totalTimeText;
	SeekBar seekBar;
	ImageButton playButton;
	/**
	 * Atomic because ProgressUpdateTask runs on the scheduler thread while the UI thread changes
	 * the state.
	 */
	AtomicInteger playState = new AtomicInteger();
	Handler handler = new Handler();
	int savedPosition = 0;

	private String filePath = null;

	VideoView videoView = null;
	private ScheduledExecutorService scheduler;

	private void bindViews() {
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setOnTouchListener(new TouchListener(this));

		bottomPanel = (LinearLayout) findViewById(R.id.BottomPanel);
		playedTimeText = (TextView) findViewById(R.id.tvPlayedTime);
		totalTimeText = (TextView) findViewById(R.id.tvTotalTime);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		playButton = (ImageButton) findViewById(R.id.iBtnPlayVideo);
		playButton.setOnClickListener(new PlayClickListener(this));
	}

	/**
	 * There are three cases. Playing pauses and shows the play icon. State 0 only loads the path
	 * and returns, so nothing starts in that call. Otherwise playback starts, the panel shows and
	 * the hide timer restarts. After a pause or start in state 1, the progress task is scheduled
	 * and the state moves to 2, so a second tap does not schedule it again.
	 */
	final void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setImageResource(R.drawable.ic_voicememo_play);
		} else if (playState.get() == 0) {
			videoView.setVideoPath(filePath);
			playState.set(1);
			return;
		} else {
			videoView.start();
			playButton.setImageResource(R.drawable.ic_voicememo_pause);
			bottomPanel.setVisibility(LinearLayout.VISIBLE);
			// Removing the pending hide first means the 5 second countdown restarts from this tap.
			handler.removeCallbacks(hideControlsTask);
			handler.postDelayed(hideControlsTask, 5000);
		}
		if (playState.get() == 1) {
			// Runs every 500 ms from now on the scheduler's own thread, not the UI thread.
			scheduler.scheduleAtFixedRate(new ProgressUpdateTask(this), 0, 500, TimeUnit.MILLISECONDS);
			playState.set(2);
		}
	}

	final Runnable hideControlsTask = new HideControlsRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String fileName = null;
		Bundle params = getIntent().getExtras();
		// Without extras the activity is finished, but the rest of onCreate still runs with
		// filePath null.
		if (params != null) {
			filePath = params.getString("FILE_PATH");
			fileName = params.getString("FILE_NAME");
			((TextView) findViewById(R.id.txtFileName)).setText(fileName);
		} else {
			RunningActivities.finishActivity(getClass().getSimpleName(), this);
		}

		playState.set(0);

		scheduler = Executors.newSingleThreadScheduledExecutor();

		bindViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super keeps the default back handling from running
			// after finishActivity.
			RunningActivities.finishActivity(getClass().getSimpleName(), this);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setImageResource(R.drawable.ic_voicememo_play);
		}

		// The position is saved on every pause, whether or not the video was playing.
		savedPosition = videoView.getCurrentPosition();
	}

	@Override
    protected void onResume() {
	  super.onResume();
	  // This also runs on the first resume right after onCreate, so the state is normally already
	  // 1 by the first tap.
	  videoView.setVideoPath(filePath);
	  playState.set(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow cancels the repeating progress task, which would otherwise keep running
		// after the activity is gone.
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
	}
}
