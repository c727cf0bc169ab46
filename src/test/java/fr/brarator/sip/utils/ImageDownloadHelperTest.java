/*
 * Checks under Robolectric that ImageDownloadHelper.base64DecodeFile decodes a Base64 payload into
 * a file in a "Sip" folder on external storage, then starts an activity whose inner intent opens
 * that file through a content URI with an image MIME type. A FileHelperTest helper is called and
 * external storage is marked mounted before the call is made.
 */
package fr.brarator.sip.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadHelperTest {

    @Test
    public void base64DecodeFileWritesToTheSipFolderAndOpensAsImage() throws Exception {
        FileHelperTest.forgetFileProviderRoots();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Only the four PNG signature bytes; the test compares the bytes read back, so a full
        // image is not needed.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        ImageDownloadHelper.base64DecodeFile(activity, "plan.png", Base64.encodeToString(png, Base64.DEFAULT));
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Sip"), "plan.png");
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        // The started intent carries the target intent in EXTRA_INTENT, so the assertions read
        // that inner intent.
        Intent target = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Expected URI is the provider authority, then "sip", then the file name, not a file path.
        assertEquals("content://fr.brarator.sip.provider/sip/plan.png", target.getData().toString());
        assertEquals("image/png", target.getType());
    }
}
