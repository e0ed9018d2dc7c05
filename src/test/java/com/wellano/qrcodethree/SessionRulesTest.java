/*
 * Checks how the app's stored session reacts to sign-in, membership changes and sign-out, with
 * each request answered by the backend that TestSupport.startBackend points the app at. A test
 * first signs in through the login screen, by phone through TestSupport.loginUser, or with a
 * third-party account. It then stores the token with ResponseUtils.setUserToken and fetches the
 * user through updateLogin or LoginUtils.getUserInfo. Network answers arrive on the paused main
 * looper, so each step waits with TestSupport.idleUntil before it asserts.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.util.LoginUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.resp.RespLoginBean;
import com.zsxf.framework.request.RequestLogin;
import com.zsxf.framework.ui.LoginBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/** The signed-in user kept by ResponseUtils and LoginUtils: sign-in, membership and its end date. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Before
    public void setUp() {
        // Clearing the preferences first means no token, user type or end date from an earlier
        // test is still stored when this one starts.
        SPUtils.getInstance().clear();
        TestSupport.startBackend();
    }

    /**
     * Formats the moment the given number of hours from now in the app's date layout; for example
     * -1 gives a time one hour past. The long literal keeps hours times 3,600,000 from overflowing
     * int, and Locale.US keeps the digits ASCII.
     */
    private static String inHours(long hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    @Test
    public void authLoginOpensTheSignInWhoseTokenIsTheUsers() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new LoginUtils(activity).authLogin();
        // authLogin starts the login screen for a result, so the check reads the started intent,
        // its request code and its extras rather than a plain start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2457, started.requestCode);
        assertEquals(LoginBaseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("qrcode3", started.intent.getStringExtra("myAppId"));
        assertEquals("resultKey", started.intent.getStringExtra("resultKey"));

        // The login screen is built from the very intent authLogin produced, so it gets the same
        // myAppId and resultKey extras. Its form is the first child of the content view, with the
        // phone field at index 1 and the submit button at index 2.
        LoginBaseActivity login = Robolectric.buildActivity(LoginBaseActivity.class, started.intent).setup().get();
        LinearLayout form = (LinearLayout) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13800001111");
        form.getChildAt(2).performClick();
        TestSupport.idleUntil(login::isFinishing);
        // The token comes back under the key passed as the resultKey extra, which here is the
        // literal "resultKey".
        Intent result = shadowOf(login).getResultIntent();
        String token = result.getStringExtra("resultKey");
        assertNotNull(token);

        ResponseUtils.setUserToken(token);
        ResponseUtils.updateLogin();
        // updateLogin answers asynchronously, and isUserDataUpdate turns true once the fetched
        // user is stored.
        TestSupport.idleUntil(ResponseUtils::isUserDataUpdate);
        assertEquals("用户1111", ResponseUtils.getUserName());
        assertFalse(ResponseUtils.isVipUser());
    }

    @Test
    public void memberOnlyWithTypeOneAndAnEndDateAhead() {
        String token = TestSupport.loginUser();
        assertTrue(ResponseUtils.isLogin());
        assertFalse(ResponseUtils.isVipUser());
        assertEquals("0", ResponseUtils.getExpiresDateDays());

        TestSupport.makeMember(token);
        assertTrue(ResponseUtils.isVipUser());
        assertEquals("30", ResponseUtils.getExpiresDateDays());

        // An end date one hour ahead still counts as one day left, so a partial day rounds up; one
        // hour past gives "0" and ends membership.
        ResponseUtils.setExpiresDate(inHours(1));
        assertTrue(ResponseUtils.isVipUser());
        assertEquals("1", ResponseUtils.getExpiresDateDays());
        ResponseUtils.setExpiresDate(inHours(-1));
        assertFalse(ResponseUtils.isVipUser());
        assertEquals("0", ResponseUtils.getExpiresDateDays());
        // A date that cannot exist (month 13) is read as no membership rather than as a far
        // future.
        ResponseUtils.setExpiresDate("2099-13-45");
        assertFalse(ResponseUtils.isVipUser());
        // With the date back to two days ahead, user type "0" alone is enough to deny membership.
        ResponseUtils.setExpiresDate(inHours(48));
        ResponseUtils.setUserType("0");
        assertFalse(ResponseUtils.isVipUser());

        ResponseUtils.setUserType("1");
        // Type and date are set to member values first, so the false results after loginOut come
        // from signing out and not from them.
        ResponseUtils.loginOut();
        assertFalse(ResponseUtils.isLogin());
        assertFalse(ResponseUtils.isVipUser());
    }

    @Test
    public void thirdPartySignInAndARefusedTokenSignsOut() {
        Map<String, String> account = new HashMap<>();
        account.put("uid", "wx-uid-1");
        account.put("name", "微信用户");
        account.put("iconurl", "http://example.invalid/a.png");
        ReqLoginBean req = ResponseUtils.getUserInfo(account, "2");
        // A one-element array lets the anonymous callback hand the token back to the test method.
        String[] token = new String[1];
        RequestLogin.login(req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error fails the test at once instead of leaving idleUntil to time out.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                token[0] = new Gson().fromJson(response, RespLoginBean.class).getData();
            }
        });
        TestSupport.idleUntil(() -> token[0] != null);
        ResponseUtils.setUserToken(token[0]);
        LoginUtils.getUserInfo();
        TestSupport.idleUntil(ResponseUtils::isUserDataUpdate);
        assertEquals("微信用户", ResponseUtils.getUserName());
        assertEquals("http://example.invalid/a.png", ResponseUtils.getUserAvatar());

        // The backend refuses the refresh for an unknown token; the app reacts by signing out and
        // emptying the stored name.
        ResponseUtils.setUserToken("no-such-token");
        ResponseUtils.updateLogin();
        TestSupport.idleUntil(() -> !ResponseUtils.isLogin());
        assertEquals("", ResponseUtils.getUserName());
    }
}
