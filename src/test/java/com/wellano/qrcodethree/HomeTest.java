/*
 * Robolectric tests that open MainActivity through MainScreen, select tab 0 to reach the
 * IndexFragment, and then drive it with clicks, checking the Intents it starts. Each test logs in
 * or inserts records before calling open, so the page is built with that state already in place.
 * tap and tapRow idle the main looper after each click, so the started Intent is queued before it
 * is read. MainScreen.reset runs around every test, so a session set by TestSupport.loginUser
 * never carries into the next one.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.activity.EditViewActivity;
import com.wellano.qrcodethree.activity.GenerateActivity;
import com.wellano.qrcodethree.activity.HistoryActivity;
import com.wellano.qrcodethree.activity.ResultActivity;
import com.wellano.qrcodethree.activity.ScanResultActivity;
import com.wellano.qrcodethree.fragment.IndexFragment;
import com.zsxf.framework.ui.LoginBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

/** The home tab (IndexFragment): its tiles, the template and history lists, and scanning. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainScreen screen;
    private IndexFragment home;

    /**
     * Runs on both sides of each test, so neither an earlier test's session nor its late responses
     * reach this one.
     */
    @Before
    @After
    public void reset() {
        MainScreen.reset();
    }

    private void open() {
        screen = new MainScreen();
        // page clicks tab 0 in the bottom bar and looks through the activity's fragments for an
        // IndexFragment, failing with AssertionError if there is none.
        home = screen.page(0, IndexFragment.class);
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent it returns, so each tap checks only
     * its own click; the result is null when the click started nothing.
     */
    private Intent tap(int id) {
        screen.click(home, id);
        return screen.nextIntent();
    }

    /** Waits for the list to show n rows and taps the view id of the row's item. */
    private void tapRow(int list, int n, int row, int id) {
        RecyclerView view = home.requireView().findViewById(list);
        // Both counts must reach n, because the adapter can hold the items before the RecyclerView
        // has laid out child views, and getChildAt needs those views.
        TestSupport.idleUntil(() -> view.getAdapter().getItemCount() == n && view.getChildCount() == n);
        // getChildAt indexes laid-out children, which matches the adapter position here because
        // all n rows are on screen.
        view.getChildAt(row).findViewById(id).performClick();
        MainScreen.idle();
    }

    @Test
    public void everyTileAsksAGuestToLogInFirst() {
        open();
        // After reset no one is logged in, so each of these six views, including history_more and
        // the scan button, sends the guest to the login screen.
        for (int id : new int[]{R.id.img_text, R.id.img_wifi, R.id.img_video, R.id.image_text, R.id.history_more, R.id.index_scan_img}) {
            assertEquals(LoginBaseActivity.class.getName(), tap(id).getComponent().getClassName());
        }
    }

    @Test
    public void theTilesOpenTheirScreens() {
        TestSupport.loginUser();
        open();
        // Each entry holds the view id, the expected title extra and the expected type extra; the
        // four tiles send the types "0" to "3" as strings.
        Object[][] kinds = {{R.id.img_text, "文本", "0"}, {R.id.img_wifi, "wifi", "1"}, {R.id.img_card, "名片", "2"}, {R.id.img_website, "网址", "3"}};
        for (Object[] kind : kinds) {
            Intent intent = tap((Integer) kind[0]);
            assertEquals(GenerateActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(kind[1], intent.getStringExtra("title"));
            assertEquals(kind[2], intent.getStringExtra("type"));
        }
        // The editor tile sends type "9"; gen_submit and history_more are checked only for the
        // screen they open.
        Intent editor = tap(R.id.image_text);
        assertEquals(EditViewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("9", editor.getStringExtra("type"));
        assertEquals(GenerateActivity.class.getName(), tap(R.id.gen_submit).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), tap(R.id.history_more).getComponent().getClassName());
    }

    @Test
    public void aTemplateOpensGenerateWithTheTemplate() {
        TestSupport.loginUser();
        open();
        // Waits for 3 templates and taps the second one (row 1); the assertions below pin that
        // template's type, content and image.
        tapRow(R.id.index_templet_rec_view, 3, 1, R.id.templet_item_container);

        Intent intent = screen.nextIntent();
        assertEquals(GenerateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getStringExtra("type"));
        assertEquals("扫码了解更多", intent.getStringExtra("content"));
        // Only the end of templUrl is checked, so the host the backend runs on does not matter.
        assertEquals(true, intent.getStringExtra("templUrl").endsWith("img/90b4e0.png"));
    }

    @Test
    public void theHistoryShowsTheRecordsAndOpensTheirResult() {
        QrcodeRecord record = new QrcodeRecord();
        record.setContent("hello history");
        record.setType(0L);
        record.setCreateDate(new Date());
        // The greenDAO insert returns the new row id, and the result screen must receive it as the
        // string extra recordId.
        long id = App.getDaoSession().getQrcodeRecordDao().insert(record);
        TestSupport.loginUser();
        open();
        tapRow(R.id.history_rec_view, 1, 0, R.id.make_record_content);

        // data_message shown and no_message gone means the page switched to its list state once a
        // record exists.
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.data_message).getVisibility());
        assertEquals(View.GONE, home.requireView().findViewById(R.id.no_message).getVisibility());
        Intent intent = screen.nextIntent();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hello history", intent.getStringExtra("gen_content"));
        assertEquals(String.valueOf(id), intent.getStringExtra("recordId"));
    }

    @Test
    public void scanningAsksForTheCameraAndShowsWhatWasRead() {
        TestSupport.loginUser();
        open();
        // Without the camera permission the click shows a dialog instead of starting a screen, so
        // no Intent is queued.
        assertNull(tap(R.id.index_scan_img));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限获取", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();

        // The positive button makes the activity request the permission; the request is read back
        // so the reply can carry its own request code.
        ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Granting on the application shadow makes later permission checks pass, and
        // onRequestPermissionsResult delivers the answer to the activity.
        shadowOf(home.requireActivity().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        MainScreen.idle();

        Intent capture = screen.nextIntent();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // receiveResult hands the capture result back as if CaptureActivity had returned;
        // result_type 1 with result_string leads to ScanResultActivity, which carries the read
        // text as content.
        shadowOf(screen.activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "https://example.org/q"));
        Intent result = screen.nextIntent();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("https://example.org/q", result.getStringExtra("content"));
    }
}
