/*
 * Tests MyCoinActivity against the backend from TestSupport.startBackend. Covered are the coin
 * products, the user's name and balance, paying as a guest or a user, the rules link, and a failed
 * user request. open waits for two products and then lays the list out, so that rows can be found
 * by adapter position. setUp keeps the BackendServer it starts, so a test can grant a membership
 * on it directly.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.activity.MyCoinActivity;
import com.wellano.qrcodethree.activity.WebViewActivity;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.zsxf.framework.request.BaseRequest;
import com.zsxf.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyCoinActivityTest {

    private MyCoinActivity activity;
    private ActivityController<MyCoinActivity> controller;
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        SPUtils.getInstance().clear();
    }

    private void open() {
        controller = Robolectric.buildActivity(MyCoinActivity.class).setup();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rechage_rec_view);
        // Two coin products are expected; without the measure and layout calls no ViewHolders
        // exist, and the row lookups return null.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(2000, 400);
        list.layout(0, 0, 2000, 400);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idleUntil(() -> true);
    }

    @Test
    public void coinProductsAndTheUsersNameAndBalance() {
        TestSupport.loginUser();
        String name = ResponseUtils.getUserName();
        // Storing a different name first means the wait below proves the screen loaded the name,
        // not that it showed what was stored.
        ResponseUtils.setUserName("旧名");
        open();
        TestSupport.idleUntil(() -> name.equals(text(R.id.my_user_name)));
        // The first product is selected on open, so its price and discount show before any tap.
        assertEquals("0.00000", text(R.id.txt_coin_num));
        assertEquals("¥9.9", text(R.id.pay_price));
        assertEquals("已优惠 ¥0.1", text(R.id.pay_discount));

        RecyclerView list = activity.findViewById(R.id.rechage_rec_view);
        assertTrue(RechargeActivityTest.showsText(list.findViewHolderForAdapterPosition(1).itemView, "600金币"));
        // Choosing the 600-coin row replaces the price and discount with that product's values.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rechage_item_container).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals("¥49.9", text(R.id.pay_price));
        assertEquals("已优惠 ¥10.1", text(R.id.pay_discount));
    }

    @Test
    public void aGuestIsShownAsGuestAndPayingDoesNothing() {
        open();
        assertEquals("游客", text(R.id.my_user_name));
        click(R.id.rechage_alipay_btn);
        click(R.id.pay_confirm_btn);
        // A full second of wall-clock time passes, so a late toast or dialog would have had time
        // to appear.
        long until = System.currentTimeMillis() + 1000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > until);
        assertNull(ShadowToast.getLatestToast());
        // no prompt laid over the screen: no order was asked for
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void theRulesOpenInTheWebPage() {
        open();
        click(R.id.txt_ruls_btn);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("app.coin.url", next.getStringExtra("configKey"));
        assertEquals("金币规则", next.getStringExtra("title"));
    }

    @Test
    public void aUserWhoPaysGetsAnOrderThatStaysUnpaid() {
        TestSupport.loginUser();
        open();
        click(R.id.pay_confirm_btn);
        // The pay way selected on open is WeChat, and without its app the first confirm ends in
        // this toast.
        TestSupport.idleUntil(() -> "未安装微信，无法支付".equals(ShadowToast.getTextOfLatestToast()));

        click(R.id.rechage_alipay_btn);
        click(R.id.pay_confirm_btn);
        View screen = activity.getWindow().getDecorView();
        // With Alipay the order comes back unpaid, so the failure text shows and the user does not
        // become a member.
        TestSupport.idleUntil(() -> RechargeActivityTest.showsText(screen, "支付失败"));
        assertFalse(ResponseUtils.isVipUser());
    }

    @Test
    public void theUserIsFetchedAgainWhenTheScreenResumesAfterWeChatPay() {
        String token = TestSupport.loginUser();
        open();
        click(R.id.pay_confirm_btn);
        TestSupport.idleUntil(() -> "未安装微信，无法支付".equals(ShadowToast.getTextOfLatestToast()));
        // The main looper runs 3 seconds ahead and running requests finish before the membership
        // changes on the backend, so no earlier answer can overwrite it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainScreen.settle();
        // paid in the WeChat app after those seconds (the stand-in's change: a membership)
        backend.grantMembership(token, 30);
        // Resuming is what makes the screen fetch the user again; isVipUser turns true only after
        // that fetch.
        controller.pause().resume();
        TestSupport.idleUntil(ResponseUtils::isVipUser);
    }

    @Test
    public void aUserInfoRequestThatFailsKeepsTheSession() {
        TestSupport.loginUser();
        // Port 1 on the local host refuses connections, so the user request made below fails.
        System.setProperty(BaseRequest.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        activity = Robolectric.setupActivity(MyCoinActivity.class);
        ResponseUtils.updateLogin();
        MainScreen.settle();
        TestSupport.startBackend();
        // The failed request leaves the login in place.
        assertTrue(ResponseUtils.isLogin());
    }
}
