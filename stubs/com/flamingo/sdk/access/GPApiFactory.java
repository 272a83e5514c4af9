// Stand-in for the payment and sign-in SDK, which no registry serves: only what this project calls.
package com.flamingo.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GPApiFactory {
	/** Hands a new StandInGPApi to the callback, posted on the main looper as the SDK answers later. */
	public static void getGPApiForMarshmellow(Context context, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCallBack(new StandInGPApi());
			}
		});
	}
}
