/*
 * Tests the frame of MainActivity as MainScreen opens it. Covered are the three-tab bottom bar
 * kept in step with the ViewPager, the exit dialog on back, and how the activity handles a login
 * result. Backend and SPUtils are reset before and after every test.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.fragment.myFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    @After
    public void reset() {
        MainScreen.reset();
    }

    @Test
    public void theTabsSelectThePagesAndFollowThePager() {
        MainScreen screen = new MainScreen();
        ViewPager pager = screen.activity.findViewById(R.id.viewPager);
        ViewGroup tabs = screen.activity.findViewById(R.id.bottomTabView);
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());

        // page clicks the tab itself; the asserts check that the pager followed and that the
        // selection moved off tab 0.
        screen.page(2, myFragment.class);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // Moving the pager directly, not through a tab, must also move the tab selection, so the
        // two stay in step in both directions.
        pager.setCurrentItem(1);
        MainScreen.idle();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainScreen screen = new MainScreen();
        screen.activity.onBackPressed();
        MainScreen.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定退出应用吗？", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreen.idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void aLoginResultStoresTheTokenAndRefreshesTheUser() {
        // The token and name come from a real login; the session is then cleared, so only the
        // activity result below can set the token again.
        String token = TestSupport.loginUser();
        String name = ResponseUtils.getUserName();
        ResponseUtils.loginOut();
        ResponseUtils.clearUserDataUpdate();
        MainScreen screen = new MainScreen();

        // The result arrives under request code 2457 and carries the token in the resultKey extra.
        shadowOf(screen.activity).callOnActivityResult(2457, Activity.RESULT_OK, new Intent().putExtra("resultKey", token));
        assertEquals(token, ResponseUtils.getUserToken());
        assertEquals("1", SPUtils.getInstance().getString("user_data_update"));
        // The name is waited for rather than asserted, since it appears again only after the user
        // is loaded anew.
        TestSupport.idleUntil(() -> name.equals(ResponseUtils.getUserName()));
    }
}
