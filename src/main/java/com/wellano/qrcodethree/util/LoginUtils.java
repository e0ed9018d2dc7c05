package com.wellano.qrcodethree.util;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.ui.LoginBaseActivity;

import okhttp3.Call;

/**
 * Sign-in: opens the sign-in screen for the activity (its token comes back to the activity's
 * onActivityResult as request 2457 under "resultKey"), and refreshes the stored user.
 */
public class LoginUtils {

    /**
     * onActivityResult must match this code to pick up the sign-in result.
     */
    public static final int LOGIN_REQUEST_CODE = 2457;
    private final Activity activity;

    public LoginUtils(Activity activity) {
        this.activity = activity;
    }

    public void authLogin() {
        // The result comes back to the given activity, not to a fragment that started it.
        Intent loginIntent = new Intent(activity, LoginBaseActivity.class);
        loginIntent.putExtra("myAppId", "qrcode3");
        loginIntent.putExtra("requestCode", LOGIN_REQUEST_CODE);
        loginIntent.putExtra("resultKey", "resultKey");
        // A missing channel is reported as "huawei" here, unlike "Umeng" in AdToponUtils.
        loginIntent.putExtra("channelNo", SPUtils.getInstance().getString("app_channel_no", "huawei"));
        loginIntent.putExtra("appVersion", "3.0.0");
        loginIntent.putExtra("platform", "android");
        activity.startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
    }

    /**
     * Stores the signed-in user's name, avatar, type and end date as the backend has them and sets
     * the "user_data_update" flag; a token the backend refuses signs the user out, no answer keeps
     * the session.
     */
    public static void getUserInfo() {
        // A guest has no token, so nothing is requested.
        if (!ResponseUtils.isLogin()) {
            return;
        }
        ReqUser reqUser = new ReqUser();
        reqUser.setAppId("qrcode3");
        reqUser.setToken(ResponseUtils.getUserToken());
        RequestGetUserInfo.getUserInfo(reqUser, new StringCallback() {
            // A failed request keeps the session and the stored values as they were.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                String resp = ResponseBaseUtils.getRealResponse(response);
                // A refused token signs the user out, and nothing is stored.
                if (!ResponseUtils.isSuccess(resp)) {
                    ResponseUtils.loginOut();
                    return;
                }
                RespUserInfoBean.UserInfo userInfo = new Gson().fromJson(resp, RespUserInfoBean.class).getData();
                ResponseUtils.setUserName(userInfo.getUserName());
                ResponseUtils.setUserAvatar(userInfo.getAvatar());
                ResponseUtils.setUserType(userInfo.getUserType());
                ResponseUtils.setExpiresDate(userInfo.getEndDate());
                // Set only after all four values are stored.
                ResponseUtils.setUserDataUpdate("1");
            }
        });
    }
}
