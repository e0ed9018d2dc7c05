/*
 * Drives the launch screen from its consent dialog to the main screen. setUp resets MainScreen and
 * starts StartActivity, which shows the consent dialog, and each test presses one of its buttons.
 * Agreeing fetches configuration from the server into preferences and then, depending on the
 * stored app.ad.switch value, requests a splash ad before MainActivity opens; refusing kills the
 * process. Tests that need other server answers either edit the backend's data file through
 * BackendServer.DATA_FILE_PROPERTY or point BaseRequest at their own HttpServer.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.wellano.qrcodethree.activity.MainActivity;
import com.wellano.qrcodethree.activity.StartActivity;
import com.zsxf.framework.request.BaseRequest;
import com.zsxf.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity start;

    @Before
    public void setUp() {
        MainScreen.reset();
        start = Robolectric.setupActivity(StartActivity.class);
    }

    @After
    public void tearDown() {
        // Clearing the data file property keeps an edited data set from being served to later
        // tests.
        System.clearProperty(BackendServer.DATA_FILE_PROPERTY);
        MainScreen.reset();
    }

    private void answerConsent(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Nothing may have started before the splash delay. Advancing the main looper by 1.5 s must
     * then start the next screen, which is returned.
     */
    private Intent afterSplash() {
        assertNull(shadowOf(start).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void refusingConsentLeavesTheAppBeforeAnySetUp() {
        answerConsent(R.id.ys_disagree);
        // Three seconds gives any delayed exit or start time to run before the checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // An empty switch value shows the configuration was never fetched after the refusal.
        assertEquals("", SPUtils.getInstance().getString("app.ad.switch"));
    }

    @Test
    public void agreeingStoresTheConfigAndAsksForTheSplashAdWhenTheSwitchIsOn() {
        answerConsent(R.id.ys_agree);
        // splashAd is a private field of StartActivity, read by reflection. The wait covers it and
        // both page settings, so the checks below see the full stored configuration.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(start, "splashAd") != null
                && !SPUtils.getInstance().getString("app.renewal.agreement").isEmpty()
                && !SPUtils.getInstance().getString("frequently").isEmpty());

        SPUtils sp = SPUtils.getInstance();
        assertEquals("0", sp.getString("app.ad.switch"));
        assertEquals("toponad", sp.getString("app.ad.type"));
        assertEquals("0", sp.getString("app.pay.switch"));
        assertEquals("首月特惠", sp.getString("app.pay.preferential"));
        assertTrue(sp.getString("frequently").endsWith("page/frequently"));
        Intent main = afterSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void anAdSwitchOtherThanZeroGoesStraightToMain() throws Exception {
        // The backend data file is copied with only the ad switch changed to "-1", and the
        // property below makes the copy the data served.
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/com/zsxf/server/backend-data.json")), StandardCharsets.UTF_8), JsonObject.class);
        data.getAsJsonObject("config").getAsJsonObject("app.ad.switch").addProperty("configValue", "-1");
        File file = File.createTempFile("backend", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before startBackend, and the wait below for a stored "-1" confirms
        // the edited data is what the server answered.
        System.setProperty(BackendServer.DATA_FILE_PROPERTY, file.getPath());
        TestSupport.startBackend();

        answerConsent(R.id.ys_agree);
        TestSupport.idleUntil(() -> "-1".equals(SPUtils.getInstance().getString("app.ad.switch")));

        Intent main = afterSplash();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With the switch at "-1" no splash ad object is created, yet MainActivity still opens
        // after the delay.
        assertNull(ReflectionHelpers.getField(start, "splashAd"));
    }

    @Test
    public void anEmptyAnswerForTheSplashAdGoesToMain() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the server URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every config/get request gets the same one-entry list with configValue "0", so each
            // fetched setting, the ad switch included, is "0". Every other path, the splash ad
            // request among them, gets an empty body.
            byte[] body = exchange.getRequestURI().getPath().endsWith("config/get")
                    ? "{\"code\":\"0\",\"data\":[{\"configValue\":\"0\"}]}".getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 sends the headers with no body, which matches the empty array written
            // after it.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(BaseRequest.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            answerConsent(R.id.ys_agree);
            MainScreen.settle();
            MainScreen.settle();
            Intent main = afterSplash();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
