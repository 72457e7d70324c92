/*
 * Drives the call screen for one phonebook entry passed in the launching intent. onCreate wires
 * the buttons and keypad and registers sdkHandler as the SDK's static handler. It then acts on the
 * SDK call state: it prepares an incoming call, dials out when there is no call, or resumes the
 * chronometer of a call that is held or already running. onCallAccepted and onCallResponse take a
 * status code string, and both end in refreshCallUi, which maps the current CallState onto status
 * text, button labels and a per-state enable table. The call start time lives in the SDK, not
 * here, so a recreated screen can resume its timer. onDestroy resets the SDK and clears the static
 * handler.
 */
package asia.proxure.keepdatatab.phone;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.keepdatatab.BaseActivity;
import asia.proxure.keepdatatab.HandleBootReceiver;
import asia.proxure.keepdatatab.HandleService;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.net.PhoneBookEntry;

import jp.co.nsw.appnowtab.R;

/**
 * 着信画面
 * PB_DATAとして電話帳データを受け取る
 */
public class PbIncomingActivity extends BaseActivity {
    static int instanceCount = 0;
    PrimusPhoneSdk sdk = null;                  //PrimusPhoneSdkインスタンス
    /**
     * Read from the intent, then replaced by 16 for an incoming call or 17 for an outgoing one; in
     * any other state it keeps the intent value, or 0 without extras.
     */
    int notifyId = 0; 							//通知バーＩＤ
    /**
     * onCreate dereferences this without a null check, so the launching intent must carry a
     * PB_DATA extra.
     */
    PhoneBookEntry pbData = null;               //依頼された着信・架電対象の電話帳データ
    AudioManager audioManager = null;           //オーディオマネージャ
    LinearLayout keypadLayout = null;           //キーパッド表示用のレイアウト
    private LinearLayout topLayout = null;      //通常表示用のレイアウト
    ImageView phoneImage = null;                //電話帳画像を表示するImageView
    TextView numberText = null;                 //電話番号を表示するTextView
    PbKeypadView	keypadView = null;          //キーパッド用カスタムView
    TextView phoneNameText = null;              //電話帳表示名のTextView
    private TextView companyText = null;        //社名を表示するTextView
    Chronometer timer = null;                   //通話時間表示用のTimer
    private TextView statusText = null;         //通話状態を表示するTextView
    //ボタン
    Button muteButton = null;                   //ミュート
    Button speakerButton = null;                //スピーカ
    private Button keyPadButton = null;         //キーパッド
    private Button holdButton = null;           //保留・復帰
    private Button refuseButton = null;         //転送・切断

    //エンティティ用リスナクラス
    private View.OnClickListener muteListener = new MuteClickListener(this);
    private View.OnClickListener speakerListener = new SpeakerClickListener(this);
    private View.OnClickListener keyPadListener = new KeyPadClickListener(this);
    private View.OnClickListener holdListener = new HoldClickListener(this);
    private View.OnClickListener refuseListener = new RefuseClickListener(this);

    //イベントデータ受け取り用ハンドラ
    @SuppressLint("HandlerLeak")
    private Handler sdkHandler = new SdkHandler(this);

    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * on the UI thread.
     */
    final Handler uiHandler = new Handler();            //UIスレッド用ハンドラ
    final Runnable pendingRunnable = new PendingRunnable(this);

    //メソッド
    final void onCallAccepted(String reason) {
        // Only "200" refreshes the UI and starts the timer; any other reason is ignored entirely,
        // and a null reason throws.
        if (reason.equals("200")) {
            refreshCallUi();
            // The start time is stored in the SDK so that a later onCreate in CALLING state can
            // rebuild the chronometer base from it.
            sdk.setCallStartTime(SystemClock.elapsedRealtime());
            timer.setBase(sdk.getCallStartTime());
            timer.start();
        }
    }

    /**
     * トップ画面とキーパッドと切替
     */
    final void setKeypadVisible(int visible) {
        keypadLayout.setVisibility(visible);
        // The visibility is read back, so passing View.INVISIBLE also lands in the else branch and
        // hides the top layout and image without showing the keypad.
        if (keypadLayout.getVisibility() == View.GONE) {
            topLayout.setVisibility(View.VISIBLE);
            phoneImage.setVisibility(View.VISIBLE);      //電話帳画像領域
        } else {
            topLayout.setVisibility(View.GONE);
            phoneImage.setVisibility(View.GONE);         //電話帳画像領域
        }
    }

    /**
     * 返答受信時処理
     * @param reason 返答内容
     */
    final void onCallResponse(String reason) {
        // "200" starts the timer, "404" and "486" get a specific status, and every other reason
        // only refreshes.
        if (reason.equals("200")) {
            //正常応答
            sdk.setCallStartTime(SystemClock.elapsedRealtime());
            timer.setBase(sdk.getCallStartTime());
            timer.start();
            refreshCallUi();
        } else if (reason.equals("404") || reason.equals("486")) {
            //unknownな発話先， または ビジー
            refreshCallUi();
            // Must follow refreshCallUi, which would otherwise overwrite this text with the plain
            // state text.
            statusText.setText(reason.equals("404")? R.string.status_cannot_find : R.string.status_busy);
        } else {
            refreshCallUi();
        }
    }


