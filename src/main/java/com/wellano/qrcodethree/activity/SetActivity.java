/*
 * Builds a settings screen. initView wires most rows to the shared onClick dispatcher, shows the
 * account rows only while ResponseUtils reports a login, and binds the recommendation switch and
 * the filing label to SPUtils values. Account removal goes from a confirmation dialog to logOff,
 * which sends a request and then clears local login state without waiting for the reply. Sign-out
 * goes logOut → tipLoginOut → loginOut, which also closes the screen. Both paths flag user data
 * with setUserDataUpdate("1") and revoke the WEIXIN authorization through UMShareAPI, while the
 * remaining rows open document or feedback screens.
 */
package com.wellano.qrcodethree.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v2.SelectDialog;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.config.InitAdConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.component.EvaluateDialogUtil;
import com.zsxf.framework.request.RequestGetUserInfo;

import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class SetActivity extends AppCompatActivity implements View.OnClickListener {
    private PromptDialog promptDialog;
    /**
     * Kept as fields, unlike the other rows, because logOff and loginOut hide them after the
     * account state changes.
     */
    private LinearLayout remove_container;
    private LinearLayout login_out_container;
    private TextView unregistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.touming).autoDarkModeEnable(true).init();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        promptDialog = new PromptDialog(this);
        setContentView(R.layout.activity_set_main);
        // Must run after setContentView, since every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.comment_container).setOnClickListener(this);
        findViewById(R.id.clear_cache_container).setOnClickListener(this);
        remove_container = findViewById(R.id.remove_container);
        remove_container.setOnClickListener(this);
        login_out_container = findViewById(R.id.login_out_container);
        login_out_container.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.version_txt)).setText("1.1.6");
        findViewById(R.id.ll_zc).setOnClickListener(this);
        findViewById(R.id.ll_xy).setOnClickListener(this);

        // Visibility is decided once here and changed afterwards only by logOff or loginOut, so a
        // login made elsewhere shows up only when the screen is created again.
        if (ResponseUtils.isLogin()) {
            remove_container.setVisibility(View.VISIBLE);
            login_out_container.setVisibility(View.VISIBLE);
        } else {
            remove_container.setVisibility(View.GONE);
            login_out_container.setVisibility(View.GONE);

        }
        findViewById(R.id.ll_list_privacy).setOnClickListener(this);
        findViewById(R.id.ll_list_sdk).setOnClickListener(this);
        SwitchCompat switcher = findViewById(R.id.switcher);
        // The initial switch position comes from InitAdConfig, while clicks write to SPUtils
        // below.
        if (InitAdConfig.isOpenRecommendFlag()) {
            switcher.setChecked(true);
        } else {
            switcher.setChecked(false);
        }
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this listener runs the switch has already toggled, so isChecked is
                // the new state: turning it on stores "0" under app.recommend.switch and turning
                // it off stores "1".
                if (switcher.isChecked()) {
                    SPUtils.getInstance().put("app.recommend.switch", "0");
                } else {
                    SPUtils.getInstance().put("app.recommend.switch", "1");
                }
            }
        });
        unregistered = findViewById(R.id.Unregistered);
        // SPUtils.getString yields an empty string for a missing key, and StringUtils.isEmpty also
        // treats null as empty, so either case falls back to the fixed label.
        String value = SPUtils.getInstance().getString("app.filing.switch");
        if (!StringUtils.isEmpty(value)) {
            unregistered.setText(value);
        } else {
            unregistered.setText("未备案");
        }
        // Tapping the label opens the fixed filing-site address through an ACTION_VIEW intent, so
        // it is handled by whichever app claims web links.
        unregistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://beian.miit.gov.cn/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_container:
                // The confirmation appears only while logged in; the cancel lambda is empty, so
                // dismissing the dialog leaves the account untouched.
                if (ResponseUtils.isLogin()) {
                    SelectDialog.show(this, "温馨提示",
                                    "您确定要注销吗？", "确定",
                                    (dialog, which) -> logOff(), "取消",
                                    (dialog, which) -> {

                                    })
                            .setCanCancel(true);
                }
                break;
            case R.id.login_out_container:
                logOut();
                break;


            case R.id.iv_back:
                finish();
                break;
            case R.id.comment_container:
                toComment();
                break;
            case R.id.clear_cache_container:
                clearCache();
                break;
            // The four document rows all open CommentActivity and differ only in the title and
            // keyword extras they pass.
            case R.id.ll_zc:
                startActivity(new Intent(SetActivity.this, CommentActivity.class)
                        .putExtra("title", "隐私政策").putExtra("keyword", "app.privacy.url"));
                break;
            case R.id.ll_xy:
                startActivity(new Intent(SetActivity.this, CommentActivity.class)
                        .putExtra("title", "用户协议").putExtra("keyword", "app.protocol.url"));
                break;
            case R.id.ll_list_privacy:
                startActivity(new Intent(SetActivity.this, CommentActivity.class)
                        .putExtra("title", "个人信息清单").putExtra("keyword", "app.personal.info"));
                break;
            case R.id.ll_list_sdk:
                startActivity(new Intent(SetActivity.this, CommentActivity.class)
                        .putExtra("title", "SDK共享清单").putExtra("keyword", "app.sdk.table"));
                break;
        }
    }

    /**
     * Server-side account removal followed by the same local cleanup as loginOut, except that the
     * screen stays open with the account rows hidden.
     */
    public void logOff() {
        try {
            ReqUser reqUser = new ReqUser();
            reqUser.setToken(ResponseUtils.getUserToken());
            reqUser.setAppId("qrcode3");
            // The request is asynchronous and both callbacks are empty, so execution continues
            // straight to the local sign-out below whether the server call later succeeds or
            // fails.
            RequestGetUserInfo.userLogOff(reqUser, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is only printed; the local
            // sign-out still runs.
            e.printStackTrace();
        }
        ResponseUtils.loginOut();
        ResponseUtils.setUserDataUpdate("1");
        remove_container.setVisibility(View.GONE);
        login_out_container.setVisibility(View.GONE);
        // Revokes the stored WEIXIN authorization; every listener callback is empty, so the
        // outcome is not checked.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN
                , new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
    }

    public void logOut() {
        // When logged out this does nothing, which matches the row being hidden in that state.
        if (ResponseUtils.isLogin()) {
            tipLoginOut("您确定要退出吗？");
        }
    }

    private void tipLoginOut(String title) {
        SelectDialog.show(this, "温馨提示",
                        title, "确定",
                        (dialog, which) -> loginOut(), "取消",
                        (dialog, which) -> {

                        })
                .setCanCancel(true);
    }

    /**
     * Hides the account rows, clears login state, flags user data for refresh, starts the WEIXIN
     * authorization revoke, then closes the screen without waiting for the revoke result.
     */
    public void loginOut() {
        remove_container.setVisibility(View.GONE);
        login_out_container.setVisibility(View.GONE);
        ResponseUtils.loginOut();
        ResponseUtils.setUserDataUpdate("1");
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN
                , new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
        finish();
    }

    public void clearCache() {
        // No loading indicator is shown; the success toast simply appears 2000 ms after the tap,
        // on the main thread that created the Handler.
        new Handler().postDelayed(() -> Toast.makeText(SetActivity.this, "清理成功", Toast.LENGTH_SHORT).show(), 2000);
    }

    public void toComment() {
        // With the flag set, a dialog offers either the rating dialog or the feedback screen;
        // without it, the tap goes straight to FeedBackActivity.
        if (InitAdConfig.isOpenFlag()){
            SelectDialog.show(this, "温馨提示",
                            "动动手给应用打个分吧！", "立即评价",
                            (dialog, which) -> {
                                EvaluateDialogUtil.showEvaluateDialog(this, null);
                            }, "我要吐槽",
                            (dialog, which) ->{
                                startActivity(new Intent(SetActivity.this, FeedBackActivity.class));
                            })
                    .setCanCancel(true);
        }else {
            startActivity(new Intent(SetActivity.this, FeedBackActivity.class));
        }
    }
}
