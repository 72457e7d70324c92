/*
 * Chrome client for the net print list web view; JavaScript alerts get the default WebChromeClient
 * handling, and the held view is not used.
 */
package asia.proxure.keepdatatab;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NetPrintChromeClient extends WebChromeClient {
	
	final NetPrintListView netPrintListView;
	
	NetPrintChromeClient(NetPrintListView netPrintListView) {
		this.netPrintListView = netPrintListView;
	}
	
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    	return super.onJsAlert(view, url, message, result);
    }
}
