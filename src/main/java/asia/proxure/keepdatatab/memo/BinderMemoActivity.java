/*
 * Edits a memo inside a binder. Mode 0 opens an empty editor; any other mode opens view mode and
 * starts a MemoReadThread behind a progress dialog, with mode 4 also taking the file name, local
 * path, folder id and permission from the extras. Typing enables the save button through the
 * TextWatcher callbacks, and handleBack either asks before discarding unsaved text or, after a
 * binder change, sends the new binder name to the static messageHandler before closing.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdatatab.ActionBarHelper;
import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.AttachmentSaver;
import asia.proxure.keepdatatab.BaseActivity;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileType;
import asia.proxure.keepdatatab.PopupMenuWindow;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.util.FileSizeUtil;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.net.WebApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.nsw.appnowtab.R;

@SuppressLint({"NewApi"})
public class BinderMemoActivity extends BaseActivity implements TextWatcher {
    AppBean appBean;
    WebApiClient client;
    private ActionBarHelper actionBarHelper;
    String logTag = "BinderMemoActivity";
    final Handler handler = new Handler();
    ProgressDialog progressDialog = null;
    int pendingAction = 0;
    String binderName = "";
    // Static, so whichever Handler was registered last receives binder-change messages; handleBack
    // needs it non-null whenever binderChanged is true.
    static Handler messageHandler = null;
    boolean saveEnabled = true;
    // Set by onActivityResult when a different binder was picked.
    boolean binderChanged = false;
    EditText memoEditText;
    TextView memoViewText;
    private ImageButton saveButton;
    private TextView binderTitleView;
    String cachedBody = "";
    int openMode = 0;
    String fileName = "";
    // Creation time in epoch milliseconds, captured in onCreate.
    String createdStamp = "";
    String localPath = "";
    String folderId = "";
    // These four are filled from the extras only in mode 4 and otherwise keep their empty or false
    // defaults.
    boolean hasPermission = false;
    final Runnable loadTask = new MemoLoadRunnable(this);
    final Runnable renderTask = new ErrorToastRunnable(this);

    // BinderListActivity calls this with its own refresh handler.
    public static void setMessageHandler(Handler messageHandler) {
        BinderMemoActivity.messageHandler = messageHandler;
    }

    // Shows a one-entry popup (type 999, close) anchored on the view; ActivityRefreshListener
    // handles the tap.
    private void showItemMenu(View anchor) {
        List items = new ArrayList();
        ListItem closeItem = new ListItem();
        closeItem.setType(999);
        closeItem.setTitle(getString(R.string.btn_com_close));
        items.add(closeItem);
        PopupMenuWindow popup = new PopupMenuWindow(this, anchor);
        popup.setItems(items);
        popup.show();
        popup.setItemCallback(new ActivityRefreshListener(this));
    }

    static void showItemMenuFor(BinderMemoActivity activity, View anchor) {
        activity.showItemMenu(anchor);
    }

    private void initViews() {
        this.saveButton = this.actionBarHelper.getLeftButton();
        this.saveButton.setImageResource(R.drawable.ic_save);
        // The save button starts disabled and is enabled only by afterTextChanged.
        this.saveButton.setEnabled(false);
        this.binderTitleView = (TextView) findViewById(R.id.tvSelectBinder);
        this.binderTitleView.setText(this.binderName + " " + getString(R.string.greater_than));
        this.binderTitleView.setTextColor(getResources().getColor(R.color.links_blue));
        this.memoEditText = (EditText) findViewById(R.id.etBinderMemo);
        this.memoViewText = (TextView) findViewById(R.id.tvBinderMemo);
        InputFilter[] inputFilt = new InputFilter[]{new InputFilter.LengthFilter(100000)};
        this.memoEditText.setFilters(inputFilt);
        // Registering this activity as the TextWatcher routes every edit to afterTextChanged.
        this.memoEditText.addTextChangedListener(this);
        LinearLayout editModeLayout = (LinearLayout) findViewById(R.id.llEditMode);
        LinearLayout viewModeLayout = (LinearLayout) findViewById(R.id.llViewMode);
        // Mode 0 goes straight into edit mode. Otherwise view mode opens with binder selection
        // disabled and greyed.
        if (this.openMode == 0) {
            viewModeLayout.setVisibility(View.GONE);
            editModeLayout.setVisibility(View.VISIBLE);
            return;
        }
        viewModeLayout.setVisibility(View.VISIBLE);
        editModeLayout.setVisibility(View.GONE);
        this.binderTitleView.setEnabled(false);
        this.binderTitleView.setTextColor(Color.GRAY);
        this.memoViewText.setVisibility(View.VISIBLE);
        this.memoEditText.setVisibility(View.GONE);
    }

    // Swaps the view-mode layout for the edit layout, focuses the editor and asks for the soft
    // keyboard with SHOW_IMPLICIT.
    final void switchToEdit() {
        LinearLayout editMode = (LinearLayout) findViewById(R.id.llEditMode);
        ((LinearLayout) findViewById(R.id.llViewMode)).setVisibility(View.GONE);
        editMode.setVisibility(View.VISIBLE);
        this.memoViewText.setVisibility(View.GONE);
        this.memoEditText.setVisibility(View.VISIBLE);
        this.memoEditText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.memoEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void bindButtons() {
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        this.binderTitleView.setOnClickListener(new SelectBinderClickListener(this));
        ((Button) findViewById(R.id.btnEdit)).setOnClickListener(new EditModeClickListener(this));
        ((Button) findViewById(R.id.btnDelete)).setOnClickListener(new MemoAttachClickListener(this));
        ((Button) findViewById(R.id.btnFukuSei)).setOnClickListener(new DuplicateConfirmClickListener(this));
        ((Button) findViewById(R.id.btnCopy)).setOnClickListener(new MemoCopyClickListener(this));
        ((Button) findViewById(R.id.btnDateDay)).setOnClickListener(new InsertDateClickListener(this));
        ((Button) findViewById(R.id.btnTime)).setOnClickListener(new InsertTimeClickListener(this));
        ((Button) findViewById(R.id.btnFile)).setOnClickListener(new AttachFileClickListener(this));
    }

    // Joins a name part and an escaped text preview: mode 2 takes the first 35 characters of
    // fileName, which must be at least that long, and other modes a fresh FileUtils name with
    // prefix mem; the body is cut to 256 characters first, so 300 typed characters keep 256.
    final String buildMemoText() {
        String memoLine = "";
        if (this.openMode == 2) {
            memoLine = this.fileName.substring(0, 35);
        } else {
            memoLine = FileUtils.generateFileName("mem");
        }
        String body = this.memoEditText.getText().toString();
        if (body.length() > 256) {
            body = body.substring(0, 256);
        }
        return memoLine + FileUtils.escapeText(body);
    }

    // An enabled save button means unsaved text, so a discard dialog (10) with
    // SaveCompleteListener is shown and nothing else happens; otherwise a binder change sends
    // message what 0 carrying binderName, and then the activity closes.
    final void handleBack() {
        if (this.saveButton.isEnabled()) {
            DialogHelper helper = new DialogHelper(this);
            helper.setListener(new SaveCompleteListener(this));
            helper.showDisposeDialog(10);
            return;
        }
        if (this.binderChanged) {
            Message message = new Message();
            message.what = 0;
            message.obj = this.binderName;
            messageHandler.sendMessage(message);
        }
        RunningActivities.finishActivity(this.logTag, this);
    }

    final void attachFile() {
        if (!DialogHelper.isNetworkConnected(this)) {
            DialogHelper.showNetworkError(this);
            return;
        }
        // Wraps this memo as a single FILE item, with its path from folderId and its name from
        // fileName, and passes it to AttachmentSaver with code 7; the result callback is attached
        // after the save call.
        FileItem file = new FileItem();
        file.setType(FileType.FILE);
        file.setPath(this.folderId);
        file.setRootPath(this.fileName);
        file.setShared(this.hasPermission);
        AttachmentSaver attachmentSaver = new AttachmentSaver(this);
        List tempList = new ArrayList();
        tempList.add(file);
        attachmentSaver.saveAttachments(tempList, 7);
        attachmentSaver.setResultCallback(new ConfirmListener(this));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Mode 4 never changes the save button here; other modes enable it for any text and
        // disable it when the editor is empty.
        if (this.openMode != 4) {
            if ("".equals(s.toString())) {
                this.saveButton.setEnabled(false);
            } else {
                this.saveButton.setEnabled(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is RESULT_CANCELED, which is ignored.
        if (resultCode != 0) {
            if (requestCode == 0) {
                if (data != null) {
                    String selectedBinderName = data.getStringExtra("CURR_BINDER_NAME");
                    // Picking the same binder again changes nothing; a different one marks
                    // binderChanged and updates the title.
                    if (!this.binderName.equals(selectedBinderName)) {
                        this.binderChanged = true;
                        this.binderName = selectedBinderName;
                        this.binderTitleView.setText(this.binderName + " " + getString(R.string.greater_than));
                    }
                }
            } else if (requestCode == 1 && data != null) {
                String attachPath = data.getStringExtra("ATTACH_FILE_PATH");
                // The returned attachment path is inserted at the cursor position.
                int start = this.memoEditText.getSelectionStart();
                this.memoEditText.getText().insert(start, attachPath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(7);
        setContentView(R.layout.bindermemoview);
        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced without a check, so the launching intent must carry extras.
        this.openMode = extras.getInt("OPEN_MODE");
        this.binderName = extras.getString("CURR_BINDER_NAME");
        this.createdStamp = String.valueOf(new Date().getTime());
        if (this.openMode == 4) {
            this.fileName = extras.getString("FILE_NAME");
            this.localPath = extras.getString("LOCAL_PATH");
            this.folderId = extras.getString("FOLDERID");
            this.hasPermission = extras.getBoolean("PERMISSION");
        }
        this.actionBarHelper = new ActionBarHelper(window);
        // Any non-zero mode uses the edit-memo title with an empty text title; mode 0 uses the
        // new-note title.
        if (this.openMode != 0) {
            this.actionBarHelper.setupActionBar(R.string.bindermemo_title_edit_memo, true);
            this.actionBarHelper.setTitle("");
        } else {
            this.actionBarHelper.setupActionBar(R.string.binder_new_note, true);
        }
        this.actionBarHelper.setClickCallback(new MenuClickListener(this));
        this.appBean = (AppBean) getApplication();
        this.logTag = getClass().getSimpleName();
        this.client = new WebApiClient(this);
        initViews();
        bindButtons();
        if (this.openMode != 0) {
            // An over-size local file closes the screen with a toast before any progress dialog or
            // read thread starts.
            if (FileSizeUtil.isOverSize(this.localPath)) {
                Toast.makeText(this, R.string.fileOverSize, Toast.LENGTH_LONG).show();
                RunningActivities.finishActivity(this.logTag, this);
                return;
            }
            // The dialog is indeterminate and cannot be cancelled by the user.
            this.progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_open), true, false);
            new MemoReadThread(this).start();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the cached body and empties the app's temp directory on every destroy.
        this.cachedBody = "";
        FileUtils.clearDirectory(this.appBean.getTempDir());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through handleBack and always consumed.
        if (keyCode == 4) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
