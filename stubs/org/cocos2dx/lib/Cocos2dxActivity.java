// Stand-in for the cocos2d-x engine's activity: it sets up Cocos2dxHelper and runs GL-thread work
// at once, as it has no renderer and no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
	}

	public void runOnGLThread(Runnable runnable) {
		// The engine queues this on the GL surface view's thread to run later; here it runs on the
		// caller's thread before runOnGLThread returns.
		runnable.run();
	}
}
