/*
 * Shows one web page in a WebView under a title passed in the intent. The URL comes from the
 * "weburl" extra; when that is empty, getWebViewUrl fetches the config entry named by "configKey"
 * and loads the first item's value. One PromptDialog shows loading progress for both the config
 * fetch and each page load. Both the back icon and the Back key close the screen with
 * supportFinishAfterTransition.
 */
package com.wellano.qrcodethree.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.wellano.qrcodethree.R;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ConfigBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqConfig;
import com.zsxf.framework.request.RequestConfig;
import com.zsxf.framework.util.EmptyUtils;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private WebView webCommonView;
    private TextView titleView;
    private String TAG = "WebViewActivity";
    /**
     * Shared between getWebViewUrl and the WebViewClient callbacks. Each one shows and dismisses
     * it around its own loading step.
     */
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    private void initView() {

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        titleView = findViewById(R.id.web_view_title);
        webCommonView = findViewById(R.id.web_common_view);
        promptDialog = new PromptDialog(this);
        // Any exception while reading extras or starting the load is only printed, which leaves
        // the screen without a page.
        try {
            String title = getIntent().getStringExtra("title");
            String weburl = getIntent().getStringExtra("weburl");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // When weburl is empty, the configKey extra is passed on as is, even if it is null.
            if (EmptyUtils.isNotEmpty(weburl)) {
                setData(weburl);
            } else {
                String configKey = getIntent().getStringExtra("configKey");
                getWebViewUrl(configKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the client and settings, then loads weburl. It is called directly with an intent
     * URL or later from the config response callback.
     */
    private void setData(String weburl) {

        webCommonView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the system
                // from handling the URL elsewhere.
                view.loadUrl(url);  //重载点击事件
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading dialog opens at each page start and closes in onPageFinished.
                super.onPageStarted(view, url, favicon);
                //显示进度条
                promptDialog.showLoading("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                promptDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler means a page with an SSL error is not loaded.
                handler.cancel();
            }
        });
        WebSettings settings = webCommonView.getSettings();
        settings.setJavaScriptEnabled(true);                //支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setUseWideViewPort(true);                   //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);              // 缩放至屏幕的大小

        settings.setSupportZoom(true);                       //支持缩放
        settings.setBuiltInZoomControls(true);               //设置原生的缩放控件
        settings.setDisplayZoomControls(false);              //隐藏缩放控件

        settings.setAllowFileAccess(true);                   //允许访问文件
        settings.setDomStorageEnabled(true);                 //设置可以使用localStorage
        settings.setDatabaseEnabled(true);                   //应用可以有数据库
        settings.setAppCacheEnabled(true);                   //应用可以有缓存
        settings.setAppCachePath(getCacheDir().getAbsolutePath());      //设置缓存路径

        settings.setBlockNetworkLoads(false);                //允许网络加载

        //设置WebView缓存
        settings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it is expired and goes to the
        // network only when no cached copy exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        webCommonView.loadUrl(weburl);
    }


    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.iv_back: {
                supportFinishAfterTransition();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }


    /**
     * Looks up the config entry named configKey with app code "3.0.0". Unlike the other config
     * requests, it sets no device number. The loading dialog is dismissed on error, on response
     * and on exception.
     */
    private void getWebViewUrl(String configKey) {
        try {
            promptDialog.showLoading("加载中...");
            ReqConfig reqBean = new ReqConfig();
            reqBean.setAppId("qrcode3");
            reqBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
            reqBean.setAppCode("3.0.0");
            reqBean.setKeyword(configKey);

            RequestConfig.getData(reqBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    promptDialog.dismiss();
                    Log.e(TAG, "error:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    String respStr = ResponseBaseUtils.getRealResponse(response);
                    promptDialog.dismiss();
                    Log.e(TAG, "resp:" + respStr);
                    ConfigBean bean = new Gson().fromJson(respStr, ConfigBean.class);
                    // When the data list is null or empty, nothing is loaded.
                    if (bean != null && bean.getData() != null) {
                        if (bean.getData().size() > 0) {
                            setData(bean.getData().get(0).getConfigValue());
                        }
                    }
                }
            });
        } catch (Exception e) {
            promptDialog.dismiss();
        }
    }

}
