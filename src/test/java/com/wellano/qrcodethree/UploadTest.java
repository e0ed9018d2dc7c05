/*
 * Covers the four upload tiles on the home page. open signs a user in, can make that user a member
 * and grant storage, then builds MainScreen and takes page 0. A tile tap may show the upload
 * warning, then a permission dialog, then start a picker. The test answers the picker with a file,
 * after which the app checks size and usage, uploads to the backend, saves a QrcodeRecord and
 * opens ResultActivity. Tests that skip the warning set its flag to "2" before opening.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.activity.RechargeActivity;
import com.wellano.qrcodethree.activity.ResultActivity;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.config.InitAdConfig;
import com.wellano.qrcodethree.fragment.IndexFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** The picture, video, audio and file tiles of the home tab: warning, permission, picking, uploading. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private MainScreen screen;
    private IndexFragment home;

    /**
     * Runs before and after each test, so MainScreen state is cleared on both sides.
     */
    @Before
    @After
    public void reset() {
        MainScreen.reset();
    }

    private void open(boolean member, boolean storage) {
        String token = TestSupport.loginUser();
        if (member) {
            TestSupport.makeMember(token);
        }
        if (storage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        screen = new MainScreen();
        home = screen.page(0, IndexFragment.class);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Idling after the click lets any follow-up dialog or screen start appear before the next
     * check reads it.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        MainScreen.idle();
    }

    /** The file picker's answer: the file as a file:// address. */
    private void pick(Intent picker, File file) {
        shadowOf(screen.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * setLength gives the file exactly the requested size without writing data, so a file of over
     * 200 MiB takes no time to create.
     */
    private File file(String name, long size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    @Test
    public void theWarningIsAnsweredOnceThenTheStoragePermissionIsAsked() {
        open(true, false);
        screen.click(home, R.id.img_picture);
        assertTrue(message().startsWith("尊敬的用户您好"));
        assertEquals("取消", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Confirming the first warning stores "1" under app.upload.warn and leads straight to the
        // storage-permission dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", SPUtils.getInstance().getString("app.upload.warn"));
        assertEquals("权限获取", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen.activity).getLastRequestedPermission().requestedPermissions[0]);

        // On the next tap the warning shows again, now with "不再提醒" as the negative button, and
        // choosing it makes hideUploadWarn true.
        screen.click(home, R.id.img_file);
        assertEquals("不再提醒", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(InitAdConfig.hideUploadWarn());
    }

    @Test
    public void aMemberPicksAFileOfTheTileKindOthersGoToRecharge() {
        // With the flag set to "2" before the taps, each tap below leads directly to a screen with
        // no warning dialog first.
        InitAdConfig.setUploadWarnFlag("2");
        open(false, true);
        screen.click(home, R.id.img_video);
        // A signed-in non-member is sent to RechargeActivity instead of the picker.
        assertEquals(RechargeActivity.class.getName(), screen.next());

        MainScreen.settle();
        TestSupport.makeMember(ResponseUtils.getUserToken());
        // View ids are kept as strings in the pairs and parsed back. Each tile must open
        // ACTION_GET_CONTENT with its own MIME type.
        String[][] kinds = {{"" + R.id.img_picture, "image/*"}, {"" + R.id.img_video, "video/*"},
                {"" + R.id.img_audio_frequency, "audio/*"}, {"" + R.id.img_file, "*/*"}};
        for (String[] kind : kinds) {
            screen.click(home, Integer.parseInt(kind[0]));
            Intent picker = screen.nextIntent();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            assertEquals(kind[1], picker.getType());
        }
    }

    @Test
    public void aFileOver200MIsRefusedBeforeAnyUpload() throws Exception {
        InitAdConfig.setUploadWarnFlag("2");
        open(true, true);
        screen.click(home, R.id.img_file);
        // 200 * 1024 * 1024 + 1 = 209,715,201 bytes, one byte over 200 MiB, so the size check
        // rejects it.
        pick(screen.nextIntent(), file("big.bin", 200L * 1024 * 1024 + 1));
        MainScreen.idle();

        assertEquals("请选择200M以内的文件，请重新选择！", message());
        // No record was saved, which shows the refusal came before any upload.
        assertEquals(0, App.getDaoSession().getQrcodeRecordDao().count());
    }

    @Test
    public void eachUploadIsLoggedSavedAndShownWithItsLink() throws Exception {
        InitAdConfig.setUploadWarnFlag("2");
        open(true, true);
        Intent result = null;
        // a second upload gets a record of its own
        for (int i = 1; i <= 2; i++) {
            screen.click(home, R.id.img_picture);
            pick(screen.nextIntent(), file("photo" + i + ".png", 2048));
            long records = i;
            // Waiting for the count to reach i shows each pick added exactly one record before the
            // result screen is read.
            TestSupport.idleUntil(() -> App.getDaoSession().getQrcodeRecordDao().count() == records);
            result = screen.nextIntent();
        }

        // Index 1 is the second upload's record; type 10 and content containing qrcode/get/ mark a
        // stored upload link.
        QrcodeRecord record = App.getDaoSession().getQrcodeRecordDao().loadAll().get(1);
        assertEquals(10L, (long) record.getType());
        assertTrue(record.getContent(), record.getContent().contains("qrcode/get/"));
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(record.getContent(), result.getStringExtra("gen_content"));
        // The result screen gets the record's content as gen_content and its id, as a string, as
        // currentId.
        assertEquals(String.valueOf(record.getId()), result.getStringExtra("currentId"));
    }

    @Test
    public void usesPastTheLimitOfferTheRecharge() throws Exception {
        InitAdConfig.setUploadWarnFlag("2");
        // The pay switch is stored as "0" before sign-in, so the refusal below offers the
        // recharge.
        SPUtils.getInstance().put("app.pay.switch", "0");
        open(false, true);
        MainScreen.settle();
        // the app still holds a membership that the backend no longer grants
        ResponseUtils.setUserType("1");
        ResponseUtils.setExpiresDate("2099-01-01 00:00:00");
        for (int i = 1; i <= 4; i++) {
            screen.click(home, R.id.img_file);
            pick(screen.nextIntent(), file("f" + i + ".txt", 10));
            int uploads = i;
            // The first three uploads each open a screen, and the fourth is refused with a dialog
            // instead, so this account gets three uses.
            TestSupport.idleUntil(() -> uploads < 4 ? screen.next() != null
                    : dialog() != null);
        }
        assertEquals("使用次数不足,成为会员解锁此功能！", message());
        // Confirming the refusal opens RechargeActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RechargeActivity.class.getName(), screen.next());
    }
}
