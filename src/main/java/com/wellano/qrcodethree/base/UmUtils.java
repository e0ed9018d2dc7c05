package com.wellano.qrcodethree.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Helpers for the Umeng set-up.
 */
public class UmUtils {

    /**
     * The channel this build is published on: the manifest's UMENG_CHANNEL meta-data, or "Umeng"
     * (the app's default channel) when the manifest names none.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // valueOf is needed because a numeric meta-data value comes back as an Integer,
                // not a String.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Umeng";
    }
}
