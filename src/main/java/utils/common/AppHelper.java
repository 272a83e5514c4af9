/*
 * One shared instance keeps app-wide helpers: the updated native library paths in the private
 * preferences file "clib", at most one loading dialog, and one screen-bright wake lock. Show and
 * hide, and acquire and release, are paired calls. The hide and release methods do nothing when
 * nothing is held.
 */
package utils.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.PowerManager;

public class AppHelper {
    private static final AppHelper instance = new AppHelper();
    private ProgressDialog mLoadingDialog;
    private PowerManager.WakeLock mWakeLock;

    public static AppHelper getInstance() {
        return instance;
    }

    /** The updated native libraries, absolute paths joined by ';', or "" when there are none. */
    public String getClibPath(Context context) {
        return context.getSharedPreferences("clib", Context.MODE_PRIVATE).getString("paths", "");
    }

    /** Written with commit(): the process is killed right after an update. */
    public void setClibPath(Context context, String paths) {
        context.getSharedPreferences("clib", Context.MODE_PRIVATE).edit().putString("paths", paths).commit();
    }

    /** The folder under the writable path that updated libraries go to. */
    public String getClibAdddir() {
        return "/clib/";
    }

    public void showLoading(Context context, int titleId, String message) {
        // Dismisses any dialog still showing first, so the field never loses track of an open one.
        hideLoading();
        mLoadingDialog = ProgressDialog.show(context, context.getString(titleId), message);
    }

    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each call makes a new lock and overwrites the field, and releaseWakeLock releases only
        // the last one, so acquire and release calls must alternate.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ddtank:game");
        mWakeLock.acquire();
    }

    public void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
