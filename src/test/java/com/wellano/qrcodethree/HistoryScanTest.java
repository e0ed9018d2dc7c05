/*
 * Drives the scan button on the history screen. The frame helper saves a PNG to a temporary file
 * and puts its path in the CaptureActivity.IMAGE_SETTING system property. The scan helper clicks
 * the button and checks that CaptureActivity was started. It then creates that activity from the
 * same intent and hands its result code and intent back to the history screen. After that the
 * history screen either starts ScanResultActivity or shows a failure toast. A separate test covers
 * the path where the camera permission is requested first.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wellano.qrcodethree.activity.HistoryActivity;
import com.wellano.qrcodethree.activity.ScanResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Scanning from the history screen: the camera permission, the camera stand-in and the result page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScanTest {

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so the frame path is cleared after each test
        // to keep it from reaching the next one.
        System.clearProperty(CaptureActivity.IMAGE_SETTING);
    }

    /** The camera's frame: a picture of the text's QR code, or a blank one for null. */
    private static void frame(String text) throws Exception {
        // The blank 200×200 bitmap holds no code, which gives the decode-failure case.
        Bitmap picture = text == null ? Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
                : CodeUtils.createImage(text, 300, 300, null);
        File file = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the saved picture.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(CaptureActivity.IMAGE_SETTING, file.getPath());
    }

    private static void idle() {
        // Unlike the 100 ms version in the history tests, this runs only the tasks already due and
        // does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the scan button and runs the camera stand-in it starts; the history screen's shadow. */
    private static ShadowActivity scan(HistoryActivity history) {
        history.findViewById(R.id.history_scan_img).performClick();
        idle();
        ShadowActivity shadow = shadowOf(history);
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The result is read right after create(), so the test depends on CaptureActivity having
        // set its result by the end of onCreate.
        Activity camera = Robolectric.buildActivity(CaptureActivity.class, capture).create().get();
        // receiveResult passes the original request intent so the history screen's
        // onActivityResult gets the matching request code.
        shadow.receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
        return shadow;
    }

    @Test
    public void scanningShowsTheDecodedTextOnTheResultPage() throws Exception {
        // The permission is granted before the click, so the click starts CaptureActivity directly
        // with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        frame("https://example.com/scanned");
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        idle();

        Intent result = scan(history).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        assertEquals("https://example.com/scanned",
                ((TextView) page.findViewById(R.id.scan_result_content)).getText().toString());
    }

    @Test
    public void aFrameWithNoCodeShowsTheFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        frame(null);
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        idle();

        // No started activity means no result page was opened for the blank frame.
        assertNull(scan(history).getNextStartedActivity());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    /** Without the permission it is asked for, and the grant opens the scanner. */
    @Test
    public void withoutTheCameraPermissionItIsAskedFor() {
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        idle();
        history.findViewById(R.id.history_scan_img).performClick();
        idle();
        ShadowActivity shadow = shadowOf(history);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric records the permission request as a started intent with
        // ACTION_REQUEST_PERMISSIONS. The next null shows the scanner was not started before the
        // grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the request by itself, so the test grants the permission and
        // then calls the activity's callback with the recorded request code.
        history.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(CaptureActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
