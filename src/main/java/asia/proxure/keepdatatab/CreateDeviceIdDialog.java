/*
 * Shows the device ID held in PrefStore and hands its text view to the create and copy button
 * listeners; a third button goes back. openLogin clears the stored login data, starts LoginView
 * with MODE 2, and finishes every activity tracked by RunningActivities. prefs is set only in
 * onCreate, so openLogin must run after it.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.PrefStore;

import jp.co.nsw.appnowtab.R;

/**
 * デバイスIDラベル作成画面
 *
 */
public class CreateDeviceIdDialog  extends BaseActivity {

	/**
	 * 【変数宣言】
	 */
	String tag = "CreateDeviceIdDialog";// タグ名称
	int mode = 0;// デバイス実行モード
	PrefStore prefs = null;//設定値（共通）

	/**
	 * 起動画面を再表示する
	 */
	final void openLogin()
	{
		prefs.clearLoginData();//各種設定値クリア
		Intent intent = new Intent(this, LoginView.class);
		intent.putExtra("MODE", 2);
		startActivity(intent);
		RunningActivities.finishAll();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// タイトル左アイコン利用
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.create_device_id);
		// タイトル左アイコンを設定
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.titleicon);
		setTitle(R.string.create_device_id);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.setFinishOnTouchOutside(false);
		}

		// 起動モードを取得
		Bundle extr = getIntent().getExtras();
		// mode stays 0 when the intent has no extras, and getInt also gives 0 when the MODE key is
		// absent.
		if (extr != null) {
			mode = extr.getInt("MODE");
		}
		tag = getClass().getSimpleName();

		prefs = new PrefStore(getApplicationContext());
		TextView tView = (TextView)findViewById(R.id.tvDeviceId);
		tView.setText(prefs.getDeviceId());
		// デバイスID作成ボタンアクションリスナ
		Button button = (Button)findViewById(R.id.btnCreateDeviceId);
		// The create and copy listeners share this one text view.
		button.setOnClickListener(new DeviceIdLabelClickListener(this, tView));
		// クリップボードコピーボタンアクションリスナ
		Button copyButton = (Button)findViewById(R.id.btnSave);
		copyButton.setOnClickListener(new CopyDeviceIdClickListener(this, tView));
		// 戻るボタンアクションリスナ
		Button backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new DeviceIdBackClickListener(this));
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean super_ret = false;
		// Back finishes through RunningActivities and returns false; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RunningActivities.finishActivity(tag, this);
		}
		else {
			super_ret = super.onKeyDown(keyCode, event);
		}
		return super_ret;
	}
}
