/*
 * Opens each web page activity with its extras and checks the shown title and the URL loaded into
 * its WebView. A page given a direct url loads it at once. A page given a keyword or config key
 * loads the address the backend returns for it, so the test waits for that load with idleUntil;
 * setUp starts the backend for this lookup. Each page must close when its back button is pressed.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellano.qrcodethree.activity.AutoActivity;
import com.wellano.qrcodethree.activity.CommentActivity;
import com.wellano.qrcodethree.activity.FrequentlyActivity;
import com.wellano.qrcodethree.activity.WebViewActivity;
import com.zsxf.framework.request.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /**
     * The extras intent is copied and given its target, so the caller's Intent is left as it was;
     * setup takes the activity through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                new Intent(extras).setClass(RuntimeEnvironment.getApplication(), type));
        return controller.setup().get();
    }

    private static String loaded(Activity activity) {
        // Reads, through the WebView's shadow, the last URL handed to it.
        return shadowOf((WebView) activity.findViewById(R.id.web_common_view)).getLastLoadedUrl();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the back button and checks that the page closes. */
    private static void back(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idleUntil(activity::isFinishing);
    }

    @Test
    public void commentActivityLoadsItsUrlOrTheBackendsPageForItsKeyword() {
        CommentActivity byUrl = open(CommentActivity.class,
                new Intent().putExtra("title", "用户协议").putExtra("url", "http://pages/agreement"));
        assertEquals("用户协议", text(byUrl, R.id.web_view_title));
        assertEquals("http://pages/agreement", loaded(byUrl));

        CommentActivity byKeyword = open(CommentActivity.class,
                new Intent().putExtra("title", "隐私政策").putExtra("keyword", "app.privacy.url"));
        String page = BaseRequest.serverUrl() + "page/privacy";
        // The address for the keyword arrives from the backend later, so the check waits until
        // app.privacy.url resolves to the server's page/privacy.
        TestSupport.idleUntil(() -> page.equals(loaded(byKeyword)));
        back(byKeyword, R.id.iv_back);
    }

    @Test
    public void webViewActivityLoadsItsWeburlOrTheBackendsPageForItsConfigKey() {
        WebViewActivity byUrl = open(WebViewActivity.class,
                new Intent().putExtra("title", "网页").putExtra("weburl", "http://pages/some"));
        assertEquals("网页", text(byUrl, R.id.web_view_title));
        assertEquals("http://pages/some", loaded(byUrl));

        WebViewActivity byKey = open(WebViewActivity.class,
                new Intent().putExtra("title", "金币规则").putExtra("configKey", "app.coin.url"));
        String page = BaseRequest.serverUrl() + "page/coin";
        // The config key app.coin.url likewise resolves later, to the server's page/coin.
        TestSupport.idleUntil(() -> page.equals(loaded(byKey)));
        back(byKey, R.id.iv_back);
    }

    @Test
    public void frequentlyActivityShowsItsTitleAndLoadsItsUrl() {
        FrequentlyActivity page = open(FrequentlyActivity.class,
                new Intent().putExtra("title", "会员服务协议").putExtra("url", "http://pages/vip"));
        // This page shows its title in txtFrequently rather than in web_view_title.
        assertEquals("会员服务协议", text(page, R.id.txtFrequently));
        assertEquals("http://pages/vip", loaded(page));
        back(page, R.id.imageBack);
    }

    @Test
    public void autoActivityShowsTheRenewalAgreement() {
        // No extras are given, and the agreement text must still appear at the start of
        // auto_content.
        AutoActivity page = open(AutoActivity.class, new Intent());
        assertTrue(text(page, R.id.auto_content).startsWith("自动续费服务协议"));
        back(page, R.id.iv_back);
    }
}
