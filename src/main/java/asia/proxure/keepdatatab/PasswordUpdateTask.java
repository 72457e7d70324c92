/*
 * Background task that changes the account password on the server and handles the result code on
 * the UI thread. execute needs two strings: params[0] is passed to changePassword first, and
 * params[1] is the new password, kept in a field so it can be saved after success. Success saves
 * the password and shows a confirmation whose OK closes the password dialog; 401 logs out; other
 * codes refresh the policy guide and show an error dialog. The settings view's mode field is
 * shared state: it counts 4042 failures, and it is reset to 0 on success or when the third 4042
 * forces a fresh login.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.SyncClient;

import jp.co.nsw.appnowtab.R;

class PasswordUpdateTask extends AsyncTask {
  final SettingView view;
  
  private ProgressDialog progressDialog = null;
  private String password = "";
  private Context context;

  public PasswordUpdateTask(SettingView view, Context context) {
    this.view = view;
    this.context = context;
  }

  /**
   * resultCode goes to the OK button's listener, which closes the password dialog only for 0.
   */
  private void showDialog(int textId, String updateType, int resultCode) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.view);
    builder.setTitle(textId);
    builder.setMessage(updateType);
    builder.setPositiveButton(ResourceLookup.getOkButtonId(), new PasswordDialogClickListener(this, resultCode));
    builder.setCancelable(false);
    builder.create().show();
  }

  /**
   * Runs on the worker thread and stores params[1] before the call, so that handleResult can save
   * it.
   */
  protected Integer updatePassword(String... params) {
    AccountLoader accountLoader = new AccountLoader(this.context);
    SyncClient client = new SyncClient(this.context);
    password = params[1];
    
    int result = client
        .changePassword(accountLoader.load(), params[0], this.password, view.settings);
    return Integer.valueOf(result);
  }

  protected void handleResult(Integer result) {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    
    ContentInfo contentInfo = new ContentInfo();
    // On success the new password is saved as the folder field of a ContentInfo through
    // saveAccount(…, 2, false, false), and the failure count in view.mode is reset.
    if (result.intValue() == 0) {
      contentInfo.setFolder(password);
      new AccountLoader(this.context)
        .saveAccount(contentInfo, 2, false, false);
      this.view.mode = 0;
      String message = this.context.getString(R.string.update_successed);
      showDialog(R.string.btn_update_pass, message, result.intValue());

    } else if(result.intValue() == 401) {
      LoginView.logout(context, 2);      
    } else {
      
      // For every failure other than 401 the guide is refreshed first: it shows the policy text
      // when a policy exists, and is hidden otherwise.
      if(view.settings.hasPasswordPolicy()) {
        String policyText = ResourceLookup.getPasswordPolicyText(this.view, view.settings.getPasswordPolicy());
        this.view.tvGuideMessage.setText(policyText);
      } else {
        this.view.tvGuideMessage.setVisibility(View.GONE);
      }

      // A 400 maps to the policy message only when a policy is configured; without a policy, a 400
      // falls through to the generic failure dialog.
      if(view.settings.hasPasswordPolicy() && result.intValue() == 400) {
        String message = this.context.getString(R.string.password_not_follow_policy);
        String policyText = "\n\n" + ResourceLookup.getPasswordPolicyText(this.context, view.settings.getPasswordPolicy());
        showDialog(R.string.update_failed_title, message + policyText, result.intValue());
      } else if (result.intValue() == 4038) {
        String message = this.context.getString(R.string.cannot_rpt_prev_pass);
        showDialog(R.string.update_failed_title, message, result.intValue());
      } else if (result.intValue() == 98) {
        final String message = this.context.getString(R.string.network_error_ex_css);
        showDialog(R.string.network_errtitle, message, result.intValue());

      } else {
        String message;
        if (result.intValue() == 4042) {
          // view.mode persists across tasks on the same view, so, counting from 0, the first and
          // second 4042 show the PE002 dialog and the third reaches 3.
          this.view.mode += 1;
        }
        // after the third 4042 failure the stored password is cleared and the user is sent back to login
        if ((result.intValue() == 4042) && (this.view.mode >= 3)) {
          // The blank password is saved and the login data cleared before LoginView starts with
          // MODE 1 and finishAll closes the remaining activities.
          contentInfo.setFolder("");
          new AccountLoader(this.context).saveAccount(contentInfo, 2, false, false);
          this.view.mode = 0;
          this.view.settings.clearLoginData();
          Intent intent = new Intent(this.view, LoginView.class);
          intent.putExtra("MODE", 1);
          this.view.startActivity(intent);
          this.view.passDialog.dismiss();
          RunningActivities.finishAll();

        } else {
          message = this.view.getString(R.string.update_failed);
          if (result.intValue() == 4042) {
            message = this.view.getString(R.string.update_failed_PE002);
          }
          // -1 means the OK button leaves the password dialog open for another attempt.
          showDialog(R.string.update_failed_title, message, -1);
        }
      }
    }
  }

  @Override
  protected Object doInBackground(Object... params) {
    // The varargs array is cast to String[], so execute must receive an actual String array.
    return updatePassword((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    handleResult((Integer) result);
  }

  @Override
  protected void onPreExecute() {
    // The progress dialog is created once here, and handleResult dismisses it and sets it back to
    // null.
    if (this.progressDialog == null) {
      this.progressDialog = DialogHelper.createProgressDialog(this.context);
    }
  }
}
