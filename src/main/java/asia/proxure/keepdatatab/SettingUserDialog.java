/*
 * Shows the stored login account, with company, user id and password, and offers login, cancel and
 * a route to the server settings. onCreate loads a ContentInfo through AccountLoader, reads the
 * company from getTitle and the user id from getAuthor, and decrypts the stored password from
 * getFolder with the key held in PrefStore. AppSettings.isRelayable decides whether company and
 * user id get separate fields or one combined field. showServerDialog starts a sync run and hands
 * its result to a listener. finishToTabMain closes every tracked activity and starts TabMain.
 */
package asia.proxure.keepdatatab;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.SyncRunner;
import jp.co.nsw.appnowtab.R;

public class SettingUserDialog extends Activity {
  EditText corpEdit;
  EditText userIdEdit;
  EditText passwordEdit;
  private ContentInfo settings;
  private String corp = "";
  private String userId = "";
  private String password = "";
  final Handler handler = new Handler();
  PrefStore settingsStore;
  private View.OnTouchListener touchListener = new UserDialogTouchListener(this);

  /**
   * Starts a SyncRunner of type 1 and attaches UserDialogResultListener to receive its outcome.
   */
  final void showServerDialog() {
    SyncRunner runner = new SyncRunner(this, 1);
    runner.startSync(false, true, false);
    runner.setListener(new UserDialogResultListener(this));
  }

  /**
   * Order matters here. The login mode is reset and the running activities are finished before
   * TabMain starts.
   */
  final void finishToTabMain() {
    HandleBootReceiver.showCloudNotification(this);
    this.settingsStore.setLoginMode(0);
    RunningActivities.finishAll();
    Intent intent = new Intent(this.getApplication(), TabMain.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.startActivity(intent);
    // TabMain has already been started at this point. The tracked foreground activity, if any, is
    // finished next, and then this dialog.
    if(RunningActivities.foregroundActivity != null) {
      RunningActivities.foregroundActivity.finish();
    }

    this.finish();
  }

  @Override
  @TargetApi(11)
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    window.requestFeature(3);
    this.setContentView(R.layout.setting_user);
    window.setFeatureDrawableResource(3, R.drawable.titleicon);
    if(Build.VERSION.SDK_INT >= 11) {
      this.setFinishOnTouchOutside(false);
    }

    this.settingsStore = new PrefStore(this);
    AccountLoader loader = new AccountLoader(this);
    this.settings = loader.load();
    this.corp = this.settings.getTitle();
    this.userId = this.settings.getAuthor();
    this.corpEdit = (EditText)this.findViewById(R.id.etCorp);
    this.corpEdit.setFocusable(false);
    this.corpEdit.setOnTouchListener(this.touchListener);
    this.userIdEdit = (EditText)this.findViewById(R.id.etUserIdAndCorp);
    this.userIdEdit.setFocusable(false);
    this.userIdEdit.setOnTouchListener(this.touchListener);
    // Caps the user id field at 255 characters in both layouts.
    InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(255)};
    this.userIdEdit.setFilters(filters);
    // In relay mode, company and user id sit in separate fields. Otherwise one field shows them
    // joined, so user "user1" with company "example" appears as "user1@example", and the field
    // stays blank when both are empty.
    if(AppSettings.isRelayable()) {
      ((TableRow)this.findViewById(R.id.corpLayout)).setVisibility(View.VISIBLE);
      this.corpEdit.setText(this.corp);
      this.userIdEdit.setText(this.userId);
    } else {
      this.userIdEdit = (EditText)this.findViewById(R.id.etUserIdAndCorp);
      if("".equals(this.userId) && "".equals(this.corp)) {
        this.userIdEdit.setText("");
      } else {
        this.userIdEdit.setText(this.userId + "@" + this.corp);
      }
    }

    this.passwordEdit = (EditText)this.findViewById(R.id.etPassword);
    this.passwordEdit.setFocusable(false);
    this.passwordEdit.setOnTouchListener(this.touchListener);
    // An empty stored password is shown as empty without calling decrypt. Otherwise the stored
    // text is decrypted with the key from PrefStore.
    if(!"".equals(this.settings.getFolder())) {
      this.password = FileUtils.decrypt(this.settings.getFolder(), this.settingsStore.getEncryptKey());
    } else {
      this.password = "";
    }

    this.passwordEdit.setText(this.password);
    // The save-account box starts from the stored preference, and its own listener handles clicks.
    CheckBox saveAccountCheck = (CheckBox)this.findViewById(R.id.saveAccount);
    saveAccountCheck.setChecked(this.settingsStore.isSaveAccount());
    saveAccountCheck.setOnClickListener(new UserDialogCheckListener(this));
    ((Button)this.findViewById(R.id.btnSetting)).setOnClickListener(new UserDialogOpenServerListener(this));
    ((Button)this.findViewById(R.id.btnCancel)).setOnClickListener(new UserDialogCloseListener(this));
    ((Button)this.findViewById(R.id.btnLogin)).setOnClickListener(new UserDialogSaveListener(this));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
