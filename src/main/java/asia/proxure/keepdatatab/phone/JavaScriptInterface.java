/*
 * Bridges a WebView page to the phone book view: the page can read the stored address through
 * getAddress and call runOnAndroid, which queues a JsRunnable on the owner's handler.
 */
package asia.proxure.keepdatatab.phone;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import asia.proxure.keepdatatab.util.ResourceLookup;

final class JavaScriptInterface {
	final PbListView owner;
	
	private String mAddress = "";
	
	double mLatitude = 0.0;
	double mLongitude = 0.0;
	
	JavaScriptInterface(PbListView owner, String address) {
		this.owner = owner;
		
		mAddress = address;
	}
    
	/**
	 * With showMessage false, x=35.6 and y=139.7 give geo:0,0?q=35.6,139.7; with true the query is
	 * left off and a long toast names mAddress as not found.
	 */
	final void openMapApp(double x, double y, boolean showMessage) {
		String uriString = "geo:0,0?";
		
		if (!showMessage) {
			uriString += "q=" + x + "," + y;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
		owner.context.startActivity(intent);
		
		if (showMessage) {
			Toast.makeText(owner.context, ResourceLookup.getAddressNotFoundText(owner.context, mAddress), Toast.LENGTH_LONG).show();	
		}
	}
	
	@JavascriptInterface
	public String getAddress() {
		return mAddress;
	}
	
	@JavascriptInterface
	public void runOnAndroid(final String addressString) {
		// Methods called from JavaScript run off the UI thread, hence the post.
		owner.handler.post(new JsRunnable(this, addressString));
	}
}
