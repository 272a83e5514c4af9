/*
 * Stores the running game activity in one static field, set through setCurrentActivity.
 */
package com.fenvotix.gamesdk;

import android.app.Activity;

/**
 * Holds the running game activity for the SDK calls of GameSdkActivity.
 */
public class BaseActivity {
	protected static Activity _gameActivity;

	public static void setCurrentActivity(Activity activity) {
		_gameActivity = activity;
	}
}