    /**
     * UI表示設定処理
     * 接続状態から表示内容，ボタンのLabel,有効無効を設定する
     * 発信中・着信時・通話中に対応してリソースの割り当てを変える
     */
    final void refreshCallUi() {
        CallState state = sdk.getCallState();
        Log.e("PbIncomingActivity", state.name() );
        switch (state) {
            case DIALING:
                statusText.setText(R.string.status_calling);
                // An empty caller name keeps the name or number set from pbData in onCreate.
                if (!"".equals(sdk.getCallerName()))
                    phoneNameText.setText(sdk.getCallerName());
                break;
            case INCOMING:
                statusText.setText(R.string.status_incoming_call);
                break;
            case CALLING:
                statusText.setText(R.string.status_in_call);
                if (!"".equals(sdk.getCallerName()))
                    phoneNameText.setText(sdk.getCallerName());
                break;
            case CALLEND:
                timer.stop();
                statusText.setText(R.string.status_call_ended);
                // The call-ended task runs 3000 ms later on the SDK's registered handler; if no
                // handler is registered, nothing is scheduled.
                if (PrimusPhoneSdk.getHandler() != null) {
                    PrimusPhoneSdk.getHandler().postDelayed(new CallEndedTask(this),
                            3000L);
                }
                break;
            case ONHOLD:
                statusText.setText(R.string.status_holding);
                if (!"".equals(sdk.getCallerName()))
                    phoneNameText.setText(sdk.getCallerName());
                break;
            case NOCALL:
                // NOCALL also clears the SDK call data and zeroes the start time and duration, so
                // no stale timer base survives into the next call.
                statusText.setText(R.string.status_calling);
                sdk.reset();
                sdk.setCallStartTime(0L);
                sdk.setCallDuration(0L);
                break;
            default:
                break;
        }

        //キーパッド状態更新
        boolean enable = PrimusPhoneSdk.buttonEnableTable[state.ordinal()][0];
        keypadView.setNumBtnsEnable(enable);
        keypadView.setParkBtnsEnable(enable);


        //保留・復帰ボタンのEnable更新
        enable = PrimusPhoneSdk.buttonEnableTable[state.ordinal()][1];
        holdButton.setEnabled(enable);
        // A disabled hold button is removed from the layout, not just greyed out.
        holdButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        holdButton.setTextColor(enable ? getResources().getColor(R.color.c_white) : getResources().getColor(R.color.dark_gray));

        // In INCOMING state the hold button doubles as the answer button.
        if (state == CallState.INCOMING)
            holdButton.setText(R.string.btn_accept);
        else if (state == CallState.ONHOLD || state == CallState.ONHOLDONHOLD)
            holdButton.setText(R.string.btn_unhold);
        else
            holdButton.setText(R.string.btn_hold);

        //切断・転送ボタンの更新
        enable = PrimusPhoneSdk.buttonEnableTable[state.ordinal()][2];
        refuseButton.setEnabled(enable);
        refuseButton.setVisibility(!enable ? View.GONE : View.VISIBLE);
        refuseButton.setTextColor(enable ? getResources().getColor(R.color.c_white) : getResources().getColor(R.color.dark_gray));
        // With a call held and another active or held, the hang-up button turns into transfer.
        if (state == CallState.ONHOLDCALLING || state == CallState.ONHOLDONHOLD){
            refuseButton.setText(R.string.btn_transfer);
        }
        else {
            refuseButton.setText(R.string.btn_hangup);
        }
    }

    /**
     * ナンバーボタン押下時処理
     */
    public void btnNumberOnClick(View v) {
        // The keypad view decides, by call state, whether the digit is sent as DTMF or added to
        // the typed number.
        keypadView.onNumberPressed(v);
    }

    /**
     * パークボタン押下時処理
     */
    public void btnParkOnClick(View v) {
        keypadView.onParkPressed(v);
    }

