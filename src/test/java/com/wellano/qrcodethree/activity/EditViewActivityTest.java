/*
 * Exercises EditViewActivity, the rich-text page editor. It covers opening from a blank intent, a
 * template or a saved record, and the toolbar and size-and-colour panel sending RE commands to the
 * page. It also covers pictures from the picker, capped at twenty, with their replace-or-delete
 * popup, and tables made or edited in EditTableViewActivity and deleted through the TableJS
 * bridge. Last comes the publish flow, from the warning dialog to the saved record or the limit
 * refusal. open() sets the activity and editor fields that every other helper reads, so it must
 * run first in each test.
 */
package com.wellano.qrcodethree.activity;

import static com.wellano.qrcodethree.activity.RichEditorPage.find;
import static com.wellano.qrcodethree.activity.RichEditorPage.typed;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.jaygoo.widget.RangeSeekBar;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.TestSupport;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.config.InitAdConfig;
import com.wellano.qrcodethree.util.richEditor.RichTemplateUtils;
import com.wellano.qrcodethree.util.richEditor.TableJSUtils;
import com.wellano.qrcodethree.view.RichEditor;
import com.zsxf.framework.request.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class EditViewActivityTest {

    /**
     * The picture markup expected for a picked path. Other tests derive variants by swapping its
     * file name or its whole path.
     */
    private static final String IMG = "<img src=\"/sdcard/a.jpg\" alt=\"dachshund\" width=\"100%\">";
    /**
     * Both fields are replaced on each open(), so after a second open the helpers act on the
     * newest activity only.
     */
    private EditViewActivity activity;
    private RichEditor editor;

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
        TestSupport.startBackend();
        // Both storage permissions are granted before any activity is built, because pick()
        // expects the picker activity to have started from the image button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickerReady();
    }

    /** The picker opens only 800 ms (real time) after it last opened: as if the user took that long. */
    private static void pickerReady() {
        // Zeroing the picker library's last click time makes the next open count as far from the
        // previous one. pick() calls this again after delivering a result, so one test can open
        // the picker several times.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(EditViewActivity.class, intent).setup().get();
        editor = activity.findViewById(R.id.rich_Editor);
        // Each new editor gets its page loaded through RichEditorPage.load before the test runs
        // scripts or reads getHtml; the returned script list is not used here.
        RichEditorPage.load(editor);
    }

    private String js() {
        // The shadow keeps only the most recent evaluated script, so each check must follow
        // directly after the single action that produced it.
        return shadowOf(editor).getLastEvaluatedJavascript();
    }

    private String click(int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns the script of the click, or the earlier one if the click evaluated nothing.
        return js();
    }

    private int icon(int id) {
        // Compares the resource the icon drawable was created from, not pixels. This is how a lit
        // icon such as R.mipmap.bold_ is told from the plain R.mipmap.bold.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String title() {
        return ((EditText) activity.findViewById(R.id.edit_name)).getText().toString();
    }

    private void pick(String path) {
        // Precondition: the last tap must have started the picker activity. The chosen file is
        // then handed straight to the static PictureSelectionConfig listener as a one-item list,
        // as the picker would return it.
        assertEquals(PictureSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        idle();
        pickerReady();
    }

    @Test
    public void opensANewPageATemplateOrASavedRecord() {
        open(new Intent());
        assertEquals("", title());
        // A blank intent leaves the title empty and the HTML unset, so getHtml is null, not an
        // empty string.
        assertNull(editor.getHtml());

        open(new Intent().putExtra("templTtile", "春游").putExtra("templContent", "<p>模板</p>"));
        assertEquals("春游", title());
        assertEquals("<p>模板</p>", editor.getHtml());

        // Among the positional constructor arguments are type 9, the HTML body and the title. The
        // checks below expect the saved record to win over the template title that is passed
        // alongside it.
        long id = App.getDaoSession().getQrcodeRecordDao().insert(new QrcodeRecord(null, "http://h/qrcode/get/abc",
                9L, null, null, null, "<p>旧</p>", "旧页", null, null, null, null, null));
        open(new Intent().putExtra("recordId", "" + id).putExtra("templTtile", "春游"));
        assertEquals("旧页", title());
        assertEquals("<p>旧</p>", editor.getHtml());
    }

    @Test
    public void formattingButtonsRunTheirCommandsAndThePageStateLightsTheirIcons() {
        open(new Intent());
        int[] ids = {R.id.button_bold, R.id.button_italic, R.id.button_underline, R.id.button_list_ul,
                R.id.button_list_ol, R.id.button_justify_left, R.id.button_justify_center,
                R.id.button_justify_right, R.id.button_rich_undo, R.id.button_rich_do};
        String[] commands = {"setBold", "setItalic", "setUnderline", "setBullets", "setNumbers",
                "setJustifyLeft", "setJustifyCenter", "setJustifyRight", "undo", "redo"};
        // ids and commands pair up by index, so a new button needs its command at the same
        // position.
        for (int i = 0; i < ids.length; i++) {
            assertEquals("javascript:RE." + commands[i] + "();", click(ids[i]));
        }
        // Feeds the WebViewClient a re-state URL the way the page reports the selection. Listed
        // states switch their icons to the underscore variants while unlisted ones stay plain, and
        // an empty list turns bold back off.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-state://bold,unorderedList,justifyCenter");
        assertEquals(R.mipmap.bold_, icon(R.id.button_bold));
        assertEquals(R.mipmap.list_ul_, icon(R.id.button_list_ul));
        assertEquals(R.mipmap.justify_center_, icon(R.id.button_justify_center));
        assertEquals(R.mipmap.italic, icon(R.id.button_italic));
        assertEquals(R.mipmap.justify_left, icon(R.id.button_justify_left));
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-state://");
        assertEquals(R.mipmap.bold, icon(R.id.button_bold));
    }

    @Test
    public void sizeAndColourPanelSetsTheTextSizeAndColour() {
        open(new Intent());
        View panel = activity.findViewById(R.id.sub_button_item);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.button_font_size);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(R.mipmap.font_size_, icon(R.id.button_font_size));

        ((RangeSeekBar) activity.findViewById(R.id.text_size_bar)).setProgress(24);
        // Moving the size bar to 24 must send "24px" at once, before any confirm.
        assertEquals("javascript:RE.setBaseFontSize('24px');", js());
        ((RecyclerView) activity.findViewById(R.id.font_color_rec)).getChildAt(2).findViewById(R.id.font_color_item).performClick();
        // Tapping the swatch at adapter child index 2 must send #E53935 right away. This relies on
        // the colour list having laid out at least three children.
        assertEquals("javascript:RE.setTextColor('#E53935');", js());
        // Confirm sends the chosen colour again, hides the panel and restores the plain size icon.
        assertEquals("javascript:RE.setTextColor('#E53935');", click(R.id.color_button_confirm));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(R.mipmap.font_size, icon(R.id.button_font_size));
    }

    @Test
    public void insertsAPictureFromThePickerUpToTwenty() {
        open(new Intent());
        click(R.id.button_image);
        pick("/sdcard/a.jpg");
        // One pick inserts an img tag for that path followed by <br>.
        assertEquals("javascript:RE.insertHTML('" + IMG + "<br>');", js());

        // With 19 pictures already on the page the picker still opens. With 20 a toast appears and
        // no activity starts, so twenty is the total cap.
        typed(editor, String.join("", Collections.nCopies(19, IMG + "<br>")));
        click(R.id.button_image);
        pick("/sdcard/b.jpg");
        typed(editor, String.join("", Collections.nCopies(20, IMG + "<br>")));
        click(R.id.button_image);
        assertEquals("最多添加20张照片~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Calls the ImageJS bridge as the page would when a picture is tapped, then returns the
     * content of the popup that must now be showing.
     */
    private View tapPicture(String src) {
        ((RichEditor) shadowOf(editor).getJavascriptInterface("ImageJS")).onImageClick(src);
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void picturePopupReplacesOrDeletesTheTappedPicture() {
        open(new Intent());
        String imgB = IMG.replace("a.jpg", "b.jpg");
        typed(editor, "<p>x</p>" + IMG + "<br>" + imgB + "<br>");
        // Delete removes only the tapped img with its trailing <br>, keeps the other picture and
        // the text, and closes the popup.
        tapPicture("/sdcard/a.jpg").findViewById(R.id.linear_delete_pic).performClick();
        assertEquals("<p>x</p>" + imgB + "<br>", editor.getHtml());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Replace opens the picker, and the picked file takes the tapped picture's place: b.jpg
        // becomes c.jpg in the same spot.
        tapPicture("/sdcard/b.jpg").findViewById(R.id.linear_editor).performClick();
        idle();
        pick("/sdcard/c.jpg");
        assertEquals("<p>x</p>" + IMG.replace("a.jpg", "c.jpg") + "<br>", editor.getHtml());
    }

    /** The table editor the editor started gets html typed and answers. */
    private void tableEditorAnswers(String expectedTable, String expectedType, String html) {
        // The editor must have started the table screen with request code 1, passing the table
        // HTML and a type. Here "0" comes with the stock template and "1" with a tapped table.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(expectedTable, started.intent.getStringExtra("currentTable"));
        assertEquals(expectedType, started.intent.getStringExtra("currentType"));
        EditTableViewActivity table = Robolectric.buildActivity(EditTableViewActivity.class, started.intent).setup().get();
        typed(table.findViewById(R.id.rich_Editor), html);
        table.findViewById(R.id.txt_finish).performClick();
        // The result code and intent that the table screen set on finish are handed back to the
        // editor as its activity result.
        shadowOf(activity).receiveResult(started.intent, shadowOf(table).getResultCode(), shadowOf(table).getResultIntent());
        idle();
    }

    /**
     * Calls the TableJS bridge with a table's inner HTML and its wrapper id, as a tap on the page
     * would. It then picks the dialog item with the given text, which is either edit or delete.
     */
    private void tapTable(String inner, String id, String action) {
        ((TableJSUtils) shadowOf(editor).getJavascriptInterface("TableJS")).getTableHtml(inner, id);
        idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action).performClick();
        idle();
    }

    @Test
    public void tableIsInsertedEditedByItsIdAndDeleted() {
        open(new Intent());
        click(R.id.button_form);
        String made = "<div id=\"table_1\"><table><tbody><tr><td>新</td></tr></tbody></table></div>";
        tableEditorAnswers(RichTemplateUtils.table_1, "0", made);
        // The inserted wrapper gets its own numbered id, so the pattern accepts table_ followed by
        // any digits.
        assertTrue(js(), js().matches("javascript:RE.insertHTML\\('" + made.replace("table_1", "table_\\d+") + "<br>'\\);"));

        String old = "<table><tbody><tr><td>旧</td></tr></tbody></table>";
        typed(editor, "<p>a</p><div id=\"t7\">" + old + "</div><p>b</p>");
        tapTable(old, "t7", "编辑表格");
        tableEditorAnswers(old, "1", old.replace("旧", "改"));
        // Whitespace is stripped so the page's formatting doesn't matter. An edit must keep the
        // wrapper id t7 and the paragraphs on either side.
        String html = editor.getHtml().replaceAll("\\s", "");
        assertTrue(html, html.contains("<p>a</p><divid=\"t7\">" + old.replace("旧", "改") + "</div><p>b</p>"));

        tapTable(old, "t7", "删除表格");
        // Delete uses loadUrl, not evaluateJavascript, and calls the page's deleteTable with the
        // wrapper id.
        assertEquals("javascript:deleteTable('t7')", shadowOf(editor).getLastLoadedUrl());
    }

    /** Taps 发布; the warning dialog it showed, or null. */
    private AlertDialog publish() {
        // Only dialogs shown after this tap are searched, so a warning from an earlier publish
        // can't match. A null result means this tap showed no warning.
        int before = ShadowDialog.getShownDialogs().size();
        click(R.id.txt_publish);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog d : shown.subList(before, shown.size())) {
            if (shadowOf((AlertDialog) d).getMessage().toString().startsWith("尊敬的用户您好")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private AlertDialog waitForDialog(String message) {
        // Both the dialog type and its exact message must match before the wait ends.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message.contentEquals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private boolean shows(String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static void press(AlertDialog dialog, int which, String text) {
        assertEquals(text, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        idle();
    }

    /** Not signed in, so every limit check answers 1001 "请先登录". */
    @Test
    public void warningComesFirstThenOffersNotToRemindAgainAndOtherCodesShowTheServersMessage() {
        open(new Intent());
        typed(editor, "<p>hi</p>");
        // Cancel on the first warning stops the publish: the first-time flag stays set and no
        // progress text appears.
        press(publish(), DialogInterface.BUTTON_NEGATIVE, "取消");
        assertTrue(InitAdConfig.fisrtShowUploadWarn());
        assertFalse(shows("处理中..."));

        // Acknowledging clears the first-time flag and lets the publish reach the limit check,
        // whose server message is then shown.
        press(publish(), DialogInterface.BUTTON_POSITIVE, "我知道了");
        assertFalse(InitAdConfig.fisrtShowUploadWarn());
        waitForDialog("请先登录");

        // On later publishes the negative button reads "不再提醒". Pressing it sets the hide flag, so
        // the next publish shows no warning and goes straight to the check.
        press(publish(), DialogInterface.BUTTON_NEGATIVE, "不再提醒");
        assertTrue(InitAdConfig.hideUploadWarn());
        assertNull(publish());
        waitForDialog("请先登录");
    }

    @Test
    public void emptyContentIsNotPublished() {
        // Each test that publishes without pressing the warning sets this flag before opening.
        InitAdConfig.setUploadWarnFlag("2");
        open(new Intent());
        publish();
        // Nothing was typed, so the publish stops at the empty-content message.
        assertTrue(shows("内容不能为空..."));
    }

    @Test
    public void codeZeroUploadsThePicturesSavesTheRecordAndOpensTheResult() throws Exception {
        TestSupport.loginUser();
        InitAdConfig.setUploadWarnFlag("2");
        File picture = new File(App.getInstance().getCacheDir(), "dog.png");
        // The picture only needs to exist as a file; its three bytes are arbitrary.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        open(new Intent());
        // a link that no provider answers comes before the picture
        String mail = "<p><a href=\"mailto:hi@example.com\">hi</a></p>";
        // The local file path replaces IMG's sample path, so the upload must swap it for a server
        // link.
        typed(editor, mail + IMG.replace("/sdcard/a.jpg", picture.getPath()) + "<br>");
        ((EditText) activity.findViewById(R.id.edit_name)).setText("小狗");
        publish();
        // A successful publish finishes the editor, which is the signal to go on.
        TestSupport.idleUntil(activity::isFinishing);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        String link = result.getStringExtra("gen_content");
        // The record id comes back as a string extra and is parsed before loading.
        QrcodeRecord record = App.getDaoSession().getQrcodeRecordDao().load(Long.valueOf(result.getStringExtra("recordId")));
        assertEquals(Long.valueOf(9), record.getType());
        assertEquals(link, record.getContent());
        assertEquals("小狗", record.getTitle());
        String html = record.getHtmlContent();
        // Only the img src changes, from the local path to an http link ending in
        // /file/<digits>.png. The mailto paragraph before it is kept as it was.
        assertTrue(html, html.matches(mail + IMG.replace("/sdcard/a.jpg", "http://[^\"]+/file/\\d+\\.png") + "<br>"));
        // Fetching the code link returns exactly the stored HTML, so the page behind the code
        // serves the published body.
        assertEquals(html, BaseRequest.client().newCall(new Request.Builder().url(link).build()).execute().body().string());
    }

    @Test
    public void usedUpLimitIsRefusedOrOffersMembershipWhenPaymentIsOn() throws Exception {
        String token = TestSupport.loginUser();
        // Three logged uploads use up this user's allowance, so the next publish is refused with
        // "使用次数不足".
        for (int i = 0; i < 3; i++) {
            BaseRequest.postNow("upload/log", Collections.singletonMap("token", token));
        }
        InitAdConfig.setUploadWarnFlag("2");
        open(new Intent());
        typed(editor, "<p>hi</p>");
        publish();
        TestSupport.idleUntil(() -> shows("使用次数不足"));

        // payment on: only a member passes the publish button; this one's membership has ended on the
        // server since the app last stored it
        SPUtils.getInstance().put("app.pay.switch", "0");
        // The stored user type and far-future expiry make the app treat the user as a member, so
        // the tap reaches the server check.
        ResponseUtils.setUserType("1");
        ResponseUtils.setExpiresDate("2999-01-01 00:00:00");
        publish();
        // Declining closes the offer without starting the progress text; the second publish
        // accepts and must open RechargeActivity.
        press(waitForDialog("使用次数不足,成为会员解锁此功能！"), DialogInterface.BUTTON_NEGATIVE, "不用了");
        assertFalse(shows("处理中..."));
        publish();
        press(waitForDialog("使用次数不足,成为会员解锁此功能！"), DialogInterface.BUTTON_POSITIVE, "立即充值");
        assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
