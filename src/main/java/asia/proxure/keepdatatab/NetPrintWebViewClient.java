/*
 * Web view client for the net print list: closes the progress dialog once a page finishes loading,
 * and adds the user key to links that point at the login server.
 */
package asia.proxure.keepdatatab;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import asia.proxure.keepdatatab.util.PrefStore;

class NetPrintWebViewClient extends WebViewClient {
	
	final NetPrintListView netPrintListView;
	
	private final String userKey;
	
	NetPrintWebViewClient(NetPrintListView netPrintListView, String key) {
		this.netPrintListView = netPrintListView;
		this.userKey = key;
	}
	
    @Override
    public void onPageFinished(WebView view, String url) {
		if (netPrintListView.progressDialog != null) {
			netPrintListView.progressDialog.dismiss();
			netPrintListView.progressDialog = null;
		}
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links to the login server are reloaded with a UserKey query parameter and consumed; any
		// other link returns false, so the web view loads it unchanged.
		if (isServerUrl(url)) {
			view.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("UserKey", userKey).build().toString());
			return true;
		}
		return false;
    }
    
    /**
     * Compares hosts without regard to case; a URL with no host never matches.
     */
    private boolean isServerUrl(String url) {
		String host = Uri.parse(url).getHost();
		String serverHost = String.valueOf(new PrefStore(netPrintListView).getLoginServerIp());
		return host != null && host.equalsIgnoreCase(serverHost);
    }
}
