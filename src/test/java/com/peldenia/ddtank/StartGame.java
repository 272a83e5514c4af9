/*
 * Makes no assertions. It runs the start-up sequence once (launch, SDK init, login, load complete)
 * and prints the dialog text, the answers ShadowJniCallback recorded, and whether the dialog
 * closed, so a person can read them.
 */
package com.peldenia.ddtank;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import nativegame.ShadowJniCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the game as Android and the native game would: mvn -q test -Dtest=StartGame */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        System.out.println("loading dialog: " + shadowOf(dialog).getTitle() + " / "
                + shadowOf(dialog).getMessage());
        MainActivity.sendMessageInitSdk();
        // Each step takes effect only when the main looper is idled, so idling after each one lets
        // the printed answers include init and login.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.sendMessageLogin();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.doLoadedComplete();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("native game got: " + ShadowJniCallback.calls);
        System.out.println("loading dialog closed: " + !dialog.isShowing());
    }
}
