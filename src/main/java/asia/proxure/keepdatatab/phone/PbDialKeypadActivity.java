/*
 * Shows the phone dial keypad as a dialog-style activity that cannot be closed by touching outside
 * it. onCreate takes the shared phone SDK from HandleService, connects the voicemail and keypad
 * views to it, and calls updateViewStates. updateViewStates turns the SDK's current call state
 * into status text and enables or disables the voicemail play, number and park buttons. Button
 * clicks are passed on to the keypad view, and Back closes the activity through RunningActivities.
 */
package asia.proxure.keepdatatab.phone;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.keepdatatab.BaseActivity;
import asia.proxure.keepdatatab.HandleService;
import asia.proxure.keepdatatab.RunningActivities;

import jp.co.nsw.appnowtab.R;

public class PbDialKeypadActivity extends BaseActivity {

	PrimusPhoneSdk phoneSdk = null;
	TextView statusText = null;
	private PbVoiceMailView voiceMailView = null;
	private PbKeypadView keypadView = null;
	
	/**
	 * Only the not-registered, registering and no-call states change the text; any other state
	 * leaves whatever the keypad has written there. The enabled flag is column 0 of the stateFlags
	 * row picked by the state's ordinal, so that table needs one row per CallState constant, in
	 * declaration order.
	 */
	private void updateViewStates() {
		CallState state = phoneSdk.getCallState();
		
		switch (state) {
		case NOTREGISTERED:
			statusText.setText(R.string.status_not_registered);
			break;
		case REGISTERING:
			statusText.setText(R.string.status_registering);
			break;
		case NOCALL:
			statusText.setText("");
			break;
		default:
			break;
		}
		
		boolean enabled =
				PrimusPhoneSdk.stateFlags[state.ordinal()][0];
		voiceMailView.setVoicePlayBtnEnable(enabled);
		keypadView.setNumBtnsEnable(enabled);
		keypadView.setParkBtnsEnable(enabled);
	}

	/**
	 * Public with a single View argument, the signature Android's android:onClick layout attribute
	 * requires.
	 */
	public void btnNumberOnClick(View v) {
		keypadView.onNumberPressed(v);
	}
	
    public void btnParkOnClick(View v) {
		keypadView.onParkPressed(v);
	}
    

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// requestFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(R.layout.phone_dial_keypad);

		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.titleicon);
		// setFinishOnTouchOutside exists only from API 11.
		if(Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		
	    // phoneSdk must be set before updateViewStates runs below, which dereferences it.
	    phoneSdk = HandleService.getPhoneSdk();

		// Set background color and padding for dialog window
		LinearLayout layout = (LinearLayout) findViewById(R.id.llPhoneDialView);
		layout.setBackgroundColor(getResources().getColor(R.color.silver_gray));
		layout.setPadding(5, 5, 5, 5);
		
		statusText = (TextView)findViewById(R.id.txtNumber);
		
		voiceMailView = (PbVoiceMailView)findViewById(R.id.voiceMailView);
		voiceMailView.setVisibility(View.VISIBLE);
		voiceMailView.setNewMsgsText(phoneSdk.getNewMsgs());
		voiceMailView.setOldMsgsText(phoneSdk.getOldMsgs());
		
		keypadView = (PbKeypadView)findViewById(R.id.keypadView);
		// The keypad writes into the same TextView that shows the registration status.
		keypadView.setTextNumberView(statusText);
	    keypadView.setDailClickListener(new DialClickListener(this));

		updateViewStates();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Close activity
			RunningActivities
					.finishActivity(this.getClass().getSimpleName(), this);
			break;
		}
		// Back still reaches super.onKeyDown after finishActivity.
		return super.onKeyDown(keyCode, event);
	}
}
