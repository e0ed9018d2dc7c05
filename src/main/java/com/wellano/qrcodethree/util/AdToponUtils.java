/*
 * Shows ads for a given activity in two ways. showSplashAd builds a TopOn splash ad for a
 * placement, starts loading it and reports a load failure to the caller's StartListener.
 * getPlatformAd first asks the platform's backend which ad an ad position should show, then hands
 * that answer to AdCommonUtils, whose callbacks only log under tag.
 */
package com.wellano.qrcodethree.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.splashad.api.ATSplashAd;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.wellano.qrcodethree.base.DeviceUuidFactory;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.ad.AdCallBackListener;
import com.zsxf.framework.ad.AdCommonUtils;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqPlatAdBean;
import com.zsxf.framework.bean.resp.RespPlatAdBean;
import com.zsxf.framework.request.RequestPlatAd;

import okhttp3.Call;

/**
 * Ads through TopOn and the platform's ad helper: the splash ad of StartActivity (its outcome goes
 * to a StartListener) and the ad of an ad position the platform names (MainActivity's).
 */
public class AdToponUtils {

    /** The outcome of a splash ad; every one of them lets the start screen go on. */
    public interface StartListener {
        void onAdLoaded(ATSplashAd atSplashAd);

        void onNoAdError(ATSplashAd atSplashAd);

        void onAdLoadTimeout(ATSplashAd atSplashAd);

        void onAdDismiss(ATSplashAd atSplashAd);
    }

    private final Activity activity;
    private final Context context;
    private final String tag;

    /**
     * activity is what AdCommonUtils shows the platform ad on; context builds the splash ad and
     * reads the device id; tag starts every log line.
     */
    public AdToponUtils(Activity activity, Context context, String tag) {
        this.activity = activity;
        this.context = context;
        this.tag = tag;
    }

    /** Loads TopOn's splash ad of placement adCodeId; what comes of it goes to the listener. */
    public void showSplashAd(String adCodeId, String adPosition, FrameLayout container, String adSetting, StartListener listener) {
        // A one-element array, because the callback is written inside the constructor call and
        // cannot name a local variable that is not yet assigned. The callback reads slot 0 when it
        // runs.
        final ATSplashAd[] splashAd = new ATSplashAd[1];
        splashAd[0] = new ATSplashAd(context, adCodeId, adError -> {
            Log.d(tag, "splash " + adPosition + " no ad: " + adError);
            listener.onNoAdError(splashAd[0]);
        });
        // Nothing is returned; the outcome of the load reaches the caller only through the
        // callback above.
        splashAd[0].loadAd();
    }

    /** Asks the platform which ad the ad position adsenseCode shows, and shows it. */
    public void getPlatformAd(String adsenseCode) {
        ReqPlatAdBean reqBean = new ReqPlatAdBean();
        reqBean.setAdType("insert");
        reqBean.setAppId("qrcode3");
        reqBean.setAdsenseCode(adsenseCode);
        // Falls back to "Umeng" when no channel number has been stored.
        reqBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
        reqBean.setAppCode("1.1.6");
        String coId = SPUtils.getInstance().getString("app_coid");
        // The stored coid is preferred; the device UUID is used only when the coid is missing or
        // empty.
        reqBean.setDeviceNo(StringUtils.isEmpty(coId) ? String.valueOf(DeviceUuidFactory.getInstance(context).getDeviceUuid()) : coId);
        RequestPlatAd.getAdsenseData(reqBean, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(tag, "getPlatformAd: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                String resp = ResponseBaseUtils.getRealResponse(response);
                // A failed or refused answer ends here silently: no ad is shown and nothing is
                // reported to the caller.
                if (!ResponseUtils.isSuccess(resp)) {
                    return;
                }
                RespPlatAdBean bean = new Gson().fromJson(resp, RespPlatAdBean.class);
                // Also guards against a body that parses to nothing or has no data section.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                // Each callback below only logs, so a caller learns nothing of the ad's outcome.
                AdCommonUtils.sendAdRequest(bean.getData(), context, activity, null, new AdCallBackListener() {
                    @Override
                    public void success(String s) {
                        Log.d(tag, "ad shown: " + s);
                    }

                    @Override
                    public void fail(String s) {
                        Log.d(tag, "ad failed: " + s);
                    }

                    @Override
                    public void error(String s) {
                        Log.d(tag, "ad error: " + s);
                    }

                    @Override
                    public void onTimeout(String s) {
                        Log.d(tag, "ad timeout: " + s);
                    }

                    @Override
                    public void close(String s) {
                        Log.d(tag, "ad closed: " + s);
                    }
                });
            }
        });
    }
}
