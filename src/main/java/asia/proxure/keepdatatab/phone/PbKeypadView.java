/*
 * A custom keypad view that inflates phone_keypad into itself and routes digit and park button
 * presses by the SDK's call state. During an active call, digits are sent as DTMF; when idle or on
 * hold, they build a number of at most 15 characters. A park button either picks up a parked call
 * by opening a new call screen that dials "*4" plus the slot, or parks the current call in a free
 * slot. The owner must call setTextNumberView before any digit press. The enabled flag of
 * deleteButton also marks whether the shown text is user input.
 */
package asia.proxure.keepdatatab.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.keepdatatab.HandleService;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.net.PhoneBookEntry;

import jp.co.nsw.appnowtab.R;

/**
 * 数字ボタン，駐車ボタンおよびアクションボタンのGroupView
 */
public class PbKeypadView extends LinearLayout {
    //Fields
    //駐車・数字ボタンのId配列
    private int[] parkButtonIds = { R.id.btnPark1, R.id.btnPark2, R.id.btnPark3,
            R.id.btnPark4, R.id.btnPark5 };
    /**
     * Twelve keypad buttons whose texts are what gets sent or appended when pressed.
     */
    private int[] numberButtonIds = { R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7,
            R.id.button8, R.id.button9, R.id.buttonA, R.id.button0,
            R.id.buttonN };

    TextView numberView = null;
    DialListener dialListener; //ダイヤル用リスナ

    //アクションボタン
    private ImageButton addButton = null;
    private ImageButton dialButton = null;
    private ImageButton deleteButton = null;

    private PrimusPhoneSdk sdk = null;

    //コンストラクタ
    public PbKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.phone_keypad, this);

        // The SDK is fetched once at construction and read for call and park state on every press.
        sdk = HandleService.getPhoneSdk();

        //リスナ登録
        //+ボタン
        addButton = (ImageButton) findViewById(R.id.buttonAdd);
        addButton.setOnClickListener(new AddClickListener(this));
        //Dialボタン
        dialButton = (ImageButton) findViewById(R.id.buttonDial);
        dialButton.setOnClickListener(new DialClickListener(this));
        //Deleteボタン
        deleteButton = (ImageButton) findViewById(R.id.btnInputDel);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        //初期表示時はEnableをFalseに
        setActBtnsEnable(false);
    }

    public void onNumberPressed(View v) {
        Button btn = (Button) v;
        CallState state = sdk.getCallState();
        // During a call, each digit is sent as DTMF and appended with no length limit, and
        // enabling delete marks the text as typed.
        if (state == CallState.CALLING || state == CallState.ONHOLDCALLING)
        {
            sdk.sendDtmf(btn.getText().toString());
            numberView.setText(numberView.getText().toString() + btn.getText().toString());
            deleteButton.setEnabled(true);
            return;
        }
        // Other states, such as DIALING or INCOMING, ignore digits. If text is present but delete
        // is disabled, it is not typed input and is cleared first; for example, "1234" shown with
        // delete off becomes "5" when 5 is pressed.
        if (state == CallState.NOCALL || state == CallState.ONHOLD)
        {
            //最初の1文字のみ中身をクリア
            if (numberView.getText().length() > 0 && !deleteButton.isEnabled())
                numberView.setText("");

            // At 15 characters further digits are dropped, but the action buttons are still
            // enabled.
            if (numberView.getText().length() < 15)
                numberView.setText(numberView.getText().toString() + btn.getText().toString());

            setActBtnsEnable(true);
        }
    }

    public void onParkPressed(View v) {
        // The tag must parse as an integer park slot from 1 to 5, or parseInt throws.
        int tag =  Integer.parseInt(v.getTag().toString());

        // An idle line with an occupied slot picks up the parked call; a CALLING line with a free
        // slot parks the call; every other combination does nothing.
        if (sdk.getCallState() == CallState.NOCALL && sdk.getParkState(tag) != 0) {
            //PbIncomingActivityに飛ぶ
            Intent intent = new Intent(getContext(), PbIncomingActivity.class);
            //架電先 *4<駐車番号>を入れる
            PhoneBookEntry pbData = new PhoneBookEntry();
            // For example, tag 3 dials "*43".
            pbData.setPhoneNumber(String.format("*4%d", tag));
            intent.putExtra("PB_DATA", pbData);
            getContext().startActivity(intent);             //Activity起動
            // Assumes the view's context is an Activity; any other context makes this cast throw.
            RunningActivities.finishActivity(this.getClass().getSimpleName(), (Activity) getContext());
        } else if (sdk.getCallState() == CallState.CALLING && sdk.getParkState(tag) == 0) {
            sdk.parkCall(sdk.getCurrentCall(), tag);
        }
    }

    public void setActBtnsEnable(boolean isEnable) {
        addButton.setEnabled(isEnable);
        dialButton.setEnabled(isEnable);
        deleteButton.setEnabled(isEnable);
    }

    public void setDailClickListener(DialListener listener) {
        this.dialListener = listener;
    }

    /**
     * 数字群ボタンの有効無効を設定
     * ついでに色合いも設定
     */
    public void setNumBtnsEnable(boolean isEnable) {
        for (int i = 0; i < numberButtonIds.length; i++) {
            Button btn = (Button) findViewById(numberButtonIds[i]);
            if (btn != null){
                btn.setEnabled(isEnable);
                btn.setTextColor(isEnable ? getResources().getColor(R.color.col_number_txt) : getResources().getColor(R.color.dark_gray));
            }
        }
    }

    /**
     * 駐車回線の状態を設定する
     * @param index 駐車番号（1始まり）
     */
    public void setParkBtnState(int index) {
        // index is 1-based, so 0 or a value above 5 throws ArrayIndexOutOfBoundsException; park
        // states other than 0, 1 and 2 leave the background unchanged.
        Button btn = (Button) findViewById(parkButtonIds[index - 1]);
        if (btn != null){
            int state = sdk.getParkState(index);
            if (state == 0) btn.setBackgroundResource(R.drawable.bg_dial_number);
            else if (state == 1) btn.setBackgroundResource(R.drawable.bg_btn_park1);
            else if (state == 2) btn.setBackgroundResource(R.drawable.bg_btn_park2);
        }
    }

    /**
     * 駐車群ボタンの有効無効を設定
     * 色合いも設定
     */
    public void setParkBtnsEnable(boolean isEnable) {
        for (int i = 0; i < parkButtonIds.length; i++) {
            Button btn = (Button) findViewById(parkButtonIds[i]);
            if (btn != null){
                btn.setEnabled(isEnable);
                btn.setTextColor(isEnable ? getResources().getColor(R.color.col_number_txt) : getResources().getColor(R.color.dark_gray));
                //駐車中の状態を設定する
                int state = sdk.getParkState(i+1);
                if (state == 0) btn.setBackgroundResource(R.drawable.bg_dial_number);
                else if (state == 1) btn.setBackgroundResource(R.drawable.bg_btn_park1);
                else if (state == 2) btn.setBackgroundResource(R.drawable.bg_btn_park2);
            }
        }
    }

    /**
     * 自画面のmemberTextViewと親のTextViewのリンク
     */
    public void setTextNumberView(TextView textView) {
        this.numberView = textView;
    }
}
