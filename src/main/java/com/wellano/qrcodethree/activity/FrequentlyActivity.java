/*
 * ButterKnife binds the fields and the back handler after the layout is set. The window bars are
 * then styled, and the title and web view are filled from the intent. An empty or absent title
 * keeps the layout's text, and an empty or absent URL leaves the web view blank with its default
 * settings. Both the back button and the back key leave through supportFinishAfterTransition.
 */
package com.wellano.qrcodethree.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.base.system.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

/**
 * A page with a title bar over a web view: shows the "title" extra and loads the "url" extra
 * (the member service and auto-renewal agreements).
 */
public class FrequentlyActivity extends AppCompatActivity {

    @BindView(R.id.web_common_view)
    WebView webPrivacy;
    @BindView(R.id.imageBack)
    ImageView imageBack;
    @BindView(R.id.topBar)
    View topBar;
    @BindView(R.id.smoothRefreshLayout_test_scale_effect)
    SmoothRefreshLayout refreshLayout;
    @BindView(R.id.txtFrequently)
    TextView txtFrequently;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequently);
        // Must follow setContentView, because the bound views are looked up in the layout just
        // set; every bound field is null before this.
        ButterKnife.bind(this);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        StatusBarUtil.setMyBarHeight(topBar, this);

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            txtFrequently.setText(title);
        }
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // Links open inside this page rather than in the system browser.
            webPrivacy.setWebViewClient(new WebViewClient());
            // Scripts and DOM storage are switched on for pages that need them, since a WebView
            // has both off by default.
            webPrivacy.getSettings().setJavaScriptEnabled(true);
            webPrivacy.getSettings().setDomStorageEnabled(true);
            webPrivacy.loadUrl(url);
        }
    }

    @OnClick(R.id.imageBack)
    public void onClick(View view) {
        if (view.getId() == R.id.imageBack) {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }
}
