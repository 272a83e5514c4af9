// Stand-in for the native game (cocos2d-x C++, not in this source): answers the log server's
// address that a test sets, and records the picked images handed to it through AppJniHelper.
package nativegame;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import utils.common.AppJniHelper;

@Implements(AppJniHelper.class)
public class ShadowAppJniHelper {
    /**
     * Set by a test before a crash upload; it stays null until then.
     */
    public static String logUploadUrl;
    /**
     * Never cleared here, so paths recorded by earlier tests stay.
     */
    public static final List<String> pickedImages = new ArrayList<>();

    @Implementation
    protected static String getLogUploadUrl() {
        return logUploadUrl;
    }

    @Implementation
    protected static void nativeImagePicked(String path) {
        pickedImages.add(path);
    }
}
