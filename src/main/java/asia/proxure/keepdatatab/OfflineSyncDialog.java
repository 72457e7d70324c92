/*
 * Confirmation dialog for offline sync. While it exists, OfflineService's dialog-showing flag is
 * true: onCreate sets it and onDestroy clears it. The ok and cancel buttons get listeners, and
 * back finishes the activity through RunningActivities.
 */
package asia.proxure.keepdatatab;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import jp.co.nsw.appnowtab.R;

public class OfflineSyncDialog extends BaseActivity
{
    String tag = "OfflineSyncDialog";

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.offline_sync_dialog);
        // From Honeycomb on, an outside touch does not close the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);
        OfflineService.setSyncDialogShowing(true);
        tag = this.getClass().getSimpleName();
        Button okButton = (Button) findViewById(R.id.offline_sync_ok);
        Button cancelButton = (Button) findViewById(R.id.offline_sync_cancel);
        okButton.setOnClickListener(new OfflineSyncOkListener(this));
        cancelButton.setOnClickListener(new OfflineSyncCancelListener(this));
    }

    protected void onDestroy()
    {
        OfflineService.setSyncDialogShowing(false);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Key code 4 is KEYCODE_BACK. The activity is finished and the key is left unconsumed.
        if (keyCode == 4)
        {
            RunningActivities.finishActivity(tag, this);
            result = false;
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
}
