/*
 * Records microphone audio into a 3GP/AMR-NB file in the app's upload directory and lets the user
 * register it for upload. startRecording builds and prepares a MediaRecorder, and stopRecording
 * stops and releases it. startTimer and stopTimer drive an ElapsedTimeRunnable once a second.
 * fileName doubles as state: non-empty means a recording that is not yet registered, and the menu,
 * the back key and saving all branch on it.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdatatab.core.UploadDatabase;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.nsw.appnowtab.R;

/**
* オーディオレコーダ.
*/
@SuppressLint("NewApi")
public class AudioRecorder  extends BaseActivity {

	/**
	 * 【変数宣言】
	 */
	String tag = "AudioRecorder";// タグ名
	boolean saved = false;// 録音ファイルを一時的にファイルに保存しているかどうか
	Handler timerHandler = new Handler();// タイマー
    private ScheduledExecutorService timerExecutor;
    int elapsedSeconds = 0;// 録音の経過時間（秒単位）
	ProgressDialog progressDialog = null;// ローディング表示用プログレスダイアログ
	final Handler uiHandler = new Handler();// 画面表示用ハンドラ
	MediaRecorder mediaRecorder;// 音声を録音するレコーダー
	String filePath = "";// 録音ファイルを一時的に保存しているパス
	/**
	 * An empty string means no pending recording; createMenuItem, onMenuSelected and onKeyDown all
	 * test for this.
	 */
	String fileName = "";// 録音ファイル名
	final Runnable timeUpdater = new RecTimeUpdateTask(this);// 録音時間の表示更新
	ImageButton recButton;// 録音ボタン
	TextView recTimeView;// 録音時間

	/**
	 * メニュー項目アイテムを作成する
	 * @param id メニューID
	 */
	private ListItem createMenuItem(final int id) {
		PrefStore prefs = new PrefStore(getApplicationContext());
		ListItem item = new ListItem();
		item.setType(id);
		switch (id) {
		// 保存
		// 	録音機能が有効でない　又は
		//	録音中のファイルがない　又は
		//	既に保存済みの場合は非活性とする
		case 1:
			item.setTitle(getString(R.string.btn_com_save));
			if(DialogHelper.isTrueFlag(prefs.getFuncRecord())
					|| "".equals(fileName)
					|| saved){
				item.setEnabled(false);
			}
			break;
		// キャンセル
		case 999:
			item.setTitle(getString(R.string.btn_com_cancel));
			break;
		}
		return item;
	}

	/**
	 * タイマーを開始する
	 */
	final void startTimer()
	{
		// Each call makes a new executor and overwrites the field, so stopTimer reaches only the
		// latest one; start and stop calls must alternate.
		timerExecutor = Executors.newSingleThreadScheduledExecutor();
        // With an initial delay of 0 and a period of 1000 ms, the task runs at once and then once
        // a second on the executor's thread, not the UI thread.
        timerExecutor.scheduleAtFixedRate(new ElapsedTimeRunnable(this), 0, 1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * More情報メニューを表示する
	 * @param view
	 */
	void showMoreMenu(View view) {
		List<ListItem> items = new ArrayList<ListItem>();
		items.add(createMenuItem(1));
		items.add(createMenuItem(999));
		PopupMenuWindow popupMenu = new PopupMenuWindow(this, view);
		popupMenu.setItems(items);
		popupMenu.show();
		// The callback is set after show() and receives the same list that was displayed.
		popupMenu.setItemCallback(new MenuActionListener(this, items));
	}

	/**
	 * 録音のキャンセル確認ダイアログの表示
	 */
	void showSaveDialog(boolean cancel) {
		DialogHelper appDialogs = new DialogHelper(this);
		appDialogs.setListener(new SaveDialogListener(this, cancel));
		appDialogs.showDisposeDialog(0);
	}

	/**
	 * タイマーを停止する
	 */
	final void stopTimer()
	{
		// The field is null when the timer was never started. shutdown lets a run already in
		// progress finish but schedules no more.
		if (timerExecutor != null) {
			timerExecutor.shutdown();
		}
	}

	/**
	 * メニュー選択時の処理
	 * @param id メニューID
	 */
	final void onMenuSelected(int id) {
		switch (id) {
		// 保存
		case 1:
			// Registers filePath under the folder path for id 2 plus the file name. It then clears
			// the pending state, so back and cancel later finish without the dialog.
			if (!"".equals(fileName)) {
				UploadDatabase db = new UploadDatabase(this);
				String name = db.getFolderPath(2) + fileName;
				db.registerFile(filePath, name, "audio", "0", "2", false);
				db.close();
				fileName = "";
				elapsedSeconds = 0;
				recTimeView.setText(R.string.audio_time);
				saved = false;
			}
			break;
		// キャンセル
		case 999:
			// A pending recording sends cancel through the dispose dialog instead of finishing.
			if (!"".equals(fileName)) {
				showSaveDialog(true);
				break;
			}
			RunningActivities.finishActivity(tag, this);
			break;
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトルバーを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_recorder);

		// 画面外タッチで閉じないようにする
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.setFinishOnTouchOutside(false);
		}

		View view = findViewById(R.id.llActionBar);
		TextView textView =(TextView) view.findViewById(R.id.TextViewTitle);
		textView.setText(R.string.topapp_audio);

		ImageButton button = (ImageButton)view.findViewById(R.id.ib_more_menu);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new MoreMenuClickListener(this));

		tag = getClass().getSimpleName();
		// 録音時間テキストビューを取得
		recTimeView = (TextView) findViewById(R.id.tvRecTime);
		// 録音ボタンにリスナを設定
		recButton = (ImageButton) findViewById(R.id.iBtnRec);
		recButton.setOnClickListener(new RecordButtonClickListener(this));
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
		// The recorder is released without stop(), and the field is nulled so stopRecording does
		// nothing afterwards.
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * 録音を開始する.
	 */
	final int startRecording() {
		// Returns 0 when the recorder is prepared, and -1 when storage is not mounted or prepare
		// throws. The recording itself is not started here.
		int ret = 0;// レコーダー起動結果

		if(! FileUtils.isSdCardMounted()){
			Toast.makeText(this, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
			ret = -1;
		}
		else{
			fileName = FileUtils.createFileName("REC", ".3gp");
			// アプリケーションクラスを取得し、ファイルパスを設定する。
			AppBean app = (AppBean)getApplication();
			filePath = app.getUploadDir() + "/" + fileName;
	        // レコーダーを準備
	        mediaRecorder = new MediaRecorder();
			// MediaRecorder requires this order: audio source, then output format, then encoder
			// and output file, and only then prepare.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音声入力
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);//出力フォーマット（音声符号化）
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//エンコーダ設定
			mediaRecorder.setOutputFile(filePath);//出力ファイル
			try {
				mediaRecorder.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// On failure the recorder is reset, released and nulled, so stopRecording and
				// onDestroy skip it.
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
				ret = -1;
			} catch (IOException e) {
				e.printStackTrace();
				mediaRecorder.reset();
				mediaRecorder.release();
	            mediaRecorder = null;
	            ret = -1;
			}
		}
		return ret;
	}

	/**
	 * 録音を停止する.
	 */
	final void stopRecording()
	{
		// A recorder that is null, because recording failed or never began, is skipped.
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean super_ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a pending recording, back asks through the dispose dialog; otherwise the
			// activity finishes. Back is always reported as handled.
			if (!"".equals(fileName)) {
				showSaveDialog(true);
			} else {
				RunningActivities.finishActivity(tag, this);
			}
		}
		else {
			super_ret = super.onKeyDown(keyCode, event);
		}
		return super_ret;
	}

}
