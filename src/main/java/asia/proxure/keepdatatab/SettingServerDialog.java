/*
 * Shows the stored connection settings in a dialog-style activity: login server, server, and proxy
 * host, port and credentials. onCreate loads a ContentInfo through AccountLoader before calling
 * initViews, because initViews fills every field from it. Server fields take no focus and share
 * one touch listener. Proxy fields start disabled unless the proxy box is ticked, and that box has
 * its own click listener. Save and cancel are handed to separate listener classes that receive
 * this activity.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.AppSettings;
import jp.co.nsw.appnowtab.R;

public class SettingServerDialog extends Activity {
  EditText loginServerIpEdit;
  EditText loginServerPortEdit;
  EditText serverIpEdit;
  EditText serverPortEdit;
  CheckBox useProxyCheck;
  EditText proxyIpEdit;
  EditText proxyPortEdit;
  EditText proxyIdEdit;
  EditText proxyPassEdit;
  private ContentInfo settings;
  /**
   * Shared by the four server fields, which are made non-focusable so touches go to this listener
   * instead of giving them focus.
   */
  private View.OnTouchListener touchListener = new ServerDialogTouchListener(this);

  private void initViews() {
    // Transport type 1 hides the whole connection table, but the fields below are still bound and
    // filled.
    if(AppSettings.getTransportType() == 1) {
      TableLayout connectInfo = (TableLayout)this.findViewById(R.id.llConnectInfo);
      connectInfo.setVisibility(View.GONE);
    }

    this.loginServerIpEdit = (EditText)this.findViewById(R.id.editLoginServerIp);
    this.loginServerIpEdit.setFocusable(false);
    this.loginServerIpEdit.setOnTouchListener(this.touchListener);
    // The login server address is read from getFileName and its port from getCount.
    this.loginServerIpEdit.setText(this.settings.getFileName());
    this.loginServerPortEdit = (EditText)this.findViewById(R.id.editLoginServerPort);
    this.loginServerPortEdit.setFocusable(false);
    this.loginServerPortEdit.setOnTouchListener(this.touchListener);
    // A port of 0 is shown as an empty field rather than "0". The same rule applies to the server
    // and proxy ports.
    if(this.settings.getCount() != 0) {
      String loginPort = String.valueOf(this.settings.getCount());
      this.loginServerPortEdit.setText(loginPort);
    } else {
      this.loginServerPortEdit.setText("");
    }

    this.serverIpEdit = (EditText)this.findViewById(R.id.editServerIp);
    this.serverIpEdit.setFocusable(false);
    this.serverIpEdit.setOnTouchListener(this.touchListener);
    // The server address comes from getTag and its port from getLevel.
    this.serverIpEdit.setText(this.settings.getTag());
    this.serverPortEdit = (EditText)this.findViewById(R.id.editServerPort);
    this.serverPortEdit.setFocusable(false);
    this.serverPortEdit.setOnTouchListener(this.touchListener);
    if(this.settings.getLevel() != 0) {
      String serverPort = String.valueOf(this.settings.getLevel());
      this.serverPortEdit.setText(serverPort);
    } else {
      this.serverPortEdit.setText("");
    }

    this.useProxyCheck = (CheckBox)this.findViewById(R.id.useProxy);
    // The proxy flag is read from isFolder. The proxy address, port, id and password come from
    // getDate, getSize, getThumbnail and getCover.
    this.useProxyCheck.setChecked(this.settings.isFolder());
    this.useProxyCheck.setOnClickListener(new ServerAuthToggleListener(this));
    this.proxyIpEdit = (EditText)this.findViewById(R.id.editProxyServerIp);
    this.proxyIpEdit.setText(this.settings.getDate());
    this.proxyPortEdit = (EditText)this.findViewById(R.id.editProxyServerPort);
    if(this.settings.getSize() != 0) {
      String proxyPort = String.valueOf(this.settings.getSize());
      this.proxyPortEdit.setText(proxyPort);
    } else {
      this.proxyPortEdit.setText("");
    }

    this.proxyIdEdit = (EditText)this.findViewById(R.id.editProxyId);
    this.proxyIdEdit.setText(this.settings.getThumbnail());
    this.proxyPassEdit = (EditText)this.findViewById(R.id.editProxyPass);
    this.proxyPassEdit.setText(this.settings.getCover());
    // With the proxy off, all four proxy fields start disabled and cannot take focus by touch.
    if(!this.useProxyCheck.isChecked()) {
      this.proxyIpEdit.setEnabled(false);
      this.proxyIpEdit.setFocusableInTouchMode(false);
      this.proxyPortEdit.setEnabled(false);
      this.proxyPortEdit.setFocusableInTouchMode(false);
      this.proxyIdEdit.setEnabled(false);
      this.proxyIdEdit.setFocusableInTouchMode(false);
      this.proxyPassEdit.setEnabled(false);
      this.proxyPassEdit.setFocusableInTouchMode(false);
    }

  }

  /**
   * The window feature is requested before setContentView, as Android requires, and its drawable
   * is set after it. On API 11 and later, touches outside do not close the dialog.
   */
  @Override
  @SuppressLint("NewApi")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    window.requestFeature(3);
    this.setContentView(R.layout.setting_server);
    window.setFeatureDrawableResource(3, R.drawable.titleicon);
    if(Build.VERSION.SDK_INT >= 11) {
      this.setFinishOnTouchOutside(false);
    }

    AccountLoader loader = new AccountLoader(this);
    this.settings = loader.load();
    this.initViews();
    Button saveButton = (Button)this.findViewById(R.id.btnSave);
    saveButton.setOnClickListener(new ServerDialogSaveListener(this));
    Button cancelButton = (Button)this.findViewById(R.id.btnCancel);
    cancelButton.setOnClickListener(new ServerDialogCloseListener(this));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
