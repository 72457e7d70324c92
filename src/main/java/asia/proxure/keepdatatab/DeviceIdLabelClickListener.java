/*
 * Makes a fresh device id on each label click by calling FileUtils.createDeviceId with a fixed
 * argument and shows it; CopyDeviceIdClickListener later saves whatever the label holds.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.FileUtils;

class DeviceIdLabelClickListener implements View.OnClickListener {
    final CreateDeviceIdDialog host;

    private final TextView label;

    DeviceIdLabelClickListener(CreateDeviceIdDialog dialog, TextView label) {
        this.host = dialog;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        String deviceId = FileUtils.createDeviceId("dc02");
        label.setText(deviceId);
    }
}
