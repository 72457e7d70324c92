/*
 * Shows the net-print job list as a web page in a WebView. On creation it checks connectivity and
 * shows a network error when there is none. Otherwise it builds an HTTPS address from the stored
 * login server host, port and user key, enables JavaScript and attaches the page and chrome
 * clients. It clears the cache, loads the page and shows a progress dialog.
 */
package asia.proxure.keepdatatab;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import asia.proxure.keepdatatab.util.PrefStore;

import jp.co.nsw.appnowtab.R;

public class NetPrintListView extends BaseActivity
{
    ProgressDialog progressDialog   = null;
    private WebView webView;

    private void loadList()
    {
        if (!DialogHelper.isNetworkConnected(this))
        {
            DialogHelper.showNetworkError(this);
        }
        else
        {
            try
            {
                String scheme;
                PrefStore store = new PrefStore(this);
                String ukey = store.getUserKey();
                // The host and port come from the stored login settings, and the user key is
                // passed as a query parameter.
                scheme = "https://" + store.getLoginServerIp() + ":" + store.getLoginServerPort() + "/Web/NetPrint/InfoListSmart.jsp?UserKey=" + ukey;
                this.webView.getSettings().setJavaScriptEnabled(true);
                // The page client gets the same user key that is in the address.
                this.webView.setWebViewClient(new NetPrintWebViewClient(this, ukey));
                this.webView.setWebChromeClient(new NetPrintChromeClient(this));
                // Passing true also removes cached disk files, so each open fetches the list
                // fresh.
                this.webView.clearCache(true);
                this.webView.loadUrl(scheme);
                // The dialog is created only once, even if loadList runs again while it still
                // exists.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, null, this.getString(R.string.proc_net), true, false);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.requestFeature(7);
        this.setContentView(R.layout.netprintlistview);
        ActionBarHelper helper = new ActionBarHelper(window);
        helper.setupActionBar(R.string.set_netprint, false);
        this.webView = (WebView) findViewById(R.id.webview_setnetprint);
        this.loadList();
    }
}
