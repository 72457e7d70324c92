/*
 * Collects the conditions for a Web share link: onCreate takes FILES_KEY from the intent, shows
 * the day and count maxima from PrefStore and fills both fields with their initial values. It then
 * hands those two EditTexts and the hidden protect checkbox to WebLinkCreateClickListener.
 * isValidDays and isValidLimit are inclusive range checks on such texts. The handler and
 * dismissRunnable are created once per instance.
 */
package asia.proxure.keepdatatab;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.DownloadInfo;
import asia.proxure.net.WebApiClient;
import jp.co.nsw.appnowtab.R;

/**
 * Web共有設定画面クラス
 *
 *
 */
public class ShareWebLinkDialog extends BaseActivity {

	WebApiClient webLinkTask;
	String tag = "ShareWebLinkDialog";

	PrefStore settings = null;

	//Web共有条件
	String filesKey = "";
	String timeLimitText = "";
	String dayLimitText = "1";
	String countLimitText = "1";
	String linkLimitText = "-1";

	ProgressDialog progressDialog = null;
	DownloadInfo webLinkResult = null;

	final Handler handler = new Handler();
	final Runnable dismissRunnable = new WebLinkCreateRunnable(this);

	/**
	 * 保存期間の判定
	 * @param text
	 * @param maxDays
	 * @return true：有効な保存期間
	 */
	final boolean isValidDays(final String text, final int maxDays) {
		boolean isValid = false;
		try {
			// Accepts 1 through maxDays inclusive: with maxDays 7, "7" is valid and "0" is not.
			// Null or non-numeric text throws, which is caught, so the result is false.
			int days = Integer.valueOf(text).intValue();
			if ((days > 0) && (days <= maxDays)) {
				isValid = true;
			}
		} catch (Exception ex) {}
		return isValid;
	}

	/**
	 * ダウンロード上限の判定
	 * @param text
	 * @param maxLimit
	 * @return true：有効なダウンロード上限
	 */
	final boolean isValidLimit(final String text, final int maxLimit) {
		boolean isValid = false;
		try {
			// Uses the same rule as isValidDays: with maxLimit 10, "10" passes while "11", "-1"
			// and "x" fail.
			int count = Integer.valueOf(text).intValue();
			if ((count > 0) && (count <= maxLimit)) {
				isValid = true;
			}
		} catch (Exception ex) {}
		return isValid;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ウィンドウ関連.
		final Window window = getWindow();
		// requestFeature must come before setContentView, or the window throws.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		//レイアウトのセット.
		setContentView(R.layout.webshare);
		//titleにアイコンを付ける
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.titleicon);
		// setFinishOnTouchOutside exists only from API 11, and setting it to false keeps an
		// outside tap from closing the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		//GET呼びだし値のかく設定
		Bundle param = getIntent().getExtras();
		if (param != null) {
			// Without extras filesKey stays ""; with extras that lack the key it becomes null.
			filesKey = param.getString("FILES_KEY");
		}
		tag = this.getClass().getSimpleName();
		settings = new PrefStore(getApplicationContext());

		//画面構築
		TextView txtDetail = (TextView)findViewById(R.id.txtDayDetail);
		txtDetail.setText(getString(R.string.weblink_time_detail, settings.getWebDownloadMaxDay()));
		txtDetail = (TextView)findViewById(R.id.txtCountDetail);
		txtDetail.setText(getString(R.string.weblink_limit_detail, settings.getWebDownloadMaxCount()));
		EditText etDays = (EditText)findViewById(R.id.etTime);
		etDays.setText(String.valueOf(settings.getWebDownloadInitDay()));
		EditText etCount = (EditText)findViewById(R.id.etLimit);
		etCount.setText(String.valueOf(settings.getWebDownloadInitCount()));
		//パスワード追加
		CheckBox cbProtect = (CheckBox)findViewById(R.id.cbLinkPass);
		// The checkbox is forced on and hidden, so the create listener always sees password
		// protection enabled.
		cbProtect.setChecked(true);		//強制有効化
		cbProtect.setVisibility(View.GONE);

		//作成ボタン押下
		Button btnCreate = (Button) findViewById(R.id.btnDoShareLink);
		btnCreate.setOnClickListener(new WebLinkCreateClickListener(this, etDays, etCount, cbProtect));
		//戻るボタン押下
		Button btnClose = (Button) findViewById(R.id.btnCancel);
		btnClose.setOnClickListener(new WebLinkSaveClickListener(this));
	}

	/**
	 * 戻るボタン押下時の処理
	 *
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean retValue;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//前画面に戻る
			RunningActivities.finishActivity(tag, this);
			retValue = false;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

}
