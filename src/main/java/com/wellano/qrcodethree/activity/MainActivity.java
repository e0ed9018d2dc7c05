/*
 * Hosts the app's three main tabs in a ViewPager driven by a BottomTabView and handles startup
 * work around them. onCreate lays out the bars and tabs, sets global dialog styling, registers the
 * device and refreshes login state, and loads an ad for non-VIP users when ads are enabled.
 * Analytics session timing follows onResume and onPause, back asks for confirmation before ending
 * the process, and onActivityResult passes results to the share SDK and stores a login token
 * returned by the login screen.
 */
package com.wellano.qrcodethree.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.SelectDialog;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.base.BottomTabView;
import com.wellano.qrcodethree.base.DeviceUtils;
import com.wellano.qrcodethree.base.system.StatusBarUtil;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.config.InitAdConfig;
import com.wellano.qrcodethree.fragment.IndexFragment;
import com.wellano.qrcodethree.fragment.TempleteFrament;
import com.wellano.qrcodethree.fragment.myFragment;
import com.wellano.qrcodethree.util.AdToponUtils;
import com.wellano.qrcodethree.util.LoginUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private BottomTabView bottomTabView;
    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<BottomTabView.TabItemView> tabItemViews = new ArrayList<>();
    private View mainTopbar;
    private static final String TAG = "MainActivity";
    private Context context;
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /*
         * transparent status bar
         */
        StatusBarUtil.transparencyBar(this);

        context = this;
        activity = this;
        initView();

        //对话框样式设置
        DialogSettings.use_blur = true;
        // DialogSettings fields are static, so these choices apply to every dialog the library
        // shows afterwards, not only in this activity.
        DialogSettings.style = 2;
        DialogSettings.tip_theme = 1;
        DialogSettings.dialog_theme = 0;

        // Called from onCreate on the main thread, runOnUiThread runs the block at once rather
        // than later; any exception inside is swallowed so startup continues.
        runOnUiThread(()->{
            try {
                DeviceUtils.addDevice(MainActivity.this);
                DeviceUtils.initOssConfig();

                ResponseUtils.updateLogin();
            } catch (Exception e){

            }

        });

        try {
            // Ads load only when InitAdConfig reports them open and the user is not a VIP; a
            // failure here is printed and ignored.
            if(InitAdConfig.isOpenFlag()  && !ResponseUtils.isVipUser()){
                AdToponUtils adToponUtils = new AdToponUtils(this, MainActivity.this, TAG);
                adToponUtils.getPlatformAd("1154707072785317888");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    protected void initView() {
        viewPager = findViewById(R.id.viewPager);
        bottomTabView = findViewById(R.id.bottomTabView);
        mainTopbar = findViewById(R.id.main_topbar);
        StatusBarUtil.setMyBarHeight(mainTopbar,MainActivity.this);
        initTab();
    }

    /**
     * Tabs map to fragments by index, so the three TabItemViews must stay in the same order as the
     * three fragments.
     */
    private void initTab() {
        //设置fragments
        fragments = new ArrayList<>();
        fragments.add(new IndexFragment());
        fragments.add(new TempleteFrament());
        fragments.add(new myFragment());

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        tabItemViews.add(new BottomTabView.TabItemView(this, "首页",R.color.color_tabTitle, R.color.color_top_bar_bg, R.mipmap.tab_ic_homepage_n, R.mipmap.tab_ic_home_page_s));
        tabItemViews.add(new BottomTabView.TabItemView(this, "模板",R.color.color_tabTitle, R.color.color_top_bar_bg, R.mipmap.tab_ic_template_n, R.mipmap.tab_ic_template_s));
        tabItemViews.add(new BottomTabView.TabItemView(this, "我的",R.color.color_tabTitle, R.color.color_top_bar_bg, R.mipmap.tab_ic_my_n, R.mipmap.tab_ic_my_s));
        bottomTabView.setTabItemViews(tabItemViews);
        bottomTabView.setUpWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics pairs this with onResume to time each visit to the screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }



    @Override
    public void onBackPressed() {
        SelectDialog.show(this,"温馨提示","您确定退出应用吗？","确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes through the normal back handling, then System.exit ends the whole
                // process, including any other activities.
                MainActivity.super.onBackPressed();
                System.exit(0);
            }
        },"取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCanCancel(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded on every result so the share SDK can complete authorisation or share callbacks
        // it started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // 2457: login request
        if (requestCode == LoginUtils.LOGIN_REQUEST_CODE && data != null) {
            try {

                // The login screen returns the token under resultKey; an empty or missing value
                // leaves the login state untouched.
                String userToken = data.getStringExtra("resultKey");
                if (!StringUtils.isEmpty(userToken)) {
                    // The token is saved first, then user info is fetched and user_data_update is
                    // written as "1" to SPUtils' default preferences.
                    ResponseUtils.setUserToken(userToken);
                    LoginUtils.getUserInfo();
                    SPUtils.getInstance().put("user_data_update", "1");

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