    /**
     * 生成時の処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_incoming_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sdk = HandleService.getPhoneSdk();
        // Registered before any SDK call below, so events raised by makeCall or
        // prepareIncomingCall reach this screen.
        PrimusPhoneSdk.setHandler(sdkHandler);  //Handler登録

        //Intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pbData = (PhoneBookEntry)bundle.getSerializable("PB_DATA");
            notifyId = bundle.getInt("CURR_NOTIFY_ID");
        }

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        //Mute
        muteButton = (Button) findViewById(R.id.btnMute);
        muteButton.setTextColor(getResources().getColor(R.color.col_number_txt));
        // The tag holds the current mute flag and starts as false.
        muteButton.setTag(false);
        muteButton.setOnClickListener(muteListener);
        //Speaker
        speakerButton = (Button) findViewById(R.id.btnSpeaker);
        speakerButton.setTextColor(getResources().getColor(R.color.col_number_txt));
        // The label offers the opposite of the current audio route.
        speakerButton.setText(audioManager.isSpeakerphoneOn() ? R.string.btn_speaker_off : R.string.btn_speaker_on);
        speakerButton.setOnClickListener(speakerListener);
        //KeyPad
        keyPadButton = (Button) findViewById(R.id.btnKeyPad);
        keyPadButton.setTextColor(getResources().getColor(R.color.col_number_txt));
        keyPadButton.setOnClickListener(keyPadListener);
        //Hold
        holdButton = (Button) findViewById(R.id.btnHold);
        holdButton.setOnClickListener(holdListener);
        //End
        refuseButton = (Button) findViewById(R.id.btnRefuse);
        refuseButton.setOnClickListener(refuseListener);

        //KeyPad
        this.keypadLayout = (LinearLayout) findViewById(R.id.vKeyPad);
        topLayout = (LinearLayout)findViewById(R.id.llTopView);
        this.numberText = (TextView)findViewById(R.id.txtNumber);

        keypadView = (PbKeypadView) findViewById(R.id.keypadView);
        keypadView.setTextNumberView(numberText);
        //リスナのセット キーパッド用のルータ
        keypadView.setDailClickListener(new DialListenerAdapter(this));

        //画像表示右領域の設定
        this.phoneNameText = (TextView)findViewById(R.id.txtPhoneName);
        this.companyText = (TextView)findViewById(R.id.txtCompnay);

        // With no name, the number is shown as the name and the company text keeps its layout
        // default.
        if ("".equals(pbData.getName())) {
            phoneNameText.setText(pbData.getPhoneNumber());
        } else {
            phoneNameText.setText(pbData.getName());
            companyText.setText(pbData.getCompany());
        }

        //timer設定
        timer = (Chronometer)findViewById(R.id.chronometer);

        //状態表示設定
        statusText = (TextView) findViewById(R.id.txtStatus);
        
        //表示更新
        refreshCallUi();

        // A notification is only shown for an incoming call or a new outgoing call; the ticker
        // reuses the status text that refreshCallUi just set.
        Notification notification = new Notification();
        //着信時・架電時は通知バーにアイコンを表示
        if (sdk.getCallState() == CallState.INCOMING) {
            sdk.prepareIncomingCall(getApplicationContext());
            notification.icon = R.drawable.ic_tab_incoming_on;
            notification.tickerText = statusText.getText().toString();
            notifyId = 16;
            HandleBootReceiver.showPhoneNotification(getApplicationContext(), pbData, notifyId, notification);
        } else if (sdk.getCallState() == CallState.NOCALL) {  //架電時
            // NOCALL here means this screen was opened to dial out, so it calls the entry's
            // number.
            sdk.makeCall(pbData.getPhoneNumber());
            notification.icon = R.drawable.ic_tab_outgoing_on;
            notification.tickerText = statusText.getText().toString();
            notifyId = 17;
            HandleBootReceiver.showPhoneNotification(getApplicationContext(), pbData, notifyId, notification);
        } else if (sdk.getCallState() == CallState.ONHOLD) {  //保留中
            // The timer is not started, so the display freezes at the held duration; for example,
            // a duration of 65000 ms shows 01:05.
            timer.setBase(SystemClock.elapsedRealtime() - sdk.getCallDuration());
        } else if (sdk.getCallState() == CallState.CALLING) {  //通話中
            // Resuming from the stored start time keeps the count continuous across screen
            // recreation.
            timer.setBase(sdk.getCallStartTime());
            timer.start();
        }
        Logger.logError("PbIncomingActivity", "NotifyId = " + notifyId);

        //画像取得スレッド開始
        phoneImage = (ImageView)findViewById(R.id.ivPhoneImage);

        // The photo is fetched on a background thread only when the photo id is neither empty nor
        // "0"; phoneImage must be assigned before the thread starts.
        if (!"".equals(pbData.getPhotoId()) && !"0".equals(pbData.getPhotoId())) {
            PhotoLoadThread photoLoadThread = new PhotoLoadThread(this);
            photoLoadThread.start();
        }
    }

    /**
     * 終了時の処理
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets SDK call state whenever this screen goes away, not only when a call has ended.
        sdk.reset();
        PrimusPhoneSdk.setHandler((Handler)null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the voice-call stream only while the speaker is off; the event still
        // goes to super, so default handling also runs.
        if (!audioManager.isSpeakerphoneOn()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_PLAY_SOUND);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_PLAY_SOUND);
            }
        }
        // Back asks RunningActivities to finish this screen; the key is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 戻るボタンが押された時の処理
            RunningActivities.finishActivity(this.getClass().getSimpleName(), this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
