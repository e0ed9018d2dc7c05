/*
 * Shows a web page inside the app, with a title bar and a back button. The page address comes from
 * the url extra. If that is empty, the keyword extra is sent in a remote configuration request and
 * the first returned config value is used as the address. Either way setData configures the
 * WebView and loads the page, and one PromptDialog covers both the network request and each page
 * load. The back button and the system back key close the activity the same way.
 */
package com.wellano.qrcodethree.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.wellano.qrcodethree.R;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ConfigBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqConfig;
import com.zsxf.framework.request.RequestConfig;
import com.zsxf.framework.util.BaseStatusBarUtil;
import com.zsxf.framework.util.EmptyUtils;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class CommentActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webCommonView;
    private ImageView ivBack;
    /**
     * Tag for the error log of the configuration request.
     */
    private String TAG = "CommentActivity";
    private TextView titleView;
    private String appId = "";
    private String channelNo = "";
    /**
     * Loading dialog shared by getWebViewUrl and the page-load callbacks; each path that shows it
     * also dismisses it.
     */
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true)
                .statusBarColor(R.color.touming)
                .autoDarkModeEnable(true)
                .init();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);//给左上角图标的左边加上一个返回的图标
        }

        // The layout must be set before initView, since initView looks up its views.
        setContentView(R.layout.activity_web_view);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        BaseStatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar),this);

        channelNo = getIntent().getStringExtra("channelNo");
        titleView = findViewById(R.id.web_view_title);
        webCommonView = findViewById(R.id.web_common_view);
        promptDialog = new PromptDialog(this);
        // Any exception while reading extras or starting the load is only printed, which leaves
        // the page empty.
        try {
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // A non-empty url extra wins; otherwise the keyword extra, which may be null, is used
            // for the lookup.
            if (EmptyUtils.isNotEmpty(url)) {
                setData(url);
            } else {
                String keyword = getIntent().getStringExtra("keyword");
                getWebViewUrl(keyword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sets the client and settings before loadUrl so the first load already uses them. It is
     * called directly from initView, or later from the configuration response.
     */
    private void setData(String url) {
        webCommonView.setWebViewClient(new WebViewClient() {
            // 防止跳转系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the URL in this view and reports it handled, keeping navigation inside the
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including links followed inside the view, so the
                // dialog shows again on each navigation.
                promptDialog.showLoading("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                promptDialog.dismiss();
            }
        });

        WebSettings webSettings = webCommonView.getSettings();
        // 启用javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否允许JavaScript打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 使用网页的viewport设置
        webSettings.setUseWideViewPort(true);
        // 以概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        // 是否支持缩放
        webSettings.setSupportZoom(true);
        // 是否使用其内置的缩放机制实现缩放，设置为false，则WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        // 是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 是否允许wbeview使用File协议
        webSettings.setAllowFileAccess(false);
        // Pages loaded from file URLs may not read other file URLs or content from any other
        // origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 开启dom存储
        webSettings.setDomStorageEnabled(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        // 启用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置缓存目录的路径。
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        webSettings.setBlockNetworkLoads(false);
        // 设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        // Cached copies are used even when they have expired; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        //加载
        webCommonView.loadUrl(url);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Closes the activity, running a shared-element exit transition if one was set up.
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    /**
     * 根据关键字获取网页地址
     *
     * @param keyword
     */
    private void getWebViewUrl(String keyword) {
        try {
            promptDialog.showLoading("加载中...");
            ReqConfig reqConfig = new ReqConfig();
            reqConfig.setAppId("your_app_id");
            // The channel number is read from stored preferences under app_channel_no, with a
            // fixed default when none is stored.
            reqConfig.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
            reqConfig.setAppCode("1.1.6");
            reqConfig.setKeyword(keyword);
            RequestConfig.getData(reqConfig, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On a failed request the dialog closes and only a log line is written, so the
                    // page stays empty.
                    promptDialog.dismiss();
                    Log.e(TAG, "error:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    promptDialog.dismiss();
                    // The raw response is unwrapped first, and only a successful result is parsed
                    // into ConfigBean.
                    String result = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseBaseUtils.isSuccess(result)) {
                        ConfigBean configBean = new Gson().fromJson(result, ConfigBean.class);
                        // With no data or an empty list nothing is loaded; with several entries
                        // only the first one's value is used as the URL.
                        if (configBean != null
                                && configBean.getData() != null
                                && configBean.getData().size() > 0) {
                            setData(configBean.getData().get(0).getConfigValue());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Closes the dialog if building or sending the request throws, since then no callback
            // would dismiss it.
            promptDialog.dismiss();
        }

    }


}
