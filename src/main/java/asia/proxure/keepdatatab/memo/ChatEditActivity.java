/*
 * Composes a new chat message with an optional attachment or, in open mode 4, shows a received
 * file read-only. onCreate reads the mode from the extras and builds the title bar. initViews then
 * lays out the views for that mode, and setListeners wires the buttons; in mode 4 it also starts
 * FileReadThread behind a progress dialog. The send button becomes enabled once there is text or
 * an attachment, through afterTextChanged and onActivityResult. The temp directory is emptied on
 * destroy, and the back key asks for confirmation before an unsent new message is dropped.
 */
package asia.proxure.keepdatatab.memo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.net.WebApiClient;
import asia.proxure.keepdatatab.ActionBarHelper;
import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.BaseActivity;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.PopupMenuWindow;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.util.FileSizeUtil;
import asia.proxure.keepdatatab.util.FileState;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.ResourceLookup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.nsw.appnowtab.R;

public class ChatEditActivity extends BaseActivity implements TextWatcher {

    /**
     * Static handler set from outside through setResultHandler and shared by all instances.
     */
    static Handler resultHandler = null;

    String className = "ChatEditActivity";
    private ActionBarHelper titleBar;
    ImageButton sendButton;
    EditText messageInput;
    TextView messageText;
    LinearLayout attachLayout;
    ImageButton attachButton;
    TextView attachFileName;

    int openMode = 0;
    String roomPath;

    String remoteName = "";
    String createdStamp = "";
    String localPath = ""; // ビューア時ファイルパス
    private String ownerName = ""; // ビューア時管理者名
    boolean fileMode = true;
    String content = "";
    String attachPath = "";
    ProgressDialog progressDialog = null;
    /**
     * Reset to 0 before each file read in mode 4.
     */
    int resultCode = 0;

    /**
     * Main-thread handler plus the two runnables that background work can post back through.
     */
    final Handler handler = new Handler();
    final Runnable sendRunnable = new AttachmentLoadedRunnable(this);
    final Runnable closeRunnable = new AttachmentErrorRunnable(this);

    AppBean appBean;
    WebApiClient helper;

    public static void setResultHandler(Handler resultHandler) {
        ChatEditActivity.resultHandler = resultHandler;
    }

    // 終了時実行処理
    private void showRequestDialog(final int request) {

        // Shows dispose dialog kind 11, and ChatCompleteCallback receives the answer.
        DialogHelper d = new DialogHelper(this);
        d.setListener(new ChatCompleteCallback(this));
        d.showDisposeDialog(11);
    }

    /**
     * Static bridges let helper classes in this package reach the private methods.
     */
    static void showRequestDialogFor(ChatEditActivity activity, int request) {
        activity.showRequestDialog(request);
    }

    // 終了メニュー実行
    private void showMenu(final View view) {

        // The menu holds a single close entry of item type 999, and ChatExitListener handles the
        // pick.
        List items = new ArrayList();
        ListItem item = new ListItem();
        item.setType(999);
        item.setTitle(getString(R.string.btn_com_close));
        items.add(item);

        PopupMenuWindow pm = new PopupMenuWindow(this, view);
        pm.setItems(items);
        pm.show();
        pm.setItemCallback(new ChatExitListener(this));
    }

    static void showMenuFor(ChatEditActivity activity, View view) {
        activity.showMenu(view);
    }

    private void initViews() {
        // The send button sits in the title bar's left slot and starts disabled.
        sendButton = titleBar.getLeftButton();
        sendButton.setImageResource(R.drawable.ic_send);
        sendButton.setEnabled(false);

        messageText = (TextView) findViewById(R.id.tvChatMsg);

        messageInput = (EditText) findViewById(R.id.etChatMsg);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps the typed message at 100000 characters.
        filterArray[0] = new InputFilter.LengthFilter(100000);
        messageInput.setFilters(filterArray);
        messageInput.addTextChangedListener(this);

        // 添付ファイル関連要素
        attachLayout = (LinearLayout) findViewById(R.id.llAttachFile);
        attachFileName = (TextView) findViewById(R.id.tv_attachFile);
        attachButton = (ImageButton) findViewById(R.id.ib_attachFile);

        // Mode 4 is the viewer: it shows read-only text and hides the input, the send button and
        // the attach row, and the attach button becomes a view-attachment button.
        if (openMode == 4) {
            messageText.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            attachLayout.setVisibility(View.GONE);
            attachButton.setImageResource(R.drawable.icon_view_attachment);
        } else {
            messageText.setVisibility(View.GONE);
            messageInput.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the file name's space reserved until a file is
            // attached.
            attachFileName.setVisibility(View.INVISIBLE);
            attachButton.setImageResource(R.drawable.chat_file_add);
        }

    }

