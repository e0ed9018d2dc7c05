/*
 * Tests the two result screens, ResultActivity and GenerateResultActivity, each opened with the
 * same content C. It checks that the code image decodes back to C, and covers the template or
 * gallery background, the remark kept on a record, the beautify style, a logo that passes through
 * a crop, and saving and sharing through MediaStore. It also checks that the paid features send
 * users to recharge until they are members. Native graphics mode gives the bitmaps real pixels for
 * decoding and colour checks. Preferences are cleared first, so the payment switch and membership
 * start unset.
 */
package com.wellano.qrcodethree.activity;

import static com.wellano.qrcodethree.activity.GenerateActivityTest.click;
import static com.wellano.qrcodethree.activity.GenerateActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.TestSupport;
import com.wellano.qrcodethree.dao.QrcodeRecordDao;
import com.wellano.qrcodethree.util.orcode.QRCodeTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateResultActivityTest {
    /**
     * A URL followed by non-ASCII text; every decode below must return all of it.
     */
    private static final String C = "https://example.com/qrcode/get/7 你好";

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Every screen opened here gets C as gen_content on top of the caller's extras.
        return Robolectric.buildActivity(screen, intent.putExtra("gen_content", C)).setup().get();
    }

    private static Bitmap shown(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // Null when the view holds no drawable or a non-bitmap one, which lets the polls below
        // treat null as not loaded yet.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Writes a 60x60 PNG of one solid colour to the cache dir, named after the colour int, and
     * returns its file URI. Pixel (1,1) of any decode of it is that colour.
     */
    private static Uri picture(int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png");
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void showsTheCodeTheTextAndTheTemplateBackground() throws Exception {
        ResultActivity plain = open(ResultActivity.class, new Intent());
        assertEquals(C, ((TextView) plain.findViewById(R.id.txt_content)).getText().toString());
        assertEquals(C, QRCodeTest.decode(shown(plain, R.id.result_img)));
        // Without a template the background view stays empty.
        assertNull(((ImageView) plain.findViewById(R.id.gen_bg_img)).getDrawable());

        GenerateResultActivity templ = open(GenerateResultActivity.class, new Intent().putExtra("templUrl", picture(Color.RED).toString()));
        // The template background is polled for until a bitmap shows; the pixel is read only after
        // that.
        TestSupport.idleUntil(() -> shown(templ, R.id.gen_bg_img) != null);
        assertEquals(Color.RED, shown(templ, R.id.gen_bg_img).getPixel(1, 1));
    }

    @Test
    public void theRemarkIsKeptOnTheRecordUnderEitherIdName() {
        QrcodeRecordDao dao = App.getDaoSession().getQrcodeRecordDao();
        QrcodeRecord r = new QrcodeRecord();
        r.setContent(C);
        r.setRemark("旧备注");
        long id = dao.insert(r);
        // the history sends the id as "recordId"
        GenerateResultActivity a = open(GenerateResultActivity.class, new Intent().putExtra("recordId", "" + id));
        TextView remark = a.findViewById(R.id.get_text_beizhu);
        assertEquals(View.VISIBLE, remark.getVisibility());
        assertEquals("旧备注", remark.getText().toString());

        click(a, R.id.remove_text_btn);
        // The dialog's input is found by its prefilled old remark. Confirm must update both the
        // label and the stored record.
        EditText input = (EditText) withText(dialog(), "旧备注");
        input.setText("新备注");
        withText(dialog(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新备注", remark.getText().toString());
        // The session is cleared so load reads the remark from the database.
        App.getDaoSession().clear();
        assertEquals("新备注", dao.load(id).getRemark());
        // the maker sends it as "currentId"
        ResultActivity again = open(ResultActivity.class, new Intent().putExtra("currentId", "" + id));
        assertEquals("新备注", ((TextView) again.findViewById(R.id.get_text_beizhu)).getText().toString());
    }

    @Test
    public void theBeautifyDialogPutsTheChosenStyleInPlace() throws Exception {
        ResultActivity a = open(ResultActivity.class, new Intent());
        click(a, R.id.remove_beautiful_btn);
        // Style qrcode6 must produce a code 500 pixels wide that still decodes to C.
        dialog().findViewById(R.id.qrcode6).performClick();
        Bitmap styled = shown(a, R.id.result_img);
        assertEquals(500, styled.getWidth());
        assertEquals(C, QRCodeTest.decode(styled));
    }

    @Test
    public void aBackgroundOrACroppedLogoComesFromTheGalleryAndTheLogoGoes() throws Exception {
        ResultActivity a = open(ResultActivity.class, new Intent());
        ShadowActivity sa = shadowOf(a);
        click(a, R.id.remove_bg_btn);
        dialog().findViewById(R.id.bg_album).performClick();
        // The background picker asks GET_CONTENT for any image type, and the blue file is its
        // answer.
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(Color.BLUE)));
        TestSupport.idleUntil(() -> shown(a, R.id.gen_bg_img) != null);
        assertEquals(Color.BLUE, shown(a, R.id.gen_bg_img).getPixel(1, 1));

        click(a, R.id.replace_logo_btn);
        pick = sa.getNextStartedActivityForResult();
        Uri logo = picture(Color.GREEN);
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(logo));
        // A picked logo is not used directly: a CROP intent for that URI follows, and only the
        // bitmap in its "data" extra becomes the logo.
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(logo, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.MAGENTA);
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestSupport.idleUntil(() -> shown(a, R.id.logo_img) != null && shown(a, R.id.logo_img).getPixel(1, 1) == Color.MAGENTA);

        click(a, R.id.remove_logo_btn);
        // Removing the logo hides the whole logo row.
        assertEquals(View.GONE, a.findViewById(R.id.logo_item).getVisibility());
    }

    @Test
    public void saveWritesTheWholeResultAsAJpegThroughMediaStore() {
        ResultActivity a = open(ResultActivity.class, new Intent());
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0); // the insert answers ".../1"
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG the screen writes to the inserted row's URI is captured in this stream.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), jpeg);
        click(a, R.id.gen_save);
        assertNotNull(withText(a.getWindow().getDecorView(), "保存成功"));
        ContentValues v = resolver.getInsertStatements().get(0).getContentValues();
        // The insert must name a .jpg file under DCIM/.
        assertTrue(v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"));
        assertEquals("DCIM/", v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        View layout = a.findViewById(R.id.gen_layout_result);
        // The saved image matches the result layout's size, so the whole layout is captured, and
        // the code in it still decodes.
        assertEquals(layout.getWidth(), saved.getWidth());
        assertEquals(layout.getHeight(), saved.getHeight());
        assertEquals(C, CodeUtils.decode(saved));
    }

    @Test
    public void shareHandsTheContentAndTheLayoutAsItIsNowToTheShareSheet() {
        ResultActivity a = open(ResultActivity.class, new Intent());
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        // Output streams are registered for rows 1 and 2, since up to two inserts happen.
        for (int i = 1; i <= 2; i++) {
            resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i), new ByteArrayOutputStream());
        }
        click(a, R.id.gen_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent whose text is C.
        assertEquals(C, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // the saved picture goes again while the layout stays; a new style is saved anew
        click(a, R.id.gen_share);
        assertEquals(1, resolver.getInsertStatements().size());
        click(a, R.id.remove_beautiful_btn);
        dialog().findViewById(R.id.qrcode6).performClick();
        click(a, R.id.gen_share);
        // Changing the style alters the layout, so the next share inserts a new picture.
        assertEquals(2, resolver.getInsertStatements().size());
    }

    @Test
    public void paidFeaturesOpenRechargeForNonMembersWhenPaymentIsOnAndRunForMembers() {
        // With the payment switch at "0" and no member, each paid button and each of the three
        // more-menu items must open RechargeActivity.
        SPUtils.getInstance().put("app.pay.switch", "0");
        ResultActivity a = open(ResultActivity.class, new Intent());
        for (int id : new int[]{R.id.gen_camera_btn, R.id.remove_beautiful_btn, R.id.remove_logo_btn, R.id.remove_text_btn}) {
            click(a, id);
            assertEquals(RechargeActivity.class.getName(), opened(a));
        }
        for (String item : new String[]{"更换背景", "去除LOGO", "更换LOGO"}) {
            click(a, R.id.gen_more_btn);
            withText(dialog(), item).performClick();
            assertEquals(RechargeActivity.class.getName(), opened(a));
        }
        // The logo row is still visible, so the refused remove did nothing.
        assertEquals(View.VISIBLE, a.findViewById(R.id.logo_item).getVisibility());

        // Only now is there a backend and a member login. The camera button then opens a
        // GET_CONTENT picker and remove logo hides the row.
        TestSupport.startBackend();
        TestSupport.makeMember(TestSupport.loginUser());
        click(a, R.id.gen_camera_btn);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).getNextStartedActivity().getAction());
        click(a, R.id.remove_logo_btn);
        assertEquals(View.GONE, a.findViewById(R.id.logo_item).getVisibility());
    }
}
