/*
 * Checks under Robolectric that ImagePicker starts a chooser for any image type and forwards only
 * a successful pick to ShadowAppJniHelper.pickedImages. A cancelled result must leave the list
 * empty. An OK result must add one path whose file holds the bytes registered for the chosen
 * content URI.
 */
package utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.peldenia.ddtank.MainActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import nativegame.ShadowAppJniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Test
    public void aPickedImageReachesTheNativeGameAndACancelNothing() throws Exception {
        // pickedImages is static, so clearing it first keeps entries from other tests out of the
        // size and emptiness checks.
        ShadowAppJniHelper.pickedImages.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImagePicker.openImagePicker();
        // Returns null if nothing was started for a result, and the next line then fails.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // Robolectric finds the request code by matching this intent and delivers the result to
        // the activity's onActivityResult.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowAppJniHelper.pickedImages.isEmpty());

        Uri image = Uri.parse("content://media/external/images/media/5");
        // Without this, the resolver has nothing to open for the made-up URI.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(1, ShadowAppJniHelper.pickedImages.size());
        // Reading the entry as a filesystem path shows the bytes were copied out of the content
        // stream, not passed on as a URI.
        byte[] copied = Files.readAllBytes(Paths.get(ShadowAppJniHelper.pickedImages.get(0)));
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(copied));
    }
}
