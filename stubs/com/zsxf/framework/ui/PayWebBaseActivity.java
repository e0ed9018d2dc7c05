package com.zsxf.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the H5 pay page. It shows the order's pay page (the "url" extra) under its
 * "title"; nothing can be paid here, so it always comes back unpaid, with the order's
 * "outTradeNo".
 */
public class PayWebBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(18);
        title.setPadding(32, 32, 32, 32);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        root.addView(title);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        Intent data = new Intent();
        data.putExtra("outTradeNo", getIntent().getStringExtra("outTradeNo"));
        setResult(RESULT_CANCELED, data);
    }
}
