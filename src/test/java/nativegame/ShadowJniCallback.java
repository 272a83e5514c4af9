// Stand-in for the native game (cocos2d-x C++, not in this source): records each answer that the
// Java side hands it through JniCallback.
package nativegame;

import com.fenvotix.gamesdk.JniCallback;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these methods in place of JniCallback's, so each answer is recorded as text
 * rather than passed on.
 */
@Implements(JniCallback.class)
public class ShadowJniCallback {
    /**
     * Shared by all tests and kept in call order; GameSdkTest clears it before each test.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeLoginCallback(boolean isLoginSuccess, String uid, String sid) {
        // Recorded as 'login', the flag, the uid and the sid, separated by spaces, which is the
        // exact form GameSdkTest compares against.
        calls.add("login " + isLoginSuccess + " " + uid + " " + sid);
    }

    @Implementation
    protected static void nativeLogoutSdkCallback(boolean isLogoutSuccess) {
        calls.add("logout " + isLogoutSuccess);
    }

    @Implementation
    protected static void nativeInitSdkCallback(boolean isInitSuccess) {
        calls.add("init " + isInitSuccess);
    }

    @Implementation
    protected static void nativePayCallback(boolean isPaySuccess) {
        calls.add("pay " + isPaySuccess);
    }
}
