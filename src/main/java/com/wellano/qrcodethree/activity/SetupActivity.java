/*
 * A second settings screen whose rows for clearing cache, checking for updates, account removal,
 * sign-out and two document lists are all dispatched through one onClick. The account rows and
 * their divider views are shown only while ResponseUtils reports a login. Both account rows route
 * through tipLoginOut to the same loginOut, which clears local state, hides those rows and revokes
 * the WEIXIN authorization via UMShareAPI with logging callbacks. Clear-cache and update-check
 * drive the shared PromptDialog from a loading state to a result on delayed Handler posts, and
 * onActivityResult forwards results to UMShareAPI.
 */
package com.wellano.qrcodethree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v2.SelectDialog;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.base.system.StatusBarUtil;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One dialog instance is shared by the clear-cache and update-check flows, so a later call
     * replaces whatever that dialog is showing.
     */
    private PromptDialog promptDialog;
    private ImageView ivBack;
    private LinearLayout myLineClear;
    private LinearLayout my_line_update;
    private LinearLayout my_line_aboutus;
    private LinearLayout my_line_logoff;
    private LinearLayout my_line_loginout;
    /**
     * Divider views that are toggled together with the two account rows so no stray separators
     * remain once those rows are hidden.
     */
    private View my_line_logoff_line;
    private View my_line_loginout_line;
    private TextView about_app_version;
    private String TAG = "SetupActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        myLineClear = findViewById(R.id.my_line_clear);
        my_line_update = findViewById(R.id.my_line_update);
        my_line_aboutus = findViewById(R.id.my_line_aboutus);
        my_line_logoff = findViewById(R.id.my_line_logoff);
        my_line_loginout = findViewById(R.id.my_line_loginout);
        my_line_logoff_line = findViewById(R.id.my_line_logoff_line);
        my_line_loginout_line = findViewById(R.id.my_line_loginout_line);
        about_app_version = findViewById(R.id.about_app_version);

        my_line_update.setOnClickListener(this);
        myLineClear.setOnClickListener(this);
        my_line_aboutus.setOnClickListener(this);
        my_line_logoff.setOnClickListener(this);
        my_line_loginout.setOnClickListener(this);

        findViewById(R.id.ll_list_privacy).setOnClickListener(this);
        findViewById(R.id.ll_list_sdk).setOnClickListener(this);

        // Visibility is set once at creation and is changed afterwards only by loginOut.
        if (ResponseUtils.isLogin()) {
            my_line_logoff.setVisibility(View.VISIBLE);
            my_line_loginout.setVisibility(View.VISIBLE);
            my_line_logoff_line.setVisibility(View.VISIBLE);
            my_line_loginout_line.setVisibility(View.VISIBLE);
        } else {
            my_line_logoff.setVisibility(View.GONE);
            my_line_loginout.setVisibility(View.GONE);
            my_line_logoff_line.setVisibility(View.GONE);
            my_line_loginout_line.setVisibility(View.GONE);
        }
        about_app_version.setText("1.1.6");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Finishes through the exit transition when one is set; otherwise this behaves
                // like finish().
                supportFinishAfterTransition();
                break;
            case R.id.my_line_clear:
                // The loading state is replaced by a success message 2000 ms later on the same
                // dialog.
                promptDialog.showLoading("清理中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.showSuccess("清理成功");
                    }
                }, 2000);
                break;
            case R.id.my_line_update:
                checkUpdate();
                break;
            case R.id.my_line_logoff:
                // Both account rows open the same confirmation and, if confirmed, run the same
                // loginOut; only the prompt text differs.
                tipLoginOut("您确定要注销吗？");
                break;
            case R.id.my_line_loginout:
                tipLoginOut("您确定要退出吗？");
                break;
            case R.id.ll_list_privacy:
                startActivity(new Intent(SetupActivity.this, CommentActivity.class)
                        .putExtra("title", "个人信息清单").putExtra("keyword", "app.personal.info"));
                break;
            case R.id.ll_list_sdk:
                startActivity(new Intent(SetupActivity.this, CommentActivity.class)
                        .putExtra("title", "SDK共享清单").putExtra("keyword", "app.sdk.table"));
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back press takes the same transition-aware exit as the back icon.
        supportFinishAfterTransition();
    }

    private void checkUpdate() {
        promptDialog.setViewAnimDuration(1000);
        // After 500 ms the loading state is replaced by an up-to-date message.
        promptDialog.showLoading("检测中...");
        new Handler()
                .postDelayed(() -> promptDialog.showInfo("已是最新版本"), 500);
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
     * Unlike a close-on-logout flow, the screen stays open; the account rows and dividers are
     * hidden so that only logged-out options remain.
     */
    public void loginOut() {
        //退出事件
        ResponseUtils.loginOut();
        ResponseUtils.setUserDataUpdate("1");
        my_line_logoff.setVisibility(View.GONE);
        my_line_loginout.setVisibility(View.GONE);
        my_line_logoff_line.setVisibility(View.GONE);
        my_line_loginout_line.setVisibility(View.GONE);
        // The revoke callbacks only log under TAG, so a failed revoke has no visible effect and
        // does not undo the local sign-out.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN
                , new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.d(TAG, " onStart:" + share_media);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        Log.d(TAG, " onComplete:" + share_media);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        Log.d(TAG, " onError:" + share_media);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Log.d(TAG, " onCancel:" + share_media);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs activity results passed to it in order to complete the authorization
        // flows it starts from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
