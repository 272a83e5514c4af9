/*
 * Static bridge that the native game calls into. init must hand it the running IApp before
 * showLoading is used, because showLoading calls straight through mApp.
 */
package utils.common;

/**
 * The bridge between the native game and the running app.
 */
public class AppJniHelper {
    private static IApp mApp;

    public static void init(IApp app) {
        mApp = app;
    }

    public static void showLoading(boolean show) {
        if (show) {
            mApp.showLoading();
        } else {
            mApp.hideLoading();
        }
    }

    /** The native game's log server. */
    public static native String getLogUploadUrl();

    /** Hands the path of a picked image to the native game. */
    public static native void nativeImagePicked(String path);
}
