/*
 * Collects the options for sending files to net print and hands them to listener objects. onCreate
 * shows the file name read-only and fills an eight-entry day spinner. It collapses the optional
 * password area to zero height and leaves the done button disabled. Each checkbox and button gets
 * a listener that holds a reference to this activity and, for the password box, to the area. The
 * fields filesKey, dayOption, password and printJob hold the state that those listeners and
 * checkRunnable share. isFourDigits is the format rule for the optional password.
 */
package asia.proxure.keepdatatab;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import asia.proxure.net.FileResult;
import asia.proxure.net.WebApiClient;

import jp.co.nsw.appnowtab.R;

public class NetPrintDialog extends BaseActivity
{
    ProgressDialog progressDialog = null;
    EditText       passwordEdit = null;
    WebApiClient   printer;
    Button         doneButton;
    String         tag      = "NetPrintDialog";
    /**
     * Taken from the FILES_KEY extra. It stays empty when the activity starts without extras.
     */
    String         filesKey    = "";
    String         dayOption   = "1";
    String         timeOption  = "0";
    String         password    = "";
    FileResult     printJob     = null;
    
    final Handler  handler      = new Handler();

    final Runnable checkRunnable  = new NetPrintResultRunnable(this);

    /**
     * Returns true only for exactly four digits 0 to 9. The length check matters because the
     * pattern also matches an empty string. For example, "0123" is true, while "12a4" and "12345"
     * are false. A null argument throws inside the try and yields false.
     */
    final boolean isFourDigits(String pass)
    {
        boolean result;
        try
        {
            result = pass.length() == 4 && pass.matches("^[0-9]*$");
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Feature 3 is Window.FEATURE_LEFT_ICON. Its drawable is set after setContentView.
        window.requestFeature(3);
        this.setContentView(R.layout.netprint);
        window.setFeatureDrawableResource(3, R.drawable.titleicon);
        // From Honeycomb on, a touch outside the dialog-styled window does not close it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filesKey = extras.getString("FILES_KEY");
            EditText nameEdit = (EditText) findViewById(R.id.filenameedit);
            // The name is display only, so it is not focusable.
            nameEdit.setFocusable(false);
            nameEdit.setText(extras.getString("FILES_NAME"));
        }

        tag = this.getClass().getSimpleName();
        
        passwordEdit = (EditText) findViewById(R.id.password);
        Spinner dayList = (Spinner) findViewById(R.id.dayselect);
        // The spinner index runs from 0 to 7 in this order.
        String[] dayArray = new String[] { getString(R.string.netprint_day0),
                                            getString(R.string.netprint_day1),
                                            getString(R.string.netprint_day2),
                                            getString(R.string.netprint_day3),
                                            getString(R.string.netprint_day4),
                                            getString(R.string.netprint_day5),
                                            getString(R.string.netprint_day6),
                                            getString(R.string.netprint_day7) };

        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this,
                                                                      android.R.layout.simple_spinner_item,
                                                                      dayArray);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayList.setAdapter(dayAdapter);
        dayList.setOnItemSelectedListener(new NetPrintSpinnerListener(this));

        CheckBox passwordCheck = (CheckBox) findViewById(R.id.passwordsel);
        passwordCheck.setChecked(false);

        LinearLayout passwordArea = (LinearLayout) findViewById(R.id.passarea);
        // Zero height hides the password area without removing it from the layout. The checkbox
        // listener receives the area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        passwordArea.setLayoutParams(layoutParams);

        // These reset the field defaults before any listener can fire, so the day option starts at
        // "0".
        dayOption = "0";
        password = "";
        passwordCheck.setOnCheckedChangeListener(new NetPrintCheckListener(this,
                                                                                  passwordArea));

        doneButton = (Button) findViewById(R.id.btndonetprint);
        // Disabled at start, with the terms box unchecked beside it.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new NetPrintSubmitListener(this));

        CheckBox termsCheck = (CheckBox) findViewById(R.id.checkBoxTerms);
        termsCheck.setChecked(false);
        termsCheck.setOnCheckedChangeListener(new NetPrintToggleListener(this));

        Button licenseButton = (Button) findViewById(R.id.btnTerms);
        licenseButton.setOnClickListener(new NetPrintLicenceListener(this));

        Button cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new NetPrintCancelListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Key code 4 is KEYCODE_BACK. The activity is finished through RunningActivities so it
        // leaves the tracked set. Returning false leaves the key unconsumed.
        if (keyCode == 4)
        {
            RunningActivities.finishActivity(tag, this);
            result = false;
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
}
