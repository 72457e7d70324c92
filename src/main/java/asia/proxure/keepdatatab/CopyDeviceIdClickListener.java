/*
 * Saves the device id shown in the label to preferences, copies the stored value to the clipboard,
 * then shows a popup whose button text and action depend on the host's mode.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import jp.co.nsw.appnowtab.R;

class CopyDeviceIdClickListener implements View.OnClickListener {
    final CreateDeviceIdDialog host;

    private final TextView label;

    CopyDeviceIdClickListener(CreateDeviceIdDialog dialog, TextView label) {
        this.host = dialog;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        // Stored first, so the clipboard receives the value read back from prefs rather than the
        // label text.
        host.prefs.setDeviceId(label.getText().toString());

        // Copy into clipboard
        ClipboardManager clipboard = (ClipboardManager) host
            .getSystemService(Context.CLIPBOARD_SERVICE);
        // The legacy android.text.ClipboardManager takes plain text through setText.
        clipboard.setText(host.prefs.getDeviceId());

        // Show popup
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setMessage(R.string.save_device_id);
        // In mode 1 the button reads logout and leads to openLogin. Otherwise it is a plain OK.
        builder.setPositiveButton(
            host.mode == 1
                ? R.string.btn_logout : R.string.btn_com_ok,
            new ConfirmLogoutListener(this));
        // Back presses and outside touches do not close it, leaving the button and
        // ConfirmLogoutListener as the way out.
        builder.setCancelable(false);
        builder.create().show();
    }
}
