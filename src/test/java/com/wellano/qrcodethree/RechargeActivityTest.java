/*
 * Tests RechargeActivity, where a membership product is chosen and paid for, against the backend.
 * Covered are the product list, how a choice sets the price, discount and pay ways, the agreement
 * check before paying, the login step for a guest, the WeChat and Alipay orders, and the agreement
 * links. open(n) waits for n products and lays the list out so each row has a ViewHolder.
 * showsText searches a view tree for exact text and is also used by MyCoinActivityTest.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.activity.AutoActivity;
import com.wellano.qrcodethree.activity.CommentActivity;
import com.wellano.qrcodethree.activity.FrequentlyActivity;
import com.wellano.qrcodethree.activity.RechargeActivity;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.zsxf.framework.ui.LoginBaseActivity;
import com.zsxf.framework.ui.PayWebBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private RechargeActivity activity;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        SPUtils.getInstance().clear();
    }

    /** Opens the screen and waits for the backend's products. */
    private void open(int products) {
        activity = Robolectric.setupActivity(RechargeActivity.class);
        RecyclerView list = activity.findViewById(R.id.rechage_rec_view);
        // The expected count is passed in by each test; every test here expects 3 products.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == products);
        list.measure(2000, 400);
        // Laying the list out at 2000 by 400 creates the row views that choose and the row asserts
        // find by adapter position.
        list.layout(0, 0, 2000, 400);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idleUntil(() -> true);
    }

    private void choose(int position) {
        RecyclerView list = activity.findViewById(R.id.rechage_rec_view);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rechage_item_container).performClick();
        TestSupport.idleUntil(() -> true);
    }

    /**
     * Searches the tree depth first for a TextView whose text equals the string exactly; a partial
     * match does not count, and an empty group or a non-text leaf gives false.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void membershipProductsFillTheListAndAChoiceUpdatesPriceAndPayWays() {
        open(3);
        RecyclerView list = activity.findViewById(R.id.rechage_rec_view);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(showsText(first, "年度会员"));
        assertTrue(showsText(first, "原价： ¥198"));
        // The first product is selected on open: an original price of 198 and a price of 98 give a
        // discount of 100, shown with one decimal as 100.0.
        assertEquals("¥98", text(R.id.pay_price));
        assertEquals("已优惠 ¥100.0", text(R.id.pay_discount));
        assertTrue(shown(R.id.rechage_wxpay_btn));
        assertTrue(shown(R.id.tvService));
        // For this product the renewal link and text stay hidden, while WeChat and the service
        // link show.
        assertFalse(shown(R.id.to_auto));
        assertFalse(shown(R.id.renewalDescription));

        // signType 1: Alipay only, the renewal text with its single amount, the agreement box cleared
        CheckBox box = activity.findViewById(R.id.box);
        // The box is ticked before the choice, so that choosing a signType 1 product can be seen
        // to clear it.
        box.setChecked(true);
        choose(1);
        assertEquals("¥19.9", text(R.id.pay_price));
        // A price of 19.9 with 10.1 off means an original price of 30 for the second product.
        assertEquals("已优惠 ¥10.1", text(R.id.pay_discount));
        assertFalse(shown(R.id.rechage_wxpay_btn));
        assertTrue(shown(R.id.rechage_alipay_btn));
        assertTrue(shown(R.id.to_auto));
        assertFalse(shown(R.id.tvService));
        assertTrue(text(R.id.renewalDescription).startsWith("体验结束后19.9元/月"));
        assertFalse(box.isChecked());

        // any other signType: WeChat again
        choose(2);
        // A price of 198 with 200.0 off means an original price of 398 for the third product.
        assertEquals("¥198", text(R.id.pay_price));
        assertEquals("已优惠 ¥200.0", text(R.id.pay_discount));
        assertTrue(shown(R.id.rechage_wxpay_btn));
        assertTrue(shown(R.id.tvService));
        assertFalse(shown(R.id.renewalDescription));
    }

    @Test
    public void payingNeedsTheAgreementTicked() {
        String token = TestSupport.loginUser();
        open(3);
        click(R.id.pay_confirm_btn);
        // Without the ticked box there is only a toast: no screen starts and the token is
        // unchanged.
        assertEquals("请勾选隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(token, ResponseUtils.getUserToken());
    }

    @Test
    public void aGuestWhoPaysLogsInFirstAndIsThenShown() {
        String token = TestSupport.loginUser();
        String name = ResponseUtils.getUserName();
        // loginOut ends the session, but the token is kept so it can be handed back later as the
        // login result.
        ResponseUtils.loginOut();
        open(3);
        assertEquals("登录/注册", text(R.id.rechage_user_name));
        ((CheckBox) activity.findViewById(R.id.box)).setChecked(true);
        click(R.id.pay_confirm_btn);

        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginBaseActivity.class.getName(), login.intent.getComponent().getClassName());
        // Paying as a guest starts login for a result with request code 2457, the same code the
        // MainActivity test delivers a login under.
        assertEquals(2457, login.requestCode);
        // The result carries the token in resultKey; the screen stores it and shows the user's
        // name once that name is loaded.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("resultKey", token));
        TestSupport.idleUntil(() -> name.equals(text(R.id.rechage_user_name)));
        assertEquals(token, ResponseUtils.getUserToken());
    }

    @Test
    public void aUserWhoPaysGetsAnOrderThatStaysUnpaid() {
        TestSupport.loginUser();
        open(3);
        assertEquals(ResponseUtils.getUserName(), text(R.id.rechage_user_name));
        ((CheckBox) activity.findViewById(R.id.box)).setChecked(true);

        // WeChat: the order's H5 pay page
        click(R.id.pay_confirm_btn);
        // The wait is needed because the order request runs before the pay screen is started.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayWebBaseActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The url must contain pay/h5/ followed by the order's outTradeNo, which ties the page to
        // that order.
        assertTrue(pay.intent.getStringExtra("url").contains("pay/h5/" + pay.intent.getStringExtra("outTradeNo")));

        // Alipay: the payment stand-in answers unpaid
        click(R.id.rechage_alipay_btn);
        click(R.id.pay_confirm_btn);
        View screen = activity.getWindow().getDecorView();
        TestSupport.idleUntil(() -> showsText(screen, "支付失败"));
        assertFalse(ResponseUtils.isVipUser());
    }

    @Test
    public void theLinksOpenTheAgreements() {
        open(3);
        // ll_zc and ll_xy open CommentActivity with the config key of the privacy page and the
        // protocol page.
        click(R.id.ll_zc);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("app.privacy.url", next.getStringExtra("keyword"));
        click(R.id.ll_xy);
        assertEquals("app.protocol.url", shadowOf(activity).getNextStartedActivity().getStringExtra("keyword"));

        // With no app.renewal.agreement stored, to_auto opens AutoActivity; once the key holds a
        // URL, it opens FrequentlyActivity with that url.
        click(R.id.to_auto);
        assertEquals(AutoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SPUtils.getInstance().put("app.renewal.agreement", "http://agreement/renewal");
        click(R.id.to_auto);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrequentlyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://agreement/renewal", next.getStringExtra("url"));

        SPUtils.getInstance().put("app.vip.service.protocol", "http://agreement/vip");
        // The service link opens the stored app.vip.service.protocol URL in FrequentlyActivity
        // under its own title.
        click(R.id.tvService);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrequentlyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://agreement/vip", next.getStringExtra("url"));
        assertEquals("会员服务协议", next.getStringExtra("title"));
    }
}