    private void setListeners() {
        sendButton.setOnClickListener(new SaveClickListener2(this));
        attachButton.setOnClickListener(new AttachButtonClickListener(this));

        // ビューア処理
        if (openMode == 4) {
            // In the viewer an oversize file closes the activity at once instead of being read.
            if (FileSizeUtil.isOverSize(localPath)) {
                Toast.makeText(this, R.string.fileOverSize, Toast.LENGTH_LONG).show();
                RunningActivities.finishActivity(className, this);
            } else {
                // A non-cancelable, indeterminate dialog stays up while FileReadThread reads the
                // file.
                progressDialog = ProgressDialog.show(this, null,
                        getString(R.string.proc_open), true, false);

                resultCode = 0;
                new FileReadThread(this).start();
            }
        }
    }

    /* 添付ファイル処理結果の受取 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancel is accepted, and the request code is not checked.
        if (resultCode != RESULT_CANCELED) {
            if (data != null) {
                // attachPath keeps its old value when no data comes back.
                attachPath = data.getStringExtra("ATTACH_FILE_PATH");
            }
            if (attachPath != null && !"".equals(attachPath) ) {
                // Takes the text after the last slash as the file name, so /sd/docs/a.pdf gives
                // a.pdf. A path with no slash is used whole, because lastIndexOf returns -1 and
                // the substring starts at 0.
                String fileName = attachPath.substring(attachPath.lastIndexOf("/") + 1, attachPath
                        .length());
                attachFileName.setVisibility(View.VISIBLE);
                attachFileName.setCompoundDrawablesWithIntrinsicBounds(ResourceLookup
                        .getFileStateIconId(fileName, FileState.NOMAL), 0, 0, 0);
                attachFileName.setText(fileName);

                sendButton.setEnabled(true);
                // Once a file is chosen, the attach icon is replaced by the delete icon.
                attachButton.setImageResource(R.drawable.chat_file_del);
            }
        }
    }

    public void afterTextChanged(Editable s) {
        // The viewer has no input, so text changes are ignored there.
        if (openMode == 4)
            return;

        // Send is disabled when both the text and the attachment path are empty strings, and
        // enabled in every other case.
        if ("".equals(s.toString()) && "".equals(attachPath)) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.chat_detail_view);

        // パラメータ取得時処理
        Bundle params = getIntent().getExtras();
        // Mode 4 needs LOCAL_PATH and OWNER_NAME. Other modes need CURR_CHATROOM_PATH and record
        // the creation time in milliseconds as a string.
        openMode = params.getInt("OPEN_MODE");
        if (openMode == 4) {
            localPath = params.getString("LOCAL_PATH");
            ownerName = params.getString("OWNER_NAME");
        } else {
            roomPath = params.getString("CURR_CHATROOM_PATH");
            createdStamp = String.valueOf(new Date().getTime());
        }

        titleBar = new ActionBarHelper(window);
        titleBar.setupActionBar(R.string.chat_creat_new_chat, true);

        if (openMode == 4) {
            // In the viewer the title shows the owner's name instead of the new-chat title.
            titleBar.setTitle(ownerName);
        }

        titleBar.setClickCallback(new AttachClickListener(this));

        appBean = (AppBean) this.getApplication();
        // Replaces the default class name with the runtime simple name, which is the key used with
        // RunningActivities.
        className = this.getClass().getSimpleName();

        helper = new WebApiClient(this);

        // initViews must run before setListeners, which uses the buttons it looks up.
        initViews();
        setListeners();

    }

    @Override
    public void onDestroy() {

        content = null;
        // Empties the app's temp directory on every destroy, removing any files this screen left
        // there.
        FileUtils.clearDirectory(appBean.getTempDir());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only mode 0 copies the typed text into content before the check.
            if (openMode == 0) {
                content = messageInput.getText().toString();
            }
            // In mode 0, pending text or an attachment brings up the discard confirmation.
            // Otherwise the activity closes with RESULT_CANCELED.
            if (openMode == 0 && (!"".equals(attachPath) || !"".equals(content))) {
                showRequestDialog(999);
            } else {
                setResult(RESULT_CANCELED);
                RunningActivities.finishActivity(className, this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
