package com.wellano.qrcodethree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.util.LoginUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.resp.RespLoginBean;
import com.zsxf.framework.request.BaseRequest;
import com.zsxf.framework.request.RequestLogin;
import com.zsxf.server.BackendServer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

/** The backend stand-in for tests, and waiting for its answers on the paused main looper. */
public class TestSupport {

    private static BackendServer backend;
    /**
     * The seed comes from nanoTime, so each run, and each call, signs in a new user. The remainder
     * below 10,000,000 keeps "139%08d" at 11 digits, e.g. 1234567 gives "13901234567".
     */
    private static final AtomicInteger PHONE = new AtomicInteger((int) (System.nanoTime() % 10_000_000));

    /** Starts the backend stand-in once, points the app at it and resets its data; the stand-in. */
    public static BackendServer startBackend() {
        try {
            // One server is kept for the JVM and only its data is reset between tests.
            if (backend == null) {
                backend = BackendServer.start(0);
            } else {
                backend.reset();
            }
        } catch (IOException e) {
            throw new AssertionError("backend stand-in did not start", e);
        }
        // Set on every call because a test may point the property elsewhere.
        System.setProperty(BaseRequest.SERVER_URL_PROPERTY, backend.getUrl());
        return backend;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs only tasks already posted. Network answers are posted later from other
            // threads, hence the loop with a short sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so it always gets at least one check.
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a new user in through the stand-in and stores the session as the app does; its token. */
    public static String loginUser() {
        ReqLoginBean req = new ReqLoginBean();
        req.setAppId("qrcode3");
        req.setLoginType("1");
        req.setPhone(String.format("139%08d", PHONE.incrementAndGet()));
        String[] token = new String[1];
        RequestLogin.login(req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError("login failed", e);
            }

            @Override
            public void onResponse(String response, int id) {
                token[0] = new Gson().fromJson(response, RespLoginBean.class).getData();
                // A null token fails with the raw response as the message.
                assertNotNull(response, token[0]);
            }
        });
        idleUntil(() -> token[0] != null);
        ResponseUtils.setUserToken(token[0]);
        refreshUser();
        return token[0];
    }

    /** The test's own grant of membership in the stand-in; the stored user is then refreshed. */
    public static void makeMember(String token) {
        // 30 days, as SessionRulesTest expects.
        backend.grantMembership(token, 30);
        refreshUser();
        // Waits for membership itself, not only for the refresh.
        idleUntil(ResponseUtils::isVipUser);
    }

    private static void refreshUser() {
        // The flag is cleared first; a flag left true by an earlier refresh would end the wait at
        // once.
        ResponseUtils.clearUserDataUpdate();
        LoginUtils.getUserInfo();
        idleUntil(ResponseUtils::isUserDataUpdate);
    }
}
