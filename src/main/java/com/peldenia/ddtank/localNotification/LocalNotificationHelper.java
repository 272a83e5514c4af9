/*
 * Collects local notification requests from the native game as service intents in a static list,
 * then turns each into an alarm that starts ActionService once its delay has passed.
 * setCurrentActivity must run first, because every method uses the stored activity as its context.
 * addLocalNotification only queues, and nothing is scheduled until startLocalNotifications runs.
 */
package com.peldenia.ddtank.localNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Local notifications that the native game registers; they are scheduled for ActionService when
 * the game ends, and shown there while the app is in the background.
 */
public class LocalNotificationHelper {
	private static Activity mContext;
	/**
	 * Never cleared here, so a second startLocalNotifications call schedules every queued intent
	 * again.
	 */
	private static final List<Intent> mNotifications = new ArrayList<Intent>();

	public static void setCurrentActivity(Activity activity) {
		mContext = activity;
	}

	/** ActionService reads it; commit(), as onDestroy ends the process right after. */
	public static void setIsEnterForeground(boolean isEnterForeground) {
		mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putBoolean("isEnterForeground", isEnterForeground).commit();
	}

	/** Called by the native game: shows the notification delay seconds after the game ends. */
	public static void addLocalNotification(int id, String title, String message, int delay,
			boolean isRepeat, boolean isPlaySound) {
		Intent intent = new Intent(mContext, ActionService.class);
		intent.putExtra("LocalNotificationId", id);
		intent.putExtra("LocalNotificationTitle", title);
		intent.putExtra("LocalNotificationMessage", message);
		intent.putExtra("LocalNotificationRepeat", isRepeat);
		intent.putExtra("LocalNotificationPlaySound", isPlaySound);
		intent.putExtra("LocalNotificationDelay", delay);
		mNotifications.add(intent);
	}

	public static void startLocalNotifications() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		for (Intent intent : mNotifications) {
			// The delay is in seconds, and the 1000L makes the product a long, so it cannot
			// overflow int: a delay of 60 gives now + 60000 ms.
			long at = System.currentTimeMillis() + intent.getIntExtra("LocalNotificationDelay", 0) * 1000L;
			// ActionService cancels a non-repeating one with this request code and intent.
			PendingIntent pi = PendingIntent.getService(mContext,
					intent.getIntExtra("LocalNotificationId", 0), intent, 0);
			// Repeating ones fire again every day after the first time.
			if (intent.getBooleanExtra("LocalNotificationRepeat", false)) {
				am.setRepeating(AlarmManager.RTC_WAKEUP, at, AlarmManager.INTERVAL_DAY, pi);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, at, pi);
			}
		}
	}
}
