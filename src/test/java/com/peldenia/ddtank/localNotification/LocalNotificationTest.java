/*
 * Schedules a notification through LocalNotificationHelper directly and reads the alarm and its
 * saved intent back from the AlarmManager shadow. It then runs ActionService by hand with that
 * intent and checks what NotificationManager shows. The foreground flag in preferences decides
 * whether anything is shown.
 */
package com.peldenia.ddtank.localNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.peldenia.ddtank.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

/** Local notifications, scheduled as MainActivity.onDestroy does (which ends the JVM) and shown by ActionService. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    @Test
    public void aRegisteredNotificationIsScheduledThenShownInTheBackground() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 7, a 60-second delay, not repeating, with sound.
        LocalNotificationHelper.addLocalNotification(7, "体力已满", "快来战斗", 60, false, true);
        LocalNotificationHelper.startLocalNotifications();
        // false marks the game as in the background, which the first test needs for the
        // notification to show.
        LocalNotificationHelper.setIsEnterForeground(false);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The shadowed clock is fixed, so the trigger is exactly now + 60 × 1000 = now + 60000 ms.
        assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ActionService.class.getName(), intent.getComponent().getClassName());

        ActionService service = Robolectric.buildService(ActionService.class, intent).create().get();
        // Called directly, so the intent is handled on this thread before the checks.
        service.onHandleIntent(intent);
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("体力已满", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来战斗", shown.extras.getString(Notification.EXTRA_TEXT));
        // Handling a non-repeating notification cancels its alarm, which leaves none scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void nothingIsShownWhileTheGameIsInTheForeground() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No background flag is written in this test, so ActionService must show nothing for id 8.
        Intent intent = new Intent(activity, ActionService.class).putExtra("LocalNotificationId", 8);
        Robolectric.buildService(ActionService.class, intent).create().get().onHandleIntent(intent);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(8));
    }
}
