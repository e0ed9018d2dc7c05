/*
 * Runs the app's launch screen: it pre-initialises the Umeng analytics SDK, then shows a YsDialog
 * whose success callback starts initialisation and whose error callback exits the app. After
 * success, one chain decides whether to show a splash ad. getConfigData reads the ad switch,
 * getPlatformAd fetches the ad placement, and a Topon or generic ad SDK draws into
 * splash_container. Every branch of that chain ends in goToMainActivity, either directly or from
 * an ad callback. Several getConfig requests run alongside and only store their values in SPUtils
 * preferences. The fields context, activity, splash_container and splashAd are shared between the
 * async callbacks.
 */
package com.wellano.qrcodethree.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATSDK;
import com.anythink.splashad.api.ATSplashAd;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.base.DeviceUuidFactory;
import com.wellano.qrcodethree.base.UmUtils;
import com.wellano.qrcodethree.base.system.StatusBarUtil;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.config.InitUmConfig;
import com.wellano.qrcodethree.util.AdToponUtils;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.wellano.qrcodethree.view.YsDialog;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.ad.AdCallBackListener;
import com.zsxf.framework.ad.AdCommonUtils;
import com.zsxf.framework.ad.ReqAdParamBean;
import com.zsxf.framework.bean.ConfigBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqConfig;
import com.zsxf.framework.bean.req.ReqPlatAdBean;
import com.zsxf.framework.bean.resp.RespPlatAdBean;
import com.zsxf.framework.request.RequestConfig;
import com.zsxf.framework.request.RequestPlatAd;

import okhttp3.Call;

public class StartActivity extends AppCompatActivity {

    private static final String TAG = "StartActivity";

