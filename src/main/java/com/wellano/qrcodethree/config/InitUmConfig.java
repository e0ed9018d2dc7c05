package com.wellano.qrcodethree.config;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.wellano.qrcodethree.base.UmUtils;

/**
 * Umeng's set-up: the app key (StartActivity pre-inits with it before the consent dialog) and the
 * full init, which may only run once the user has agreed.
 */
public class InitUmConfig {

    public static final String appKey = "YOUR_UMENG_APPKEY";

    public static void init(Context context) {
        // Runs the full init under the channel from UmUtils as a phone device. The empty last
        // argument means no push secret is passed.
        UMConfigure.init(context, appKey, UmUtils.getChannelName(context), UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
