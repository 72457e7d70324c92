package asia.proxure.keepdatatab;

import android.view.View;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.FileUtils;

/**
 * Stores the server and proxy settings into the account (part 0, the fields SettingServerDialog
 * shows them from) and closes the screen. The next sign-in connects to these hosts and, once
 * signed in, every request uses them. A port that is not a number is stored as 0, which the
 * sign-in reports as missing settings.
 */
class ServerDialogSaveListener implements View.OnClickListener {
    final SettingServerDialog dialog;

    ServerDialogSaveListener(SettingServerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ContentInfo info = new ContentInfo();
        info.setFileName(this.dialog.loginServerIpEdit.getText().toString().trim());
        info.setCount(FileUtils.toInt(this.dialog.loginServerPortEdit.getText().toString(), 0));
        info.setTag(this.dialog.serverIpEdit.getText().toString().trim());
        info.setLevel(FileUtils.toInt(this.dialog.serverPortEdit.getText().toString(), 0));
        info.setType(this.dialog.useProxyCheck.isChecked() ? 1 : 0);
        info.setDate(this.dialog.proxyIpEdit.getText().toString().trim());
        info.setSize(FileUtils.toInt(this.dialog.proxyPortEdit.getText().toString(), 0));
        info.setThumbnail(this.dialog.proxyIdEdit.getText().toString());
        info.setCover(this.dialog.proxyPassEdit.getText().toString());
        new AccountLoader(this.dialog).saveAccount(info, 0, false, false);
        this.dialog.finish();
    }
}
