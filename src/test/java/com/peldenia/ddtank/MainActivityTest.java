/*
 * Builds MainActivity with Robolectric and checks its own work. That covers the crash handler and
 * loading dialog at start, the native library update and reload, the APK install, the wake lock
 * and immersive mode, and the exit dialog. Each test builds a new activity.
 */
package com.peldenia.ddtank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import utils.common.AppHelper;
import utils.common.AppJniHelper;
import utils.common.JavaCrashHandler;

/** The activity's own jobs, as Android and the native game call them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsTheLoadingDialogUntilTheGameHasLoaded() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Launching installs JavaCrashHandler as the process default.
        assertEquals(JavaCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏", shadowOf(dialog).getTitle());
        assertEquals("正在加载…", shadowOf(dialog).getMessage());
        // The dialog closes on the main looper, so idle() runs before the check.
        MainActivity.doLoadedComplete();
        idle();
        assertFalse(dialog.isShowing());
        // This works only because launch passed an IApp to AppJniHelper.init.
        AppJniHelper.showLoading(true);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateCLibStoresTheCopiesRestartsAndTheNextStartLoadsThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File game = new File(activity.getCacheDir(), "libgame.so");
        File ddtank = new File(activity.getCacheDir(), "libddtank.so");
        Files.write(game.toPath(), "game".getBytes());
        Files.write(ddtank.toPath(), "ddtank".getBytes());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // When none of the listed files exists, nothing is stored and no restart alarm is set.
        activity.updateCLib("/nowhere/libx.so;/nowhere/liby.so", "_7");
        assertEquals("", AppHelper.getInstance().getClibPath(activity));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // Existing files are moved into files/clib/ with the suffix put before .so, so libgame.so
        // and '_7' give libgame_7.so. The missing one is skipped, the sources are deleted, and a
        // restart alarm is set.
        activity.updateCLib(game + ";" + ddtank + ";/nowhere/libx.so", "_7");
        String dir = activity.getFilesDir() + "/clib/";
        // The stored paths keep the order given, joined by ';'.
        assertEquals(dir + "libgame_7.so;" + dir + "libddtank_7.so", AppHelper.getInstance().getClibPath(activity));
        assertEquals("ddtank", new String(Files.readAllBytes(new File(dir, "libddtank_7.so").toPath())));
        assertFalse(game.exists() || ddtank.exists());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // The copies are no real libraries: that the next start fails on them shows it loads them.
        UnsatisfiedLinkError error = assertThrows(UnsatisfiedLinkError.class,
                () -> Robolectric.buildActivity(MainActivity.class).setup());
        // The error names the first stored path, so loading follows the stored order.
        assertTrue(error.getMessage().contains(dir + "libgame_7.so"));
    }

    @Test
    public void installApkAsksTheSystemInstaller() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.installApk("/sdcard/update.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Uri.fromFile turns the plain path into a file: Uri.
        assertEquals(Uri.parse("file:///sdcard/update.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void theScreenStaysOnWhileResumedAndGoesImmersiveOnFocus() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The lock is held after resume and released on pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Gaining focus must set immersive sticky and fullscreen. Other flags are not checked,
        // hence the mask.
        controller.get().onWindowFocusChanged(true);
        int flags = controller.get().getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN));
    }

    @Test
    public void confirmExitAsksFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.ConfirmExit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏", shadowOf(dialog).getTitle());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The negative button only dismisses the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
