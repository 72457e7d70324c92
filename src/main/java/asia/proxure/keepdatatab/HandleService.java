package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import asia.proxure.keepdatatab.history.CloudService;
import asia.proxure.keepdatatab.history.PhoneService;
import asia.proxure.keepdatatab.phone.PrimusPhoneSdk;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.AppSettings;

/**
 * KeepData(AppNow)サービス.
 */
public class HandleService
	extends Service {

	/* Cloudサービス */
	private static CloudService cloudService = null;
	/* 電話サービス */
	private static PhoneService phoneService = null;
	/* IP-Phoneデバイス管理 */
	static PrimusPhoneSdk phoneSdk = null;

    /* サービス起動時にメッセージを受けるハンドラ */
    static Handler serviceHandler = new StartupHandler();

	/* ブロードキャストレシーバ */
    private HandleBootReceiver bootReceiver = null;
    /**
     * This separate receiver instance is registered only for the IP-Phone action.
     */
    private HandleBootReceiver phoneReceiver = null;

	/**
	 * IP-Phoneイベント受信ハンドラ.
	 */
	@SuppressLint("HandlerLeak")
	private Handler phoneEventHandler = new PhoneEventHandler(this);

    /**
     * IP-Phoneデバイス管理オブジェクトの取得
     * @return IP-Phoneデバイス管理オブジェクト
     */
    public static PrimusPhoneSdk getPhoneSdk(){
    	// Stays null unless onCreate ran with NetworkConfig.isUnsupported() true.
    	return phoneSdk;
    }

	/**
	 * 各種サービスの開始
	 * @param fromAppStart trueなら電話サービスも開始する
	 */
	public static void startSubServices(boolean fromAppStart) {
		// The null checks allow calls before onCreate has created the services.
		if (cloudService != null) {
			cloudService.start();
		}
		// The phone service starts or stops only when the flag is true. The cloud service always
		// does.
		if (phoneService != null && fromAppStart) {
			phoneService.start();
		}
	}
	/**
	 * 自動アップロードの停止要求.
	 * Sign-in failed: the auto-upload stops where it is, as when the user stops it (the same
	 * flag CloudService's worker reads); a later startSubServices clears it.
	 * @param stopRequested trueなら停止する
	 */
	public static void setStopRequested(boolean stopRequested) {
		CloudService.stopRequested = stopRequested;
	}

	/**
	 * 各種サービスの停止
	 * @param fromAppEnd trueなら電話サービスも停止する
	 */
	public static void stopSubServices(boolean fromAppEnd) {
		if (cloudService != null) {
			cloudService.stop();
		}
		if (phoneService != null && fromAppEnd) {
			phoneService.stop();
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound.
		return null;
	}

	/* (非 Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate(){
		super.onCreate();
		Logger.setDebugEnabled(false);//DEBUGモード設定
		cloudService = new CloudService(this);//サービス設定
		phoneService = new PhoneService(this);
		// Both services must exist before this call, or it skips them.
		startSubServices(true);	//Service開始
		// BroadcastReceiverクラスを作成
		bootReceiver = new HandleBootReceiver();
		// IntentFilterクラスのインスタンス化
		IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOUD_NOTIFICATION");
		// Broadcast Intent の受信設定
		registerOwnReceiver(bootReceiver,intentFilter);
		// onDestroy repeats this same check, so the phone receiver is unregistered only when it
		// was registered here.
		if (AppSettings.isUnsupported()){
			// IP-Phone着信用のレシーバ設定
			phoneSdk = new PrimusPhoneSdk(this);
			PrimusPhoneSdk.setEventHandler(phoneEventHandler);
			phoneReceiver = new HandleBootReceiver();
			// IntentFilterクラスのインスタンス化
			IntentFilter phoneFilter = new IntentFilter("android.intent.action.KEEPDATA_IP_PHONE");
			// Broadcast Intent の受信設定(IP-Phone着信)
			registerOwnReceiver(phoneReceiver, phoneFilter);
		}

		//起動メッセージを送信する
		serviceHandler.sendEmptyMessage(0);
	}

	/**
	 * Both actions are the app's own broadcasts, so the receivers are not exported.
	 */
	private void registerOwnReceiver(HandleBootReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Logger.logInfo("HandleService.class", "HandleService onDestroy.");
		try{
			// Cleanup failures, such as unregistering a receiver that is not registered, are
			// caught and logged.
			stopSubServices(true);
			// Broadcast Intentの受信停止
			unregisterReceiver(bootReceiver);

			//お知らせNotificationをキャンセルする
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(15);

			if (AppSettings.isUnsupported()){
				unregisterReceiver(phoneReceiver);
				// 別スレッドで停止処理を実施する
				new ServiceStopThread(this).start();
			}
			// serviceHandler is static and outlives the service, so any pending startup message is
			// removed.
			serviceHandler.removeMessages(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
