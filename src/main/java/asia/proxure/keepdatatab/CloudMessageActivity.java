/*
 * Shows the cloud information message stored in PrefStore as auto-linked text, or a placeholder
 * when the message is empty. The title includes the formatted message date when one exists.
 * Opening the screen also cancels notification 15, the id HandleBootReceiver uses to post that
 * message.
 */
package asia.proxure.keepdatatab;

import android.app.NotificationManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;

import jp.co.nsw.appnowtab.R;

/**
 *
 * Cloudからのお知らせメッセージ表示画面
 *
 */
public class CloudMessageActivity extends BaseActivity {

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// カスタムタイトルを利用
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		TextView textview = new TextView(this);
		textview.setAutoLinkMask(Linkify.ALL);//URL・メール・電話・住所についてのリンク付け
		textview.setTextColor(0xFF000000);
		textview.setPadding(8, 8, 8, 8);
		setContentView(textview);
		//ActionBar設定
		ActionBarHelper actionBar = new ActionBarHelper(window);
		actionBar.setupActionBar(R.string.top_cloudmssage, false);

		PrefStore prefs = new PrefStore(this);
		String informationDate = FileUtils.formatDate(prefs.getInformationDate(), "yyyy-MM-dd HH:mm");
		// An empty formatted date leaves the title from setupActionBar unchanged.
		if (!"".equals(informationDate)) {
			actionBar.setTitle(getString(R.string.notification_title, informationDate));
		}
		if ("".equals(prefs.getInformation())) {
			textview.setText(R.string.login_notify_none);
		}
		else {
			textview.setText(prefs.getInformation());
		}

		//お知らせNotificationをキャンセルする
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(15);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean super_ret = false;
		// Back finishes through RunningActivities and reports false; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RunningActivities.finishActivity(getClass().getSimpleName(), this);
		}
		else {
			super_ret = super.onKeyDown(keyCode, event);
		}
		return super_ret;
	}
}
