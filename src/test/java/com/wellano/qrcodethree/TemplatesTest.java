/*
 * Exercises the template tab on the main screen: its two-item list, what tapping a template opens
 * for a guest, a signed-in user and a member, and the scan icon's camera-permission flow. open
 * builds a MainScreen, takes page 1 and waits until the list has both items bound and laid out.
 * The other helpers then read or tap the first row. Sign-in and membership go through TestSupport,
 * so the row's button text and tap target follow the session at the time of the tap.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wellano.qrcodethree.activity.BaseActivity;
import com.wellano.qrcodethree.activity.EditPreviewActivity;
import com.wellano.qrcodethree.activity.EditViewActivity;
import com.wellano.qrcodethree.activity.ScanResultActivity;
import com.wellano.qrcodethree.fragment.TempleteFrament;
import com.zsxf.framework.ui.LoginBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The templates tab (TempleteFrament): the templ_self list and scanning through BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    private MainScreen screen;
    private TempleteFrament templates;
    private RecyclerView list;

    /**
     * Runs before and after each test, so MainScreen state from one test never reaches the next.
     */
    @Before
    @After
    public void reset() {
        MainScreen.reset();
    }

    private void open() {
        screen = new MainScreen();
        templates = screen.page(1, TempleteFrament.class);
        list = templates.requireView().findViewById(R.id.templete_rec_view);
        // Both counts are checked because the adapter can hold the items before the RecyclerView
        // has created row views for getChildAt to find.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
    }

    private Intent tapTemplate() {
        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        MainScreen.idle();
        // The next intent started from the main screen is the screen the tap opened.
        return screen.nextIntent();
    }

    private String button() {
        return ((TextView) list.getChildAt(0).findViewById(R.id.self_templ_btn)).getText().toString();
    }

    @Test
    public void aTapAsksAGuestToLogIn() {
        open();
        assertEquals("立即预览", button());
        assertEquals(LoginBaseActivity.class.getName(), tapTemplate().getComponent().getClassName());
    }

    @Test
    public void aMemberOpensTheEditorOthersThePreview() {
        String token = TestSupport.loginUser();
        open();
        Intent preview = tapTemplate();
        // A signed-in non-member gets the preview screen, with the template's title and HTML
        // content passed as extras.
        assertEquals(EditPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("活动通知", preview.getStringExtra("templTtile"));
        assertTrue(preview.getStringExtra("templContent").startsWith("<h2>活动通知</h2>"));

        MainScreen.settle();
        TestSupport.makeMember(token);
        Intent editor = tapTemplate();
        assertEquals(EditViewActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives type "9" and the very content the preview got, so both screens are
        // given the same template.
        assertEquals("9", editor.getStringExtra("type"));
        assertEquals(preview.getStringExtra("templContent"), editor.getStringExtra("templContent"));
        // The button text is read after an idle, so the row shows its label for the new
        // membership.
        MainScreen.idle();
        assertEquals("立即使用", button());
    }

    @Test
    public void scanningAsksWithTheTipPopupThenShowsWhatWasRead() {
        TestSupport.loginUser();
        open();
        screen.click(templates, R.id.index_scan_img);

        Dialog tip = ShadowDialog.getLatestDialog();
        // Tapping scan shows a tip dialog with a non-empty explanation at the same time as the
        // camera permission request is made.
        assertTrue(tip.isShowing());
        assertFalse(((TextView) tip.findViewById(R.id.txt_permission_tip)).getText().toString().isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        assertEquals(BaseActivity.REQ_PERM_CODE, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer a permission request by itself, so the grant is recorded on
        // the shadow application and onRequestPermissionsResult is called by hand.
        screen.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        MainScreen.idle();
        assertFalse(tip.isShowing());
        Intent capture = screen.nextIntent();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());

        // The scanner's result carries result_type 1 and the text that was read, and
        // ScanResultActivity must get that text unchanged as its content extra.
        shadowOf(screen.activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "WIFI:S:home;;"));
        Intent result = screen.nextIntent();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("WIFI:S:home;;", result.getStringExtra("content"));
    }
}
