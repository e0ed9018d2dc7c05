/*
 * Tests UploadHelper against the backend and its suffix parsing. The upload test writes a small
 * file, uploads it, fetches the returned address with the app's own HTTP client and compares the
 * bytes. The suffix test lists inputs with their expected results.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellano.qrcodethree.util.UploadHelper;
import com.zsxf.framework.request.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

/** UploadHelper: files stored through the backend's storage settings, and the suffix rule. */
@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {

    @Test
    public void uploadedFileIsServedAtTheReturnedAddress() throws Exception {
        TestSupport.startBackend();
        File file = File.createTempFile("photo", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(file.toPath(), bytes);

        String address = UploadHelper.uploadFile(file.getPath());
        assertTrue(address, address.startsWith(BaseRequest.serverUrl()) && address.endsWith(".png"));
        // try-with-resources closes the response and its body after the bytes are read.
        try (Response response = BaseRequest.client().newCall(new Request.Builder().url(address).build()).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
        // A path that does not exist gives an empty string rather than an exception.
        assertEquals("", UploadHelper.uploadFile(file.getPath() + ".missing"));
    }

    @Test
    public void suffixIsTheNamesLastDotPartInLowerCase() {
        assertEquals(".png", UploadHelper.getSuffixName("a.png"));
        assertEquals(".jpg", UploadHelper.getSuffixName("/sdcard/DCIM/Photo.2024.JPG"));
        assertEquals(".richhtml", UploadHelper.getSuffixName("/note.richHtml"));
        // Only a dot in the last path segment counts, so "/data/v1.2/readme" has no suffix. A
        // leading dot as in ".nomedia" and a trailing dot give none either, and null gives "".
        assertEquals("", UploadHelper.getSuffixName("/data/v1.2/readme"));
        assertEquals("", UploadHelper.getSuffixName(".nomedia"));
        assertEquals("", UploadHelper.getSuffixName("trailing."));
        assertEquals("", UploadHelper.getSuffixName(null));
    }
}
