/*
 * Turns an incoming intent into a local notification, but only when the boolean isEnterForeground
 * in the "data" preferences is false. The intent extras supply the id, title, message, repeat flag
 * and sound flag, and tapping the notification opens MainActivity. For a non-repeating
 * notification it then cancels the alarm that matches this intent.
 */
package com.peldenia.ddtank.localNotification;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldenia.ddtank.MainActivity;
import com.jalleza.yyts.guopan.R;

public class ActionService extends IntentService{
	
	public ActionService() {
		super("ActionService");
	}

	/**
	 * Counts handled intents for logging only; being static, it starts again from zero whenever
	 * the process is recreated.
	 */
	private static int num = 0;

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences dataPres = getApplicationContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		// Defaults to true when the key is absent, so no notification is shown until the flag has
		// been written as false.
		boolean mIsEnterForeground = dataPres.getBoolean(
				"isEnterForeground", true);
		Log.e("ActionService",	"Service New Message !" +
						( num++)+"ActionService.mIsEnterForeground=" + mIsEnterForeground);
		if (intent != null && !mIsEnterForeground) {
			int id = intent.getIntExtra("LocalNotificationId", 0);
			String title = intent.getStringExtra("LocalNotificationTitle");
			String message = intent.getStringExtra("LocalNotificationMessage");
			boolean isRepeat = intent.getBooleanExtra(
					"LocalNotificationRepeat", false);
			boolean isPlaySound = intent.getBooleanExtra(
					"LocalNotificationPlaySound", false);

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			@SuppressWarnings("deprecation")
			Notification.Builder builder = new Notification.Builder(getApplicationContext());
			builder.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis())
					.setTicker(message);
			Intent notificationIntent = new Intent(getApplicationContext(),
					MainActivity.class);
			// Uses the notification id as the request code, so each id gets its own PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(
					this.getApplicationContext(), id, notificationIntent, 0);
			if(isPlaySound){
				builder.setDefaults(Notification.DEFAULT_SOUND
						  | Notification.DEFAULT_VIBRATE);
			}
			builder.setContentTitle(title).setContentText(message)
					.setContentIntent(contentIntent);
			// Posting again with the same id replaces the earlier notification that has that id.
			mNotificationManager.notify(id, builder.build());
			Log.e("ActionService","++++++LocalNotificationId=" + id
							+ ",LocalNotificationTitle" + title
							+ ",LocalNotificationMessage=" + message
							+ ",LocalNotificationRepeat=" + isRepeat);

			if (!isRepeat) {
				Log.e("ActionService", "is not repeat notification id=" + id);
				// AlarmManager.cancel matches on an equal intent and request code, so rebuilding
				// the PendingIntent from the received intent and id cancels the alarm that
				// delivered it.
				PendingIntent pi = PendingIntent.getService(
						getApplicationContext(), id, intent, 0);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("ActionService", "----------");
		return super.onStartCommand(intent, flags, startId);
	}

}
