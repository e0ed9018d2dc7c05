/*
 * Runs HistoryActivity under Robolectric against a backend that TestSupport starts before each
 * test. Each test puts records straight into the greenDAO table, opens the screen and drives it by
 * clicking views. The main looper is advanced between clicks so posted work and dialogs can
 * settle. Dialogs are found through ShadowDialog and their views by their text. Screens opened
 * from the history are checked through the intents the activity started. Scan counts come from
 * real uploads through RequestUpload: the upload helper fetches each returned requestNo a set
 * number of times, and the rows must show those counts.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.activity.EditViewActivity;
import com.wellano.qrcodethree.activity.GenerateActivity;
import com.wellano.qrcodethree.activity.GenerateResultActivity;
import com.wellano.qrcodethree.activity.HistoryActivity;
import com.wellano.qrcodethree.activity.ResultActivity;
import com.wellano.qrcodethree.activity.WebViewActivity;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.dao.QrcodeRecordDao;
import com.wellano.qrcodethree.util.DateUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUploadLogBean;
import com.zsxf.framework.request.BaseRequest;
import com.zsxf.framework.request.RequestUpload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Date;

import okhttp3.Call;

/** The history screen: its list, the record menu and the visit counts from the backend. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private QrcodeRecordDao dao;

    @Before
    public void setUp() {
        // Each test starts logged out. Tests that need scan counts log in through
        // TestSupport.loginUser and pass the returned token to the upload.
        TestSupport.startBackend();
        ResponseUtils.loginOut();
        dao = App.getDaoSession().getQrcodeRecordDao();
    }

    /**
     * The id is null so insert assigns the key. Both dates equal time, which sets the row's place
     * in the newest-first list. The template, HTML, remark and param columns are null, and the key
     * is returned.
     */
    private long save(String content, long type, long time, String title, String requestNo) {
        return dao.insert(new QrcodeRecord(null, content, type, new Date(time), new Date(time), null, null,
                title, requestNo, null, null, null, null));
    }

    /** An upload of the logged-in user, fetched scans times; its requestNo. */
    private static String upload(String token, int scans) throws Exception {
        ReqUploadLogBean bean = new ReqUploadLogBean();
        bean.setAppId("qrcode3");
        bean.setToken(token);
        bean.setUrl("<p>page</p>");
        // The anonymous callback can only write to an effectively final variable, so the requestNo
        // is passed out through a one-element array.
        String[] no = new String[1];
        RequestUpload.saveLog(bean, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed upload throws inside the callback, which fails the test instead of
                // leaving the wait below to run on.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(String s, int id) {
                // The response body is JSON, and the requestNo is read from its data object.
                no[0] = new Gson().fromJson(s, JsonObject.class).getAsJsonObject("data").get("requestNo").getAsString();
            }
        });
        // The response arrives asynchronously, so the helper waits until the callback has stored
        // the number. With scans set to 0 it makes no fetch, which leaves a record whose count is
        // zero.
        TestSupport.idleUntil(() -> no[0] != null);
        for (int i = 0; i < scans; i++) {
            fetch(no[0]);
        }
        return no[0];
    }

    /** The HTTP status of the backend's page for the requestNo (a fetch counts as a scan). */
    private static int fetch(String requestNo) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BaseRequest.serverUrl() + "qrcode/get/" + requestNo).openConnection();
            // HttpURLConnection reports an error status such as 404 as a return value, so only I/O
            // failures reach the catch and become test failures.
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // idleFor moves the main looper's clock forward 100 ms and runs every task due in that
        // time, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static HistoryActivity open() {
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        idle();
        return activity;
    }

    private static RecyclerView list(HistoryActivity a) {
        return a.findViewById(R.id.history_rec_view);
    }

    private static View row(HistoryActivity a, int position) {
        // findViewByPosition returns null for a row that has not been laid out, so the list
        // scrolls to it and lets the layout run first.
        list(a).scrollToPosition(position);
        idle();
        return list(a).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row's menu and picks the entry. */
    private static void menu(HistoryActivity a, int position, String entry) {
        // The menu dialog is opened by the row's make_record_del view.
        row(a, position).findViewById(R.id.make_record_del).performClick();
        idle();
        click(entry);
    }

    /** Clicks the view showing text in the latest dialog. */
    private static void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The lookup returns null for a missing entry, which ends the test with a
        // NullPointerException. performClick returns false when the view has no click listener, so
        // the assertion also fails on text that is shown but cannot be clicked.
        assertTrue(find(dialog.getWindow().getDecorView(), text).performClick());
        idle();
    }

    private static View find(View v, String text) {
        // The search is depth-first in child order and returns the first TextView whose full text
        // matches exactly. EditText is a TextView, so input fields match too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent next(HistoryActivity a) {
        // Each call removes the intent it returns from the shadow's queue, so every test reads the
        // intents in the order the activity started them.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void historyListsRecordsNewestFirstWithCountsAndTapOpensTheResult() throws Exception {
        String no = upload(TestSupport.loginUser(), 2);
        save("old text", 0, 1000, null, null);
        // This record is the newest (5000), so it is row 0. It carries a title and the requestNo
        // that was fetched twice. The remark is added afterwards because save always writes a null
        // remark.
        long id = save("https://example.com/a", 3, 5000, "site", no);
        QrcodeRecord record = dao.load(id);
        record.setRemark("mine");
        dao.update(record);

        HistoryActivity a = open();
        // The rows are read only after the adapter holds both records.
        TestSupport.idleUntil(() -> list(a).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.data_message).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.no_message).getVisibility());
        View first = row(a, 0);
        assertEquals("网址", text(first, R.id.make_record_type));
        // The row text puts the title and then the remark, each in brackets, before the content.
        // The second row has neither, so it shows the bare content.
        assertEquals("[site][mine]https://example.com/a", text(first, R.id.make_record_text));
        assertEquals(DateUtils.dataToString(new Date(5000), "yyyy-MM-dd HH:mm"), text(first, R.id.make_record_time));
        assertEquals("已扫描次数:2", text(first, R.id.make_scan_text));
        assertEquals("免费扫描次数：100", text(first, R.id.make_max_text));
        View second = row(a, 1);
        assertEquals("文本", text(second, R.id.make_record_type));
        assertEquals("old text", text(second, R.id.make_record_text));
        // A record with no requestNo gets an empty scan label, not a zero count.
        assertEquals("", text(second, R.id.make_scan_text));

        first.findViewById(R.id.make_record_content).performClick();
        Intent intent = next(a);
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/a", intent.getStringExtra("gen_content"));
        assertEquals(String.valueOf(id), intent.getStringExtra("recordId"));
    }

    @Test
    public void withNoRecordsTheEmptyViewStays() {
        HistoryActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_message).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.data_message).getVisibility());
        assertEquals(0, list(a).getAdapter().getItemCount());
    }

    /** Each link form gives the request number; index 0 does not count; counts go to their own record. */
    @Test
    public void requestNumberIsReadFromEachLinkFormAndCountsMatchTheirRecord() throws Exception {
        String token = TestSupport.loginUser();
        // Three uploads fetched 2, 1 and 0 times. Each of the first three records holds one
        // requestNo in a different link form, and their times put them in that order in the list.
        String a1 = upload(token, 2), b1 = upload(token, 1), c1 = upload(token, 0);
        save(BaseRequest.serverUrl() + "qrcode/get/" + a1, 3, 4000, null, null);
        save("https://h.example/page?code=" + b1, 3, 3000, null, null);
        save("https://h.example/qrcode/" + c1, 3, 2000, null, null);
        // Here the qrcode/ segment starts the content at index 0. Although a1 was fetched twice,
        // the fourth row expects no count, so this position gives no request number.
        save("qrcode/" + a1, 0, 1000, null, null);

        HistoryActivity a = open();
        TestSupport.idleUntil(() -> list(a).getAdapter().getItemCount() == 4);
        // For c1 the zero count is still shown, unlike the last row, which has no request number
        // at all.
        String[] scans = {"已扫描次数:2", "已扫描次数:1", "已扫描次数:0", ""};
        for (int i = 0; i < 4; i++) {
            assertEquals(scans[i], text(row(a, i), R.id.make_scan_text));
            // The free-scan limit appears only on rows that show a count.
            assertEquals(i < 3 ? "免费扫描次数：100" : "", text(row(a, i), R.id.make_max_text));
        }
    }

    @Test
    public void deleteRemovesTheRowTheRecordAndFlagsTheBackend() throws Exception {
        String no = upload(TestSupport.loginUser(), 0);
        save("keep", 0, 1000, null, null);
        long id = save("gone", 0, 2000, null, no);
        HistoryActivity a = open();
        TestSupport.idleUntil(() -> list(a).getAdapter().getItemCount() == 2);

        menu(a, 0, "删除记录");
        click("确定");
        // The row leaves the adapter as soon as the deletion is confirmed.
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("keep", text(row(a, 0), R.id.make_record_text));
        assertNull(dao.load(id));
        // The backend flag can be seen from outside: the requestNo's page begins answering 404.
        TestSupport.idleUntil(() -> fetch(no) == 404);
        // After the removal, a tap on row 0 opens the remaining record, so the tap handler does
        // not use a position left over from before the delete.
        row(a, 0).findViewById(R.id.make_record_content).performClick();
        assertEquals("keep", next(a).getStringExtra("gen_content"));
    }

    @Test
    public void deleteConfirmedAfterTheListChangedRemovesTheChosenRecord() {
        long chosen = save("chosen", 0, 1000, null, null);
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity a = screen.get();
        idle();
        menu(a, 0, "删除记录");
        // a newer record comes first when the history reloads on its return
        long newer = save("newer", 0, 2000, null, null);
        // Pausing and resuming reloads the history, and the next assertion shows the newer record
        // has moved into row 0 while the delete dialog is still open.
        screen.pause().resume();
        idle();
        assertEquals("newer", text(row(a, 0), R.id.make_record_text));

        // The confirm dialog opened before the reload is still the latest one. The assertions
        // after the click show it deletes the record that was chosen, not whatever now sits at row
        // 0.
        click("确定");
        assertNull(dao.load(chosen));
        assertNotNull(dao.load(newer));
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("newer", text(row(a, 0), R.id.make_record_text));
    }

    @Test
    public void editOpensTheEditorForRichTextAndTheGeneratorForOthers() {
        // The rich-text record is newer than the web address, so it is row 0.
        long rich = save("<p>x</p>", 9, 2000, null, null);
        long site = save("https://example.com", 3, 1000, null, null);
        HistoryActivity a = open();

        menu(a, 0, "修改内容");
        Intent editor = next(a);
        assertEquals(EditViewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(String.valueOf(rich), editor.getStringExtra("recordId"));
        menu(a, 1, "修改内容");
        Intent generator = next(a);
        assertEquals(GenerateActivity.class.getName(), generator.getComponent().getClassName());
        // The type reaches the generator as the string "3", together with the same label that the
        // row shows for type 3.
        assertEquals("3", generator.getStringExtra("type"));
        assertEquals("网址", generator.getStringExtra("title"));
        assertEquals("https://example.com", generator.getStringExtra("content"));
        assertEquals(String.valueOf(site), generator.getStringExtra("recordId"));
    }

    @Test
    public void viewOpensTheResultPageAndATemplateTheStyledOne() {
        QrcodeRecord templ = dao.load(save("hello", 0, 2000, null, null));
        // A non-null template image is what makes the row show the template label and send the
        // view entry to GenerateResultActivity.
        templ.setTemplImg("https://example.com/t.png");
        dao.update(templ);
        long plain = save("plain", 0, 1000, null, null);
        HistoryActivity a = open();

        menu(a, 0, "查看内容");
        Intent styled = next(a);
        assertEquals(GenerateResultActivity.class.getName(), styled.getComponent().getClassName());
        assertEquals("https://example.com/t.png", styled.getStringExtra("templUrl"));
        assertEquals("模板", text(row(a, 0), R.id.make_record_type));
        menu(a, 1, "查看内容");
        Intent result = next(a);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("plain", result.getStringExtra("gen_content"));
        assertEquals(String.valueOf(plain), result.getStringExtra("recordId"));
    }

    @Test
    public void renameSavesTheTitle() {
        long id = save("hello", 0, 1000, "old", null);
        HistoryActivity a = open();

        menu(a, 0, "记录改名");
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "old")).setText("new name");
        click("确定");
        // The session is cleared so the load reads the saved title from the database.
        App.getDaoSession().clear();
        assertEquals("new name", dao.load(id).getTitle());
        assertEquals("[new name]hello", text(row(a, 0), R.id.make_record_text));
    }

    @Test
    public void copyPutsTheContentOnTheClipboard() {
        save("copy me", 0, 1000, null, null);
        HistoryActivity a = open();

        menu(a, 0, "复制内容");
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getText().toString());
    }

    @Test
    public void previewOpensAWebAddressInTheWebViewAndShowsOtherContent() {
        // The upper-case scheme still counts as a web address, so preview opens the WebView for
        // it.
        save("HTTPS://example.com/p", 3, 2000, null, null);
        save("just text", 0, 1000, null, null);
        HistoryActivity a = open();

        menu(a, 0, "预览效果");
        Intent web = next(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("HTTPS://example.com/p", web.getStringExtra("weburl"));
        menu(a, 1, "预览效果");
        // Content that is not a web address opens a dialog showing the content itself instead of
        // starting an activity.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "just text") != null);
    }
}