    /**
     * Both context and activity hold this instance. The async callbacks use them to pass this
     * activity to the device-UUID factory and the ad SDKs.
     */
    private Context context;
    private Activity activity;
    /**
     * Container that the ad SDKs draw the splash ad into. Most ad callbacks empty it before
     * navigating.
     */
    private FrameLayout splash_container;
    /**
     * Set only by the Topon listener callbacks, so it stays null on every other path. onDestroy
     * reads it to detach listeners.
     */
    private ATSplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        StatusBarUtil.transparencyBar(this);
        splash_container = findViewById(R.id.start_splash_container);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        context = this;
        activity = this;
        // Only preInit runs here, with the app key and channel. Full InitUmConfig.init waits for
        // the dialog's success callback in initData.
        UMConfigure.preInit(this, InitUmConfig.appKey, UmUtils.getChannelName(this.getApplication()));
        YsDialog.showYsDialog(this, new YsDialog.YsDialogListener() {
            @Override
            public void success() {
                initData();
            }

            @Override
            public void error() {
                App.exitAPP();
            }
        });
    }

    private void initData() {
        // Umeng and app config are initialised before any request is sent. Only the checkSplashAd
        // chain decides when MainActivity opens.
        InitUmConfig.init(this);
        App.initConfig();
        checkSplashAd();
        //业务配置
        getConfig("app.qq.group.switch");
        // Each getConfig call is an independent async request with no ordering between them.
        // Because none of them is awaited, MainActivity can open before their values are stored.
        getConfig("app.frequently.switch");
        getConfig("app.wx.group.switch");
        getConfig("app.pay.preferential");
        getConfig("app.filing.switch");
        getConfig("app.vip.service.protocol");
        getConfig("app.renewal.agreement");
    }

    /**
     * The splash decision starts from the "app.ad.switch" config value, which getConfigData reads.
     */
    private void checkSplashAd() {
        getConfigData("app.ad.switch");
    }

    private void goToMainActivity() {
        // new Handler() binds to the calling thread's looper, so the navigation runs there after
        // 1500 ms. Each call posts its own delayed navigation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toMainActivity();
            }
        }, 1500);
    }

    private void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the launch screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd is null unless the Topon path ran. Clearing its three listeners stops the SDK
        // from calling back into this destroyed activity.
        if (splashAd != null) {
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home key events here, so the user cannot leave the
        // launch screen with them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends one config request for configKey and branches on the answer. An exact "0" value
     * continues to getPlatformAd; an error, a non-success response or any other value goes to
     * MainActivity.
     */
    private void getConfigData(String configKey) {
        try {
            ReqConfig reqBean = new ReqConfig();
            reqBean.setAppId("qrcode3");
            // The channel number comes from the stored "app_channel_no", defaulting to "Umeng".
            reqBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
            reqBean.setAppCode("1.1.6");
            reqBean.setKeyword(configKey);
            String uuId = String.valueOf(DeviceUuidFactory.getInstance(context).getDeviceUuid());
            String coId = SPUtils.getInstance().getString("app_coid");
            // A stored "app_coid" takes precedence as the device number. The device UUID is used
            // only when that value is empty.
            reqBean.setDeviceNo(StringUtils.isEmpty(coId) ? uuId : coId);
            RequestConfig.getData(reqBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.e(TAG, "ERROR:" + e.getMessage());
                    // A network error skips the ad and still proceeds to MainActivity.
                    goToMainActivity();
                }

                @Override
                public void onResponse(String response, int id) {

                    Log.d(TAG, response);
                    // The raw body is unwrapped by ResponseBaseUtils before the success check and
                    // JSON parsing.
                    String respStr = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseUtils.isSuccess(respStr)) {
                        ConfigBean bean = new Gson().fromJson(respStr, ConfigBean.class);
                        // These defaults stand when the data list is null or empty. A result of
                        // "-1" is not "0", so that case navigates without an ad.
                        String result = "-1";
                        String payType = "-1";
                        String adType = "csjad";
                        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                            result = bean.getData().get(0).getConfigValue();
                            adType = bean.getData().get(0).getAdType();
                            payType = bean.getData().get(0).getPayType();
                            // An empty adType from the server also falls back to "csjad".
                            if (EmptyUtils.isEmpty(adType)) {
                                adType = "csjad";
                            }
                        }
                        // The three values are written even when the defaults were used. An empty
                        // data list therefore stores "-1", "csjad" and "-1", replacing any earlier
                        // values.
                        SPUtils.getInstance().put("app.ad.switch", result);
                        SPUtils.getInstance().put("app.ad.type", adType);
                        SPUtils.getInstance().put("app.pay.switch", payType);
                        Log.d(TAG, "getAppAdSwitch resutl= " + result);
                        // Only the exact string "0" leads to getPlatformAd. For example, "1", "-1"
                        // or null all go straight to MainActivity.
                        if ("0".equals(result)) {
                            getPlatformAd();
                        } else {
                            goToMainActivity();
                        }
                    } else {
                        goToMainActivity();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request also navigates, so startup does
            // not stop on this screen.
            goToMainActivity();
        }
    }

    /**
     * Requests the "splash" ad placement and uses the returned data bean as the ad parameters. If
     * the platform is "toponad", the Topon SDK is initialised and AdToponUtils shows the ad;
     * otherwise AdCommonUtils sends the request. A non-success response goes to the code-based
     * fallback below.
     */
    private void getPlatformAd() {
        String adPosition = "splash";
        try {
            ReqPlatAdBean reqBean = new ReqPlatAdBean();
            reqBean.setAdType(adPosition);
            reqBean.setAppId("qrcode3");
            reqBean.setAdsenseCode("YOUR_ADSENSE_CODE");
            reqBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
            reqBean.setAppCode("1.1.6");
            String uuId = String.valueOf(DeviceUuidFactory.getInstance(context).getDeviceUuid());
            String coId = SPUtils.getInstance().getString("app_coid");
            reqBean.setDeviceNo(StringUtils.isEmpty(coId) ? uuId : coId);
            RequestPlatAd.getAdsenseData(reqBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "ERROR:" + e.getMessage());
                    goToMainActivity();
                }

                @Override
                public void onResponse(String response, int id) {
                    String respStr = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, "返回" + respStr);
                    if (ResponseUtils.isSuccess(respStr)) {
                        RespPlatAdBean bean = new Gson().fromJson(respStr, RespPlatAdBean.class);
                        // A success response without data cannot configure an ad, so it navigates
                        // at once.
                        if (bean == null || bean.getData() == null) {
                            goToMainActivity();
                            return;
                        }
                        ReqAdParamBean adParamBean = bean.getData();
                        // Both flags are cleared on the server-provided bean before either SDK
                        // path uses it.
                        adParamBean.setDownloadPopup(false);
                        adParamBean.setReqPermission(false);
                        // The match ignores case, so "TopOnAd" also selects the Topon path.
                        if (StringUtils.equalsIgnoreCase(bean.getData().getAdPlatform(), "toponad")) {
                            ATSDK.setPersonalizedAdStatus(1);
                            // Personalized-ad status is set before ATSDK.init. The adKey is used
                            // when it is present; otherwise the bean's remark is passed as the
                            // key.
                            ATSDK.init(context, bean.getData().getAdAppId(), StringUtils.isEmpty(bean.getData().getAdKey()) ? bean.getData().getRemark() : bean.getData().getAdKey());
                            // The ad code, position and setting from the response are passed
                            // through, and the ad is drawn into splash_container. All four
                            // listener outcomes store the ad, empty the container and navigate.
                            new AdToponUtils(activity, context, TAG).showSplashAd(bean.getData().getAdCodeId(), bean.getData().getAdPosition(), splash_container, bean.getData().getAdSetting(), new AdToponUtils.StartListener() {
                                @Override
                                public void onAdLoaded(ATSplashAd atSplashAd) {
                                    // The ad is kept so onDestroy can detach its listeners.
                                    splashAd = atSplashAd;
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void onNoAdError(ATSplashAd atSplashAd) {
                                    splashAd = atSplashAd;
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void onAdLoadTimeout(ATSplashAd atSplashAd) {
                                    splashAd = atSplashAd;
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void onAdDismiss(ATSplashAd atSplashAd) {
                                    splashAd = atSplashAd;
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }
                            });
                        } else {
                            // Generic path: each of the five outcomes (success, fail, error,
                            // timeout, close) empties the container and navigates.
                            AdCommonUtils.sendAdRequest(adParamBean, context, activity, splash_container, new AdCallBackListener() {
                                @Override
                                public void success(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void fail(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void error(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void onTimeout(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void close(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }
                            });
                        }
                    } else {
                        // On a non-success response, the body's code picks a fallback: "66" builds
                        // a local "customad" splash request, "77" uses the ad params from the
                        // response, and any other code or an empty body navigates directly.
                        RespPlatAdBean bean = new Gson().fromJson(respStr, RespPlatAdBean.class);
                        if (bean != null && "66".equals(bean.getCode())) {
                            ReqAdParamBean adParamBean = new ReqAdParamBean();
                            adParamBean.setDownloadPopup(false);
                            adParamBean.setReqPermission(false);
                            adParamBean.setAdType("splash");
                            adParamBean.setAdPlatform("customad");
                            // The code "66" path builds its parameters locally instead of taking
                            // them from the response data.
                            AdCommonUtils.sendAdRequest(adParamBean, activity, activity, splash_container, new AdCallBackListener() {
                                @Override
                                public void success(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void fail(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void error(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void onTimeout(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }

                                @Override
                                public void close(String s) {
                                    splash_container.removeAllViews();
                                    goToMainActivity();
                                }
                            });
                        } else if (bean != null && "77".equals(bean.getCode())) {
                            // The code "77" path needs the response data; a missing bean or
                            // missing data navigates at once.
                            RespPlatAdBean adBean = new Gson().fromJson(respStr, RespPlatAdBean.class);
                            if (adBean == null || adBean.getData() == null) {
                                goToMainActivity();
                                return;
                            }
                            ReqAdParamBean adParamBean = adBean.getData();
                            AdCommonUtils.sendAdRequest(adParamBean, activity, activity, splash_container, new AdCallBackListener() {
                                @Override
                                public void success(String s) {
                                    // Unlike the other paths, these callbacks do not empty
                                    // splash_container. They only navigate, and toMainActivity
                                    // finishes this activity.
                                    goToMainActivity();
                                }

                                @Override
                                public void fail(String s) {
                                    goToMainActivity();
                                }

                                @Override
                                public void error(String s) {
                                    goToMainActivity();
                                }

                                @Override
                                public void onTimeout(String s) {
                                    goToMainActivity();
                                }

                                @Override
                                public void close(String s) {
                                    goToMainActivity();
                                }
                            });
                        } else {
                            goToMainActivity();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getPlatformAd" + e.getMessage());
            // Exceptions while building the ad request are logged and still lead to MainActivity.
            goToMainActivity();
        }
    }

    /**
     * Fetches one config value in the background and stores it in SPUtils under configKey itself.
     * Errors and exceptions are ignored, so any previously stored value stays.
     */
    private void getConfig(String configKey) {
        try {
            ReqConfig reqBean = new ReqConfig();
            reqBean.setAppId("qrcode3");
            reqBean.setKeyword(configKey);
            reqBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
            reqBean.setAppCode("1.1.6");
            // Unlike getConfigData, this method passes the application context to the device-UUID
            // factory.
            String uuId = String.valueOf(DeviceUuidFactory.getInstance(getApplicationContext()).getDeviceUuid());
            String coId = SPUtils.getInstance().getString("app_coid");
            reqBean.setDeviceNo(StringUtils.isEmpty(coId) ? uuId : coId);
            RequestConfig.getData(reqBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    String respStr = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseUtils.isSuccess(respStr)) {
                        ConfigBean bean = new Gson().fromJson(respStr, ConfigBean.class);
                        String result = "";
                        boolean hasData = bean != null && bean.getData() != null && bean.getData().size() > 0;
                        if (hasData) {
                            result = bean.getData().get(0).getConfigValue();
                        }
                        // Every success response writes this key. An empty or missing data list
                        // stores "", replacing any earlier value.
                        SPUtils.getInstance().put(configKey, result);
                        if (StringUtils.equals(configKey, "app.frequently.switch") && hasData) {
                            // For "app.frequently.switch", the first item's remark is also stored
                            // under the separate key "frequently".
                            SPUtils.getInstance().put("frequently", bean.getData().get(0).getRemark());
                        }
                        if (StringUtils.equals(configKey, "app.pay.preferential") && hasData) {
                            // For "app.pay.preferential", the remark overwrites the config value
                            // just written to the same key, so the key ends up holding the remark.
                            SPUtils.getInstance().put(configKey, bean.getData().get(0).getRemark());
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
