/*
 * Shows the login layout without a title, resolves any link from another app carried by the intent
 * and opens it at once if it is non-empty. After 500 ms it posts SplashDelayRunnable with the same
 * settings and link.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;

/**
 * スプラッシュ画面
 *
 *
 */
public class SplashActivity extends Activity {

	/**
	 * スプラッシュ画面表示中に, 以下の処理をします。
	 *  0. 外部アプリからの遷移
	 *  1. タイトルなしのレイアウトを設定
	 *  2. 遷移先画面へ遷移
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		//インスタンスの生成
		super.onCreate(savedInstanceState);
		
		//ウィンドウ関連.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//レイアウトのセット.
		setContentView(ResourceLookup.getLoginLayoutId());

		//  0. 外部アプリからの遷移
		final PrefStore	settings = new PrefStore(getApplicationContext());
		final String otherAppIntentUrl = LoginOtherAppLink.resolveOtherAppLink(
				getIntent(), getContentResolver(), settings.isFromOtherAppLink());
		// An empty string means no link was found, so nothing is opened here.
		if (!"".equals(otherAppIntentUrl)) {
			final AppBean app = (AppBean)getApplication();
			LoginOtherAppLink.openOtherAppLink(getApplicationContext(), otherAppIntentUrl, app);
		}

		//遷移先Viewの決定
		new Handler().postDelayed(new SplashDelayRunnable(SplashActivity.this, settings, otherAppIntentUrl), 500L);
	}
}
