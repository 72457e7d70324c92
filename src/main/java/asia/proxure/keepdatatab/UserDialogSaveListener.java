/*
 * Validates and stores the sign-in account from SettingUserDialog, then opens the server step.
 * Without a mounted SD card it shows the no-SD-card dialog, whose callback exits the app.
 * Otherwise it hides the keyboard, stops offline sync when receiving is enabled and builds a
 * ContentInfo from the fields. It then saves that record, or reports the missing field.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import jp.co.nsw.appnowtab.R;

class UserDialogSaveListener implements View.OnClickListener {
    final SettingUserDialog dialog;

    UserDialogSaveListener(SettingUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!FileUtils.isSdCardMounted()) {
            DialogHelper errorHelper = new DialogHelper(this.dialog);
            errorHelper.setListener(new UserDialogExitListener(this));
            errorHelper.showNoSdCardDialog();
            return;
        }
        String errorMessage = "";
        InputMethodManager imm = (InputMethodManager) this.dialog.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The current focus can be null when no field holds it, so the keyboard is hidden only
        // when a view is focused.
        View currentFocus = this.dialog.getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
        }
        if (AppSettings.receiveEnabled) {
            OfflineService.stopSync();
        }
        ContentInfo account = new ContentInfo();
        // Without relay support the corporation comes from the id field; with it, a separate
        // corporation field is read.
        if (!AppSettings.isRelayable()) {
            // "user@corp" is split into user id and corporation
            String user = this.dialog.userIdEdit.getText().toString();
            if ("".equals(user)) {
                errorMessage = this.dialog.getString(R.string.set_id);
            }
            // The split is at the last @, so "a@b@corp" gives author "a@b" and title "corp"; with
            // no @, only the author is set.
            int idx = user.lastIndexOf("@");
            if (idx == -1) {
                account.setAuthor(user);
            } else {
                account.setTitle(user.substring(idx + 1));
                account.setAuthor(user.substring(0, idx));
            }
        } else {
            if ("".equals(this.dialog.corpEdit.getText().toString())) {
                errorMessage = this.dialog.getString(R.string.set_corp);
            }
            // This check runs after the corporation check, so when both fields are empty the
            // user-id message is the one shown.
            if ("".equals(this.dialog.userIdEdit.getText().toString())) {
                errorMessage = this.dialog.getString(R.string.set_id);
            }
            account.setTitle(this.dialog.corpEdit.getText().toString());
            account.setAuthor(this.dialog.userIdEdit.getText().toString());
        }
        if ("".equals(errorMessage)) {
            // The password is stored in the folder field of the account record.
            account.setFolder(this.dialog.passwordEdit.getText().toString());
            new AccountLoader(this.dialog).saveAccount(account, 1, false, false);
            this.dialog.showServerDialog();
            return;
        }
        new AlertDialog.Builder(this.dialog).setTitle(R.string.input_error_title).setMessage(this.dialog.getString(R.string.err_message_empty, errorMessage)).setPositiveButton(R.string.btn_com_ok, null).show();
    }
}
