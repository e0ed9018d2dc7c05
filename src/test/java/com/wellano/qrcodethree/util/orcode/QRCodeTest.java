/*
 * Checks each of QRCode's nine `createQRCodeWithLogo` styles under native graphics, so bitmaps
 * hold real pixels. Every style must give a 500-pixel-wide image that ZXing decodes back to the
 * input and that shows the logo's centre pixel at the image centre. No style may be
 * pixel-identical to any earlier one.
 */
package com.wellano.qrcodethree.util.orcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.activity.beautifulActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {

    /**
     * Copies the bitmap's ARGB pixels row by row, with stride `w`, binarizes them and reads one QR
     * code. If no code is found, ZXing throws, which fails the test.
     */
    public static String decode(Bitmap b) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    @Test
    public void everyStyleIsItsOwnLookDecodesBackAndHoldsTheLogo() throws Exception {
        // The content mixes ASCII, CJK characters and digits, so decoding checks that non-ASCII
        // text survives each style.
        String content = "https://example.com/qrcode/get/20240101 姓名：诸葛亮 手机号码：13800001234";
        Bitmap logo = beautifulActivity.drawableToBitmap(RuntimeEnvironment.getApplication().getDrawable(R.drawable.head));
        List<Bitmap> made = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            // The methods are found by reflection, so each must be public and static with
            // parameters (String, int, Bitmap). Invoking with a null target relies on that. A
            // missing style number throws NoSuchMethodException.
            Bitmap b = (Bitmap) QRCode.class.getMethod("createQRCodeWithLogo" + i, String.class, int.class, Bitmap.class)
                    .invoke(null, content, 500, logo);
            assertEquals(500, b.getWidth());
            assertEquals("style " + i, content, decode(b));
            // 250 is half of the 500-pixel width, so the logo is expected to sit centred.
            assertEquals("logo of style " + i, logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), b.getPixel(250, 250));
            // Each new style is compared with all earlier ones, which makes 36 comparisons for
            // nine styles.
            for (Bitmap other : made) {
                assertFalse("style " + i + " looks like an earlier one", b.sameAs(other));
            }
            made.add(b);
        }
    }
}
