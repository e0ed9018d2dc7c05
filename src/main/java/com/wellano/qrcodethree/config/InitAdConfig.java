package com.wellano.qrcodethree.config;

import com.blankj.utilcode.util.SPUtils;

/**
 * The switches the app keeps in SPUtils: the ad and pay switches StartActivity stores from the
 * backend ("0" is on), the recommendation switch SetActivity stores ("1" is off), and the flag of
 * the upload warning (empty: never answered, "1": acknowledged, "2": not to be shown again).
 */
public class InitAdConfig {

    private static final String KEY_UPLOAD_WARN = "app.upload.warn";

    /**
     * Only the exact string "0" means on. A missing key or any other value leaves ads off.
     */
    public static boolean isOpenFlag() {
        return "0".equals(SPUtils.getInstance().getString("app.ad.switch"));
    }

    /**
     * Same rule as the ad switch: only "0" turns paying on.
     */
    public static boolean isOpenPayFlag() {
        return "0".equals(SPUtils.getInstance().getString("app.pay.switch"));
    }

    /** On unless the user switched it off. */
    public static boolean isOpenRecommendFlag() {
        // The opposite of the other switches: a missing key counts as on, and only "1" turns it
        // off.
        return !"1".equals(SPUtils.getInstance().getString("app.recommend.switch"));
    }

    /**
     * True only for "2". The value "1" (acknowledged) still lets the warning show.
     */
    public static boolean hideUploadWarn() {
        return "2".equals(SPUtils.getInstance().getString(KEY_UPLOAD_WARN));
    }

    /** Whether the warning has never been answered. */
    public static boolean fisrtShowUploadWarn() {
        // Relies on SPUtils.getString returning "" for a key that was never written.
        return SPUtils.getInstance().getString(KEY_UPLOAD_WARN).isEmpty();
    }

    /**
     * Expected values are "1" or "2". Any other non-empty string stops the first-show check
     * without hiding the warning.
     */
    public static void setUploadWarnFlag(String flag) {
        SPUtils.getInstance().put(KEY_UPLOAD_WARN, flag);
    }
}
