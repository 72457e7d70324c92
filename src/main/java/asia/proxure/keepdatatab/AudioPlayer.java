/*
 * Plays one audio file whose path and title arrive as the intent extras "PATH" and "TITLE".
 * onCreate prepares a MediaPlayer synchronously, wires its listeners and the play button, shows
 * the start position and total length, sizes the seek bar to the duration, and then starts a
 * background thread running ProgressUpdateRunnable. togglePlayback switches between pause and
 * start, and on start it notifies any thread waiting on this activity's monitor. onDestroy
 * interrupts that thread before releasing the player.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AndroidRuntimeException;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.FileUtils;

import java.io.IOException;

import jp.co.nsw.appnowtab.R;

/**
 * オーディオプレイヤ
 * 	再生画面
 */
@SuppressLint("NewApi")
public class AudioPlayer extends BaseActivity {

	/**
	 * 【変数宣言】
	 */
	String playerTitle;// プレイヤータイトル
	TextView playedTimeView;// 再生時間
	ImageButton playButton;// 再生ボタン
	MediaPlayer mediaPlayer;// 音声再生
	SeekBar seekBar;//シークバー
	boolean paused = false;// ポーズ
	private String filePath;// 再生する音声ファイルのフルパス

	// 再生時間更新
	private Thread progressThread = new PlayerProgressThread(this);
	Handler progressHandler = new Handler();
	Runnable progressUpdater = new PlayerUpdateTask(this);
	/**
	 * 音声再生の準備を行う
	 */
	final MediaPlayer prepareMediaPlayer() {
		MediaPlayer mp;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mp = mediaPlayer;
		} catch (IllegalArgumentException e) {
			throw new AndroidRuntimeException(e);
		} catch (IllegalStateException e) {
			throw new AndroidRuntimeException(e);
		} catch (IOException e) {
			throw new AndroidRuntimeException(e);
		}
		return mp;
	}

	/**
	 * 音声の再生／停止を行う
	 */
	final void togglePlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playButton.setImageResource(R.drawable.ic_voicememo_play);
		} else {
			mediaPlayer.start();
			playButton.setImageResource(R.drawable.ic_voicememo_pause);

			// notify() must be called with this monitor held. It wakes one thread waiting on the
			// activity, and only the start branch does this.
			synchronized (this) {
				notify();
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_player);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.setFinishOnTouchOutside(false);
		}

		TextView textView =(TextView) findViewById(R.id.llActionBar).findViewById(R.id.TextViewTitle);
		textView.setText(R.string.audioplayer_title);

		// インテント情報を取得
		Intent intent = getIntent();
		if (intent == null) {
			throw new IllegalArgumentException("Intent is invalid.");
		}
		// 再生する音声ファイルのフルパスを設定する
		filePath = intent.getStringExtra("PATH");
		// プレイヤータイトルを取得
		playerTitle = intent.getStringExtra("TITLE");
		// 再生画面のタイトルを設定
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(playerTitle);

		// 音声再生の準備を行う
		mediaPlayer = prepareMediaPlayer();

		/*
		 * イベントリスナ設定
		 */
		// バッファリング 処理
		mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
		// エラー処理
		mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
		// 再生完了処理
		mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
		// リソース準備完了
		mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
		// 再生ボタン アクションリスナ
		playButton = (ImageButton) findViewById(R.id.iBtnPlayVoice);
		playButton.setOnClickListener(new PlayButtonClickListener(this));
		// 再生中の音声ファイルの再生中の時間
		playedTimeView = (TextView) findViewById(R.id.playedTime);
		// Read right after prepare and before any start, so this shows the starting position as
		// formatted by FileUtils.
		String currentTime = FileUtils.formatTime(mediaPlayer.getCurrentPosition());
		playedTimeView.setText(currentTime);
		//再生中の音声ファイルの時間を取得
		TextView totalTimeView = (TextView) findViewById(R.id.totalTime);
		String duration = FileUtils.formatTime(mediaPlayer.getDuration());
		totalTimeView.setText(duration);
		//シークバーの設定
		seekBar = (SeekBar) findViewById(R.id.seek);
		// getDuration is in milliseconds, so seek bar progress is in milliseconds too; a 90-second
		// file gives a maximum of 90000.
		seekBar.setMax(mediaPlayer.getDuration());
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		//進捗インジケータの設定
		progressThread = new Thread(new ProgressUpdateRunnable(this));
		// The progress thread starts last, after every view and listener it may touch has been set
		// up.
		progressThread.start();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The thread is interrupted before release, because a released MediaPlayer throws
		// IllegalStateException on most calls.
		progressThread.interrupt();
		// 音声再生ストリームを破棄
		mediaPlayer.release();
		super.onDestroy();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean super_ret;
		// Back is routed through RunningActivities and super is not called for it, so the default
		// back handling does not run. Other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RunningActivities.finishActivity(getClass().getSimpleName(), this);
			super_ret = false;
		}
		else {
			super_ret = super.onKeyDown(keyCode, event);
		}
		return super_ret;
	}
}
