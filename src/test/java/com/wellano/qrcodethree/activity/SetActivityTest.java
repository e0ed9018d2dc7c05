/*
 * Drives SetActivity under Robolectric and checks what each row and switch does, reading results
 * from started intents, dialogs, toasts, stored preferences and the backend. Before each test, the
 * stored preferences are cleared and the backend is started, so every activity opens as a guest
 * with default settings. `click`, `answer` and `userInfoCode` are package-level helpers that
 * SetupActivityTest also uses. Login state comes from `TestSupport.loginUser` and is read back
 * through `ResponseUtils`.
 */
package com.wellano.qrcodethree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.TestSupport;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.config.InitAdConfig;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.request.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** SetActivity, the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Before
    public void setUp() {
        // Clearing first means that keys such as the filing text, the ad switch or a login left by
        // an earlier test can't change which branch a test sees.
        SPUtils.getInstance().clear();
        TestSupport.startBackend();
    }

    /**
     * Runs everything the click posted to the main looper, then pops the next started-activity
     * intent. It returns null when the click opened nothing, such as a dialog, so a second call
     * does not see the same intent again.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks the question the latest dialog asks and presses one of its buttons. */
    static void answer(String question, int button) {
        // The dialog the last click opened is taken as the latest one, so `answer` must follow the
        // `click` that shows it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the backend synchronously for the user behind `token` and returns only the value of its
     * "code" string field. For example, `{"code":"1001","msg":"x"}` gives "1001". If the response
     * has no such field, it comes back whole. An IOException fails the test instead of being
     * declared.
     */
    static String userInfoCode(String token) {
        ReqUser req = new ReqUser();
        req.setToken(token);
        try {
            return BaseRequest.postNow("user/info", req).replaceAll(".*\"code\":\"(\\w+)\".*", "$1");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheVersionAndOpensEachPageByKeyword() {
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        assertEquals("1.1.6", ((TextView) activity.findViewById(R.id.version_txt)).getText().toString());

        // `rows[i]` is expected to open CommentActivity with `keywords[i]`, so both arrays must
        // keep the same order and length.
        int[] rows = {R.id.ll_zc, R.id.ll_xy, R.id.ll_list_privacy, R.id.ll_list_sdk};
        String[] keywords = {"app.privacy.url", "app.protocol.url", "app.personal.info", "app.sdk.table"};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = click(activity, rows[i]);
            assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(keywords[i], intent.getStringExtra("keyword"));
        }
    }

    @Test
    public void filingTextFallsBackToUnfiledAndOpensTheFilingSite() {
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        assertEquals("未备案", ((TextView) activity.findViewById(R.id.Unregistered)).getText().toString());
        Intent intent = click(activity, R.id.Unregistered);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://beian.miit.gov.cn/", intent.getDataString());

        SPUtils.getInstance().put("app.filing.switch", "沪ICP备12345678号-1A");
        // A new activity is set up so that the stored filing text is read when the screen is
        // built.
        activity = Robolectric.setupActivity(SetActivity.class);
        assertEquals("沪ICP备12345678号-1A", ((TextView) activity.findViewById(R.id.Unregistered)).getText().toString());
    }

    @Test
    public void recommendSwitchShowsTheFlagAndStoresItInverted() {
        SwitchCompat switcher = Robolectric.setupActivity(SetActivity.class).findViewById(R.id.switcher);
        // With no stored value, the switch starts checked. Each click writes the inverse of the
        // checked state: "1" when it turns off and "0" when it turns on, and `isOpenRecommendFlag`
        // follows.
        assertTrue(switcher.isChecked());

        switcher.performClick();
        assertEquals("1", SPUtils.getInstance().getString("app.recommend.switch"));
        assertFalse(InitAdConfig.isOpenRecommendFlag());
        SwitchCompat reopened = Robolectric.setupActivity(SetActivity.class).findViewById(R.id.switcher);
        assertFalse(reopened.isChecked());

        reopened.performClick();
        assertEquals("0", SPUtils.getInstance().getString("app.recommend.switch"));
        assertTrue(InitAdConfig.isOpenRecommendFlag());
    }

    @Test
    public void clearingTheCacheToastsAfterTwoSeconds() {
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        activity.findViewById(R.id.clear_cache_container).performClick();
        // Idling 1999 ms and then 1 ms pins the toast to exactly 2000 ms after the click, neither
        // earlier nor later.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentOpensFeedbackOrOffersTheRatingWhenAdsAreOn() {
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        assertEquals(FeedBackActivity.class.getName(),
                click(activity, R.id.comment_container).getComponent().getClassName());

        // With "app.ad.switch" at "0", the click starts no activity and asks for a rating instead.
        // The negative button falls back to the feedback screen.
        SPUtils.getInstance().put("app.ad.switch", "0");
        assertNull(click(activity, R.id.comment_container));
        answer("动动手给应用打个分吧！", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.comment_container);
        // The positive button tries to open an app market. Robolectric has none, so a second
        // dialog reports that rating is not possible.
        answer("动动手给应用打个分吧！", DialogInterface.BUTTON_POSITIVE);
        assertEquals("没有找到应用市场，暂时无法评分",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void accountRowsShowOnlyForAUser() {
        SetActivity guest = Robolectric.setupActivity(SetActivity.class);
        assertEquals(View.GONE, guest.findViewById(R.id.login_out_container).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.remove_container).getVisibility());

        TestSupport.loginUser();
        SetActivity user = Robolectric.setupActivity(SetActivity.class);
        assertEquals(View.VISIBLE, user.findViewById(R.id.login_out_container).getVisibility());
        assertEquals(View.VISIBLE, user.findViewById(R.id.remove_container).getVisibility());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndCloses() {
        TestSupport.loginUser();
        // Resetting the update flag first shows that the later `true` was set by the logout
        // itself.
        ResponseUtils.clearUserDataUpdate();
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        click(activity, R.id.login_out_container);
        // The click alone only asks; the session stays until the positive answer.
        assertTrue(ResponseUtils.isLogin());

        answer("您确定要退出吗？", DialogInterface.BUTTON_POSITIVE);
        assertFalse(ResponseUtils.isLogin());
        assertTrue(ResponseUtils.isUserDataUpdate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoffAsksTellsTheBackendAndClearsTheSession() {
        String token = TestSupport.loginUser();
        ResponseUtils.clearUserDataUpdate();
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        click(activity, R.id.remove_container);
        answer("您确定要注销吗？", DialogInterface.BUTTON_POSITIVE);

        assertFalse(ResponseUtils.isLogin());
        assertTrue(ResponseUtils.isUserDataUpdate());
        assertEquals(View.GONE, activity.findViewById(R.id.remove_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_out_container).getVisibility());
        // Logoff reaches the backend off the main thread, so the test idles until `user/info`
        // answers "1001" for the old token. In SetupActivityTest the same check still reads "0".
        TestSupport.idleUntil(() -> "1001".equals(userInfoCode(token)));
    }
}
