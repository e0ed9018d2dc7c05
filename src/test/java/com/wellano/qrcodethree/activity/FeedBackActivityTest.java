/*
 * Exercises FeedBackActivity against the backend started by TestSupport, for a user who is logged
 * in. Feedback posted beforehand through BaseRequest must appear in the list with a masked phone,
 * a timestamp and the opinion. The reply row must show only on an answered item. The activity's
 * own form must send a new opinion and refuse a blank one. Every test gets a fresh backend,
 * cleared preferences and a new token, so lists start empty.
 */
package com.wellano.qrcodethree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.TestSupport;
import com.zsxf.framework.bean.req.ReqFeedBackBean;
import com.zsxf.framework.request.BaseRequest;
import com.zsxf.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** FeedBackActivity: the user's feedback from the backend stand-in, and sending a new opinion. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private BackendServer backend;
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        SPUtils.getInstance().clear();
        token = TestSupport.loginUser();
    }

    /**
     * Sends a ReqFeedBackBean carrying this user's token to the given path and returns the raw
     * response body. With a null phone and opinion it also serves to read the server list.
     */
    private String post(String path, String phone, String opinion) throws Exception {
        ReqFeedBackBean req = new ReqFeedBackBean();
        req.setToken(token);
        req.setPhone(phone);
        req.setOpinion(opinion);
        return BaseRequest.postNow(path, req);
    }

    /**
     * Waits until the adapter reports the expected row count. It then measures and lays out the
     * list at a fixed 1080x1920 so view holders exist, because findViewHolderForAdapterPosition
     * returns null for rows that were never laid out.
     */
    private static RecyclerView openList(FeedBackActivity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.feedback_rec_view);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static int replyVisibility(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.reply_container).getVisibility();
    }

    @Test
    public void listShowsMaskedPhoneTimeOpinionAndReplyOnlyWhenAnswered() throws Exception {
        post("feedback/add", "13812345678", "扫码有点慢");
        post("feedback/add", "13912345678", "希望增加模板");
        // The reply goes to this token's feedback, and the list expects it on the second row only;
        // the first stays unanswered.
        backend.replyFeedback(token, "已增加新模板");

        RecyclerView list = openList(Robolectric.setupActivity(FeedBackActivity.class), 2);

        // Masking keeps the first three and last two characters with six asterisks between, so
        // 13812345678 becomes 138******78.
        assertEquals("138******78", text(list, 0, R.id.phone_txt));
        // Only the shape of the time is checked, not its value.
        assertTrue(text(list, 0, R.id.create_time_txt).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("扫码有点慢", text(list, 0, R.id.opinion_txt));
        assertEquals(View.GONE, replyVisibility(list, 0));
        assertEquals("希望增加模板", text(list, 1, R.id.opinion_txt));
        assertEquals(View.VISIBLE, replyVisibility(list, 1));
        assertEquals("已增加新模板", text(list, 1, R.id.reply_txt));
    }

    @Test
    public void phoneIsMaskedFromSixCharactersOnly() throws Exception {
        post("feedback/add", "123456", "a");
        post("feedback/add", "12345", "b");
        post("feedback/add", "", "c");

        RecyclerView list = openList(Robolectric.setupActivity(FeedBackActivity.class), 3);

        // Six characters is the shortest input that gets masked, with the same 3+6+2 form: 123456
        // gives 123******56. Five characters and the empty string pass through unchanged.
        assertEquals("123******56", text(list, 0, R.id.phone_txt));
        assertEquals("12345", text(list, 1, R.id.phone_txt));
        assertEquals("", text(list, 2, R.id.phone_txt));
    }

    @Test
    public void sendingAnOpinionAddsItToTheList() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.feedback_phone)).setText("13800001111");
        EditText opinion = activity.findViewById(R.id.feedback_opinion);
        opinion.setText("能否支持批量生成");
        activity.findViewById(R.id.feedback_submit).performClick();

        // The new opinion must come back from the server as the only row.
        RecyclerView list = openList(activity, 1);
        assertEquals("138******11", text(list, 0, R.id.phone_txt));
        assertEquals("能否支持批量生成", text(list, 0, R.id.opinion_txt));
        // After a successful send the opinion box is emptied.
        assertEquals("", opinion.getText().toString());
    }

    @Test
    public void emptyOpinionIsRefusedAndNothingSent() throws Exception {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.feedback_opinion)).setText("   ");
        activity.findViewById(R.id.feedback_submit).performClick();
        // The condition holds at once, so this call only gives pending work a chance to run before
        // the checks.
        TestSupport.idleUntil(() -> true);

        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // The server list for this token is still empty, so the blank opinion was never sent.
        assertTrue(post("feedback/list", null, null).contains("\"data\":[]"));
    }
}
