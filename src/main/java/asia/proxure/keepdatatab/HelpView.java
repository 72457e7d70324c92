package asia.proxure.keepdatatab;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.nsw.appnowtab.R;

/**
 * Shows a page in a WebView: the help site from TabMain's menu, or an HTML file the user opened
 * (FileOpener). LOAD_URL is the page; a plain local path is read as a file. TITLE_NAME, when given,
 * replaces the help title in the header. Links open in the same view.
 */
public class HelpView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// カスタムタイトルを利用
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		WebView webView = new WebView(this);
		setContentView(webView);

		ActionBarHelper actionBar = new ActionBarHelper(window);
		actionBar.setupActionBar(R.string.top_help, false);
		String title = getIntent().getStringExtra("TITLE_NAME");
		if (title != null) {
			actionBar.setTitle(title);
		}

		String url = getIntent().getStringExtra("LOAD_URL");
		if (url.startsWith("/")) {
			url = "file://" + url;
		}
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
