/*
 * One shared instance keeps the activity given by init. openImagePicker starts the system content
 * picker for images under a private request code, and the activity must forward its
 * onActivityResult here. A picked image is copied to a fixed file, and its path goes to the native
 * game on the GL thread.
 */
package utils.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Lets the native game pick an image: the picked image is copied into the writable path and that
 * path goes to the native game.
 */
public class ImagePicker {
    private static final int REQUEST_PICK_IMAGE = 0x1301;
    private static final ImagePicker instance = new ImagePicker();
    private Activity mActivity;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /** Called by the native game. */
    public static void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        instance.mActivity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancel and a missing result are all ignored, so every activity
        // result can be passed in.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Each pick overwrites this same file.
        final String path = Cocos2dxHelper.getCocos2dxWritablePath() + "/picked_image";
        try {
            FileUtils.copy(mActivity.getContentResolver().openInputStream(data.getData()),
                    new FileOutputStream(path));
        } catch (IOException e) {
            Log.e("ImagePicker", "copy picked image fail", e);
            return;
        }
        ((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
            public void run() {
                AppJniHelper.nativeImagePicked(path);
            }
        });
    }
}
