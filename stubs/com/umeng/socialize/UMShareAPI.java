// Stand-in for Umeng share's UMShareAPI (not served by any registry). No third-party app (WeChat,
// QQ) is installed here: isInstall answers false, a sign-in (getPlatformInfo) reports cancel, and
// revoking a sign-in (deleteOauth) reports done, as there is none to revoke.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0, ACTION_DELETE = 1, ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        int action = config.needAuthOnGetUserInfo() ? ACTION_AUTHORIZE : ACTION_GET_PROFILE;
        listener.onStart(platform);
        handler.post(() -> listener.onCancel(platform, action));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        handler.post(() -> listener.onComplete(platform, ACTION_DELETE, Collections.emptyMap()));
    }

    /** No third-party screen is ever opened here, so there is no result of one to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
