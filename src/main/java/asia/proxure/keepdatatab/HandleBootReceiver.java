/*
 * Reacts to system and app broadcasts and posts notifications. On boot, onReceive starts
 * HandleService and resets the temp folder. On shutdown, it stops that service, resets the folder
 * and stops OfflineService when needed. Storage low and OK toggle a PrefStore flag, the cloud
 * action posts or cancels the message notification, and the IP-phone action opens
 * PbIncomingActivity for the caller ID.
 */
package asia.proxure.keepdatatab;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import asia.proxure.keepdatatab.phone.PbIncomingActivity;
import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.PhoneBookEntry;

import java.util.Date;

/**
 * デバイス起動時/電源OFF時の処理ハンドル.
 */
public class HandleBootReceiver extends BroadcastReceiver {

	/**
	 * クラウドからのメッセージを通知する.
	 * @param context	コンテキスト
	 */
	public static void showCloudNotification(Context context) {
		String title = ResourceLookup.getNotifyTickerText(context); 	//通知タイトル
		PrefStore prefs = new PrefStore(context);
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// An empty stored message cancels notification 15 rather than posting an empty one.
			// Any failure here is printed and swallowed.
			if ("".equals(prefs.getInformation())) {
				// メッセージが存在しない場合はキャンセル
				manager.cancel(15);
			} else {
				// The notification timestamp comes from the stored information date, not from the
				// current time.
				long when = new Date(prefs.getInformationDate()).getTime();
				// Intentクラスのインスタンス化。
				Intent intent = new Intent(context, CloudMessageActivity.class);
				// PendingIntentクラスのインスタンス化。
				PendingIntent pendingIntent =
						PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				// Notificationクラスのインスタンス化。
				Notification notification = new Notification(ResourceLookup.getNotifyIconId(), title, when);
				notification.setLatestEventInfo(context, title, prefs.getInformation(), pendingIntent);
				// The id 15 is fixed, so a new message replaces the previous notification, and
				// CloudMessageActivity cancels it by the same id.
				manager.notify(15, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 電話着信のNotificationを表示する.
	 *
	 * @param context	コンテキスト
	 * @param pb	電話帳データ(着呼時に渡される)
	 * @param currNotifyId	現在発生中のNotification-ID
	 * @param notification	Notificationデータ
	 */
	public static void showPhoneNotification(Context context, PhoneBookEntry pb, int currNotifyId, Notification notification) {
		// PendingIntentを取得する
		Intent contentIntent = new Intent(context, PbIncomingActivity.class);
		// The entry and the notification id travel as extras to PbIncomingActivity.
		contentIntent.putExtra("PB_DATA", pb);
		contentIntent.putExtra("CURR_NOTIFY_ID", currNotifyId);
		// Notification Managerを取得する
		NotificationManager nm =
			(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Intentのインスタンス化
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
		// Notificationの詳細を設定する
		notification.setLatestEventInfo(context, notification.tickerText, pb.getName() + pb.getPhoneNo(), pendingIntent);
		// 通知を表示する
		nm.notify(currNotifyId, notification);
	}

	/* (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// A null intent is ignored; a null action would throw in the checks below and be
			// caught by the outer handler.
			if(intent == null){
				return;
			}
			// Each action is tested with its own if rather than else-if, but an intent matches at
			// most one because the action strings all differ.
			if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
				//デバイス起動時のイベント.
				Intent serviceIntent = new Intent(context, HandleService.class);
				context.startService(serviceIntent); //	サービス起動
				//Tempフォルダのファイル削除・フォルダ作成
				FileNameValidator fnv = new FileNameValidator(context);
				// Temp files are deleted before the folder is recreated under the storage root.
				fnv.deleteTempFiles();
				FileUtils.prepareDirectory(FileUtils.getStorageRoot() + "AppNow!" + "/temp");
				Logger.logInfo("HandleBootReceiver.class","HandleService Start by power on.");
			}
			if(intent.getAction().equals(Intent.ACTION_SHUTDOWN)){
				//デバイス電源OFF時のイベント.
				// サービス停止.
				Intent serviceIntent = new Intent(context, HandleService.class);
				context.stopService(serviceIntent);
				Logger.logInfo("AppNow","HandleService Stop by power off.");

				//Tempフォルダのファイル削除・フォルダ作成
				FileNameValidator fnv = new FileNameValidator(context);
				fnv.deleteTempFiles();
				FileUtils.prepareDirectory(FileUtils.getStorageRoot() + "AppNow!" + "/temp");
				//オフライン時起動判定
				if(AppSettings.receiveEnabled && fnv.isServiceRunning("asia.proxure.keepdatatab.OfflineService")){
					Intent offlineIntent = new Intent(context, OfflineService.class);
					context.stopService(offlineIntent);
				}
			}
			if(intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_LOW)){
				//空き容量不足時のイベント
				new PrefStore(context).setDeviceStorageLow(true);
			}
			if(intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_OK)){
				//空き容量回復時のイベント
				new PrefStore(context).setDeviceStorageLow(false);
			}
			if (intent.getAction().equals("android.intent.action.CLOUD_NOTIFICATION")) {
				// Cloudからのメッセージ着信時のイベント
				showCloudNotification(context);
			}
			if (intent.getAction().equals("android.intent.action.KEEPDATA_IP_PHONE")) {
				// IP-Phoneからの着呼通知時のイベント
				Intent notifyInvoke = new Intent(context, PbIncomingActivity.class);
				// NEW_TASK is required to start an activity from a receiver's context, which is
				// not an activity.
				notifyInvoke.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The entry carries only the caller ID from the CALLERID extra; a missing extra
				// leaves it null.
				PhoneBookEntry pb = new PhoneBookEntry();
				String phoneNo = intent.getStringExtra("CALLERID");
				pb.setCallerId(phoneNo);
				notifyInvoke.putExtra("PB_DATA", pb);
				context.startActivity(notifyInvoke);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
