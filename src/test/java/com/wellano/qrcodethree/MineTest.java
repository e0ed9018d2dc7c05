/*
 * Tests the third tab, myFragment, reached through MainScreen.page(2, ...). For a guest it checks
 * the header text and which screen each row opens. For a logged-in user it checks the name and the
 * membership line, which must change after the backend grants a membership and the activity is
 * paused and resumed.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.wellano.qrcodethree.activity.HistoryActivity;
import com.wellano.qrcodethree.activity.MyCoinActivity;
import com.wellano.qrcodethree.activity.RechargeActivity;
import com.wellano.qrcodethree.activity.SetActivity;
import com.wellano.qrcodethree.activity.SetupActivity;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.fragment.myFragment;
import com.zsxf.framework.ui.LoginBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "我的" tab (myFragment) for a guest and for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private MainScreen screen;
    private myFragment mine;

    @Before
    @After
    public void reset() {
        MainScreen.reset();
    }

    private void open() {
        screen = new MainScreen();
        mine = screen.page(2, myFragment.class);
    }

    private String text(int id) {
        return ((TextView) mine.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void aGuestIsOfferedTheLoginAndTheRowsOpenTheirScreens() {
        open();
        assertEquals("登录/注册", text(R.id.mine_user_name));
        screen.click(mine, R.id.mine_header);
        // For a guest, tapping the header starts the login screen; next gives the started class
        // name, or null.
        assertEquals(LoginBaseActivity.class.getName(), screen.next());

        // Each row opens its own screen directly even for a guest, unlike the home tiles, which
        // first ask for a login.
        Object[][] rows = {{R.id.mine_recharge, RechargeActivity.class}, {R.id.mine_coin, MyCoinActivity.class},
                {R.id.mine_history, HistoryActivity.class}, {R.id.mine_set, SetActivity.class}, {R.id.mine_setup, SetupActivity.class}};
        for (Object[] row : rows) {
            screen.click(mine, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), screen.next());
        }
    }

    @Test
    public void aUserSeesTheNameAndAMemberTheDaysLeftOnceTheDataChanged() {
        String token = TestSupport.loginUser();
        open();
        assertEquals(ResponseUtils.getUserName(), text(R.id.mine_user_name));
        assertEquals("开通会员 专享特权", text(R.id.mine_vip_desc));
        screen.click(mine, R.id.mine_header);
        // For a logged-in user the header starts nothing.
        assertEquals(null, screen.next());

        // settle lets the requests still running finish before the membership is granted.
        MainScreen.settle();
        TestSupport.makeMember(token);
        ResponseUtils.setUserType("0");
        // The page shows the change only after the pause and resume, and the days left are waited
        // for rather than read at once.
        screen.controller.pause().resume();
        TestSupport.idleUntil(() -> text(R.id.mine_vip_desc).equals("会员到期时间还剩30天"));
    }
}
