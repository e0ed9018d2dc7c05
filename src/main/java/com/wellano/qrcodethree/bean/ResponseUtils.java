package com.wellano.qrcodethree.bean;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.wellano.qrcodethree.util.LoginUtils;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqLoginBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The signed-in user kept in SPUtils (token, name, avatar, type and membership end date), the
 * "user_data_update" flag that tells the screens to show the user anew, and the check of a
 * backend answer.
 */
public class ResponseUtils {

    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_NAME = "user_name";
    private static final String KEY_AVATAR = "user_avatar";
    private static final String KEY_TYPE = "user_type";
    private static final String KEY_END_DATE = "user_end_date";
    private static final String KEY_DATA_UPDATE = "user_data_update";
    /** The form of the backend's end dates, e.g. "2026-09-01 12:00:00". */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * One day is 86,400,000 ms.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean isLogin() {
        // Signed in only means a non-empty stored token. Nothing here asks the backend whether it
        // is still valid.
        return EmptyUtils.isNotEmpty(getUserToken());
    }

    /** A signed-in user of type "1" whose end date has not passed. */
    public static boolean isVipUser() {
        Date end = parseEndDate();
        // The type must be exactly "1". A missing or unparseable end date means not a member.
        return isLogin() && "1".equals(getUserType()) && end != null && end.getTime() > System.currentTimeMillis();
    }

    /** Whole days until the membership ends, a started day counting as one; "0" once it has ended. */
    public static String getExpiresDateDays() {
        Date end = parseEndDate();
        long left = end == null ? 0 : end.getTime() - System.currentTimeMillis();
        // The days are rounded up: 1.5 days left gives "2", exactly one day gives "1", and 1 ms
        // gives "1".
        return String.valueOf(left <= 0 ? 0 : (left + DAY_MILLIS - 1) / DAY_MILLIS);
    }

    private static Date parseEndDate() {
        String text = getExpiresDate();
        if (EmptyUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new format on each call, because SimpleDateFormat is not thread-safe. The text is
            // read in the device's time zone.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Forgets the signed-in user. */
    public static void loginOut() {
        SPUtils sp = SPUtils.getInstance();
        sp.remove(KEY_TOKEN);
        sp.remove(KEY_NAME);
        sp.remove(KEY_AVATAR);
        sp.remove(KEY_TYPE);
        // The "user_data_update" flag is left as it is.
        sp.remove(KEY_END_DATE);
    }

    /** Fetches the signed-in user from the backend anew (after a payment or at start). */
    public static void updateLogin() {
        LoginUtils.getUserInfo();
    }

    public static boolean isSuccess(String response) {
        return ResponseBaseUtils.isSuccess(response);
    }

    /**
     * The sign-in request for a third-party login: type "2" WeChat, "3" QQ; the map is what the
     * share SDK reports of the account (openid or uid, name, iconurl).
     */
    public static ReqLoginBean getUserInfo(Map<String, String> map, String type) {
        ReqLoginBean bean = new ReqLoginBean();
        bean.setLoginType(type);
        // A null map gives a request with only the login type.
        if (map != null) {
            String openId = map.get("openid");
            // openid is used when present; otherwise uid is used, which may also be null.
            bean.setOpenId(EmptyUtils.isEmpty(openId) ? map.get("uid") : openId);
            bean.setUserName(map.get("name"));
            bean.setAvatar(map.get("iconurl"));
        }
        return bean;
    }

    public static String getUserToken() {
        return SPUtils.getInstance().getString(KEY_TOKEN);
    }

    public static void setUserToken(String token) {
        SPUtils.getInstance().put(KEY_TOKEN, token);
    }

    public static String getUserName() {
        return SPUtils.getInstance().getString(KEY_NAME);
    }

    public static void setUserName(String name) {
        SPUtils.getInstance().put(KEY_NAME, name);
    }

    public static String getUserAvatar() {
        return SPUtils.getInstance().getString(KEY_AVATAR);
    }

    public static void setUserAvatar(String avatar) {
        SPUtils.getInstance().put(KEY_AVATAR, avatar);
    }

    public static String getUserType() {
        return SPUtils.getInstance().getString(KEY_TYPE);
    }

    public static void setUserType(String type) {
        SPUtils.getInstance().put(KEY_TYPE, type);
    }

    public static String getExpiresDate() {
        return SPUtils.getInstance().getString(KEY_END_DATE);
    }

    public static void setExpiresDate(String endDate) {
        SPUtils.getInstance().put(KEY_END_DATE, endDate);
    }

    /** "1" tells the screens that show the user to show it anew. */
    public static void setUserDataUpdate(String flag) {
        SPUtils.getInstance().put(KEY_DATA_UPDATE, flag);
    }

    public static boolean isUserDataUpdate() {
        // Only the exact text "1" counts. Any other value, or none, is false.
        return "1".equals(SPUtils.getInstance().getString(KEY_DATA_UPDATE));
    }

    public static void clearUserDataUpdate() {
        SPUtils.getInstance().remove(KEY_DATA_UPDATE);
    }
}
