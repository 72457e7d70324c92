package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Finishes only this dialog's activity, registered under its tag.
 */
class DeviceIdBackClickListener implements View.OnClickListener {
    final CreateDeviceIdDialog host;

    DeviceIdBackClickListener(CreateDeviceIdDialog dialog) {
        this.host = dialog;
    }

    @Override
    public void onClick(View view) {
        RunningActivities.finishActivity(host.tag, host);
    }
}
