/*
 * Activity shown as a confirmation dialog, with an icon in its title bar and accept and cancel
 * buttons handled by their own listener classes.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.co.nsw.appnowtab.R;

@SuppressLint("NewApi")
public class UserConfirmDialog extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        Window window = getWindow();
        // requestFeature must be called before setContentView, and setFeatureDrawableResource only
        // after it, or Android rejects the feature.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.userconfirm);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.titleicon);
        
        // setFinishOnTouchOutside exists only from Honeycomb on; with false, a tap outside leaves
        // the dialog open, so one of the buttons must be used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {    
            this.setFinishOnTouchOutside(false);
        }
        
        TextView messageView = (TextView)findViewById(R.id.tv_confirm_message);
        messageView.setRawInputType(0x00020000);
	    
        Button acceptButton = (Button) findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(new AcceptClickListener(this));
	    
        Button cancelButton = (Button) findViewById(R.id.btnCancel);        	        
        cancelButton.setOnClickListener(new CancelClickListener(this));
	}
}
