/*
 * Shows the result of link creation: onCreate reads the URL, password, limit and input-limit
 * extras, reformats the limit with a format string and fills the text fields. The copy, mail and
 * close buttons each get a listener built with this activity. The back key asks for confirmation
 * instead of closing at once.
 */
package asia.proxure.keepdatatab;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.FileUtils;
import jp.co.nsw.appnowtab.R;

/**
 * Web共有結果画面クラス
 *
 *
 */
public class ShareWebLinkResultDialog extends BaseActivity {

	String tag = "ShareWebLinkResultDialog";
	String downloadUrl = "";
	String downloadPassword = "";
	String downloadLimit = "";
	String inputLimit = "";

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ウィンドウ関連.
		final Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		//レイアウトのセット.
		setContentView(R.layout.webshare_result);
		//titleにアイコンを付ける.
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.titleicon);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		//GET呼びだし値のかく設定
		Bundle param = getIntent().getExtras();
		// Without extras every field keeps its "" default.
		if (param != null) {
			downloadUrl = param.getString("DOWNLOAD_URL");
			downloadPassword = param.getString("DOWNLOAD_PASS");
			downloadLimit = param.getString("DOWNLOAD_LIMIT");
			// The raw limit is replaced by its formatted display text before it is shown.
			downloadLimit = FileUtils.formatDownloadLimit(downloadLimit, getString(R.string.downLimit_format));
			inputLimit = param.getString("INPUT_LIMIT");
		}
		tag = this.getClass().getSimpleName();

		//画面構築
		TextView txtDetail = (TextView)findViewById(R.id.txtWebUrl);
		txtDetail.setText(downloadUrl + "\n");
		EditText etDays = (EditText)findViewById(R.id.etPassword);
		etDays.setText(downloadPassword);

		txtDetail = (TextView)findViewById(R.id.txtDownTime);
		// The leading and trailing newlines add spacing between the blocks of text.
		txtDetail.setText("\n" + getString(R.string.web_downLimit, inputLimit));

		txtDetail = (TextView)findViewById(R.id.txtDownLimit);
		txtDetail.setText(downloadLimit + "\n");

		//クリップボードコピーボタン押下
		Button btnCopy = (Button) findViewById(R.id.btnClipboard);
		btnCopy.setOnClickListener(new WebLinkCopyClickListener(this));

		//メール送信ボタン押下
		Button btnSend = (Button) findViewById(R.id.btnSendmail);
		btnSend.setOnClickListener(new WebLinkSendMailClickListener(this));

		//完了ボタン押下
		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new WebLinkCloseClickListener(this));
	}

	/**
	 * 戻るボタン押下で完了確認
	 *
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The method returns false for every key and never calls super. Back shows a
		// non-cancelable yes/no dialog whose yes goes to WebLinkCloseConfirmListener.
		boolean retValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//完了確認
			AlertDialog dialog = new AlertDialog.Builder(ShareWebLinkResultDialog.this)
			.setTitle(R.string.app_name)
			.setMessage(R.string.close_config)
			.setCancelable(false)
			.setPositiveButton(R.string.btn_com_yes, new WebLinkCloseConfirmListener(this))
			.setNegativeButton(R.string.btn_com_no, null)
			.show();
		}
		return retValue;
	}

}
