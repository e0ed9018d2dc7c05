/*
 * Drives SetupActivity under Robolectric, starting from cleared preferences and a running backend
 * like SetActivityTest, whose click, dialog and backend helpers it reuses. Timed prompts are found
 * by searching the visible view tree for exact text while the main looper is advanced by fixed
 * amounts. The account tests log in once per row, confirm the row, and check that the session ends
 * locally while the backend still answers "0" for the token and the screen stays open.
 */
package com.wellano.qrcodethree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.TestSupport;
import com.wellano.qrcodethree.bean.ResponseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** SetupActivity, the second settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    /**
     * These four views are expected to share one visibility, GONE for a guest and VISIBLE after
     * login, so `assertAccountViews` checks them together.
     */
    private static final int[] ACCOUNT_VIEWS = {R.id.my_line_logoff, R.id.my_line_loginout,
            R.id.my_line_logoff_line, R.id.my_line_loginout_line};

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
        TestSupport.startBackend();
    }

    /** Whether a shown TextView on the screen (the prompt included) has this text. */
    private static boolean shows(View view, String text) {
        // `isShown` also requires every ancestor to be visible, so text in a hidden container does
        // not count. The search is depth-first and stops at the first match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertAccountViews(Activity activity, int visibility) {
        for (int id : ACCOUNT_VIEWS) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void clearingShowsItsPrompts() {
        SetupActivity activity = Robolectric.setupActivity(SetupActivity.class);
        View screen = activity.findViewById(android.R.id.content);
        activity.findViewById(R.id.my_line_clear).performClick();
        // The clearing prompt is visible right after the click. After 2000 ms the success text
        // replaces it, and the prompt must be gone.
        assertTrue(shows(screen, "清理中..."));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(shows(screen, "清理成功"));
        assertFalse(shows(screen, "清理中..."));
    }

    @Test
    public void updateCheckAnswersUpToDate() {
        SetupActivity activity = Robolectric.setupActivity(SetupActivity.class);
        View screen = activity.findViewById(android.R.id.content);
        assertTrue(shows(screen, "1.1.6"));
        activity.findViewById(R.id.my_line_update).performClick();
        assertTrue(shows(screen, "检测中..."));
        // The checking prompt shows at once, and "up to date" appears within 500 ms of looper
        // time.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(shows(screen, "已是最新版本"));
    }

    @Test
    public void logoffAndLogoutClearTheSessionLocallyAndHideTheRows() {
        assertAccountViews(Robolectric.setupActivity(SetupActivity.class), View.GONE);

        int[] rows = {R.id.my_line_logoff, R.id.my_line_loginout};
        String[] questions = {"您确定要注销吗？", "您确定要退出吗？"};
        for (int i = 0; i < rows.length; i++) {
            // Each pass logs in anew with a fresh token and a new activity, so the logoff pass
            // leaves nothing behind for the logout pass.
            String token = TestSupport.loginUser();
            ResponseUtils.clearUserDataUpdate();
            SetupActivity activity = Robolectric.setupActivity(SetupActivity.class);
            assertAccountViews(activity, View.VISIBLE);
            SetActivityTest.click(activity, rows[i]);
            SetActivityTest.answer(questions[i], DialogInterface.BUTTON_POSITIVE);

            assertFalse(ResponseUtils.isLogin());
            assertTrue(ResponseUtils.isUserDataUpdate());
            assertAccountViews(activity, View.GONE);
            // Unlike logout on SetActivity, the screen stays open and only hides its account
            // views.
            assertFalse(activity.isFinishing());
            // Read right away, with no idling: the backend was not told, so it still answers "0"
            // for the token.
            assertEquals("0", SetActivityTest.userInfoCode(token));
        }
    }

    @Test
    public void infoPagesOpenByKeyword() {
        SetupActivity activity = Robolectric.setupActivity(SetupActivity.class);
        Intent privacy = SetActivityTest.click(activity, R.id.ll_list_privacy);
        assertEquals(CommentActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("app.personal.info", privacy.getStringExtra("keyword"));
        assertEquals("app.sdk.table", SetActivityTest.click(activity, R.id.ll_list_sdk).getStringExtra("keyword"));
    }
}
