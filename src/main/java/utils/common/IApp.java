/*
 * An implementation is passed to AppJniHelper.init, and showLoading and hideLoading are reached
 * through it.
 */
package utils.common;

/**
 * What the native game asks of the running activity.
 */
public interface IApp {
    void updateCLib(String paths, String fname);

    void installApk(String path);

    void exitGame();

    void onNativeCrashed();

    void showLoading();

    void hideLoading();

    void payCallback(boolean result);
}
