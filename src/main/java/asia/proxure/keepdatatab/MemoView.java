/*
 * Shows a memo as plain text and lets it be edited. onCreate reads OPEN_MODE, the file name and,
 * for any mode but 0, the path extras. It then builds the custom action bar and editor and loads
 * the file on MemoLoadThread behind a progress dialog. The TextWatcher callbacks enable the save
 * button only when the text differs from originalText. That enabled state also serves as the
 * unsaved-changes flag that onBackMode checks before leaving or starting a new memo. Mode 4 makes
 * the editor read-only, and mode 2 shows the send button.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileSizeUtil;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.PrefStore;

import jp.co.nsw.appnowtab.R;

public class MemoView extends BaseActivity implements TextWatcher
{
    ActionBarHelper                     actionBar;
    EditText                            messageEdit;
    String                              tag              = "MemoView";
    private PrefStore                   settings         = null;
    AppBean                             appBean;
    final Handler                       handler          = new Handler();
    ProgressDialog                      progressDialog;
    /**
     * Set to 0 before each load thread starts.
     */
    int                                 retryCount       = 0;
    int                                 openMode         = 0;
    boolean                             sendEnabled      = true;
    /**
     * Baseline text that afterTextChanged compares against to decide whether there is anything to
     * save.
     */
    String                              originalText     = "";
    String                              fileName         = "";
    String                              localPath        = "";
    String                              folderId         = "";
    String                              timestamp        = "";
    boolean                             permission       = false;
    String                              parentFolder     = "";
    private ImageButton                 sendButton;
    ImageButton                         saveButton;
    private int                         fromListId       = Constants.DEFAULT_LIST_ID;

    /**
     * These runnables hold a reference to this activity and are run through handler.
     */
    final Runnable openRunnable = new MemoLoadResultRunnable(this);

    final Runnable loadRunnable = new MemoErrorRunnable(this);

    /**
     * Wires the editor and action-bar buttons. It must run after openMode is read, because both
     * the editor and the send button depend on it.
     */
    private void setupViews()
    {
        LinearLayout attachLayout;
        settings = new PrefStore(getApplicationContext());
        attachLayout = (LinearLayout) findViewById(R.id.llAttachFile);
        attachLayout.setVisibility(View.GONE);

        messageEdit = (EditText) findViewById(R.id.etChatMsg);

        if (openMode == 4)
        {
            // In mode 4, disabling touch focus and long click keeps the text from being edited or
            // selected.
            messageEdit.setFocusableInTouchMode(false);
            messageEdit.setLongClickable(false);
        }

        InputFilter[] filterArray = new InputFilter[1];
        // LengthFilter caps the text at 100000 characters and cuts longer input or pastes to fit.
        filterArray[0] = new InputFilter.LengthFilter(100000);
        messageEdit.setFilters(filterArray);
        messageEdit.addTextChangedListener(this);

        sendButton = actionBar.getLeftButton();
        sendButton.setImageResource(R.drawable.ic_btn_msg_create);

        // When the memo function flag is set, the send button is disabled, even in mode 2 where it
        // is visible.
        if (DialogHelper.isTrueFlag(settings.getFuncMemo())) {
            sendButton.setEnabled(false);
        }

        if (!(openMode == 2))
            sendButton.setVisibility(View.GONE);

        sendButton.setOnClickListener(new MemoRefreshClickListener(this));

        saveButton = actionBar.getRightButton();
        saveButton.setImageResource(R.drawable.ic_save);
        // The save button starts disabled, and only afterTextChanged enables it.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new MemoSaveClickListener(this));
    }

    /**
     * Guards leaving the memo. resultCode 0 means start a new memo, and any other value means
     * close. For example, the back key passes 999: with unsaved text the dispose dialog receives
     * 999, and without it the activity finishes.
     */
    void onBackMode(int resultCode)
    {
        boolean needConfirmation = saveButton.isEnabled();
        if (needConfirmation)
        {
            DialogHelper dialogs = new DialogHelper(this);
            dialogs.setListener(new MemoDialogCallback(this, resultCode));
            dialogs.showDisposeDialog(1);
        }
        else
        {
            if (resultCode == 0)
                createNewFile();
            else
                RunningActivities.finishActivity(tag, this);
        }
    }

    /**
     * The popup has a single close item, identified by type 999.
     */
    void showMenu(View anchor)
    {
        List<ListItem> items = new ArrayList<ListItem>();
        ListItem mode = new ListItem();
        mode.setType(999);
        mode.setTitle(this.getString(R.string.btn_com_close));
        items.add(mode);

        PopupMenuWindow listPopup = new PopupMenuWindow(this, anchor);
        listPopup.setItems(items);
        listPopup.show();

        listPopup.setItemCallback(new MemoMenuItemListener(this));
    }

    final void createNewFile()
    {
        DialogHelper dialogs = new DialogHelper(this);
        // The suggested name comes from FileUtils.createFileName with an empty prefix and a .txt
        // suffix.
        AlertDialog createDialog = dialogs.showNameInputDialog(FileUtils.createFileName("", ".txt"),
                                                    NewItemKind.NEW_MEMO);
        // The callback gets the created dialog so it can act on that dialog after the name is
        // chosen.
        dialogs.setDialogCallbacks(new MemoFileChooserCallback(this, createDialog));
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        Logger.logDebug("AppNow", "After : " + s.toString());
        // Read-only memos never enable saving.
        if (openMode == 4)
            return;

        // When opened from a non-default list with the memo flag set, the button keeps its current
        // state.
        if (fromListId != Constants.DEFAULT_LIST_ID
            && DialogHelper.isTrueFlag(settings.getFuncMemo())) { return; }

        String newText = s.toString();
        // With an originalText of "abc", typing "abcd" enables save and deleting back to "abc"
        // disables it. An empty text always disables it.
        if ("".equals(newText) || newText.equals(originalText))
            this.saveButton.setEnabled(false);
        else
            this.saveButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        Logger.logDebug("AppNow", "Before : " + s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        Logger.logDebug("AppNow", s.toString());
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Feature 7 is Window.FEATURE_CUSTOM_TITLE. It has to be requested before setContentView.
        window.requestFeature(7);
        setContentView(R.layout.chat_detail_view);
        Bundle extras = getIntent().getExtras();
        // Without extras, nothing else is set up and the activity just finishes.
        if (extras == null)
        {
            RunningActivities.finishActivity(tag, this);
        }
        else
        {
            actionBar = new ActionBarHelper(window);
            actionBar.setupActionBar(R.string.btn_memo, true);
            actionBar.setClickCallback(new MemoClickForwarder(this));
            appBean = (AppBean) getApplication();
            // The tag is the key under which RunningActivities finishes this activity.
            tag = this.getClass().getSimpleName();

            openMode = extras.getInt("OPEN_MODE");
            fileName = extras.getString("FILE_NAME");
            actionBar.setTitle(fileName);

            fromListId = extras.getInt("FROM_LIST_ID");

            // Mode 0 reads no path extras, so the path, folder and timestamp fields stay empty.
            if (!(openMode == 0))
            {
                localPath = extras.getString("LOCAL_PATH");
                folderId = extras.getString("FOLDERID");
                timestamp = extras.getString("TIMESTAMP");
                permission = extras.getBoolean("PERMISSION");
                parentFolder = extras.getString("PARENT_FOLDER");
            }

            setupViews();

            if (!(openMode == 0))
            {
                // An oversized file is refused with a toast before any progress dialog or thread
                // starts.
                if (FileSizeUtil.isOverSize(localPath))
                {
                    Toast.makeText(MemoView.this, R.string.fileOverSize,
                                   Toast.LENGTH_LONG).show();
                    RunningActivities.finishActivity(tag, this);
                }
                else
                {
                    // The trailing true and false make the dialog indeterminate and not
                    // cancelable, so the user waits for the load thread.
                    progressDialog = ProgressDialog.show(this, null,
                                                         getString(R.string.proc_open), true,
                                                         false);
                    retryCount = 0;
                    new MemoLoadThread(this).start();
                }
            }
        }
    }

    public void onDestroy()
    {
        originalText = "";
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 999 is a non-zero code, so a clean back press closes the memo. Returning true
            // consumes the key.
            onBackMode(999);
            result = true;
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
}
