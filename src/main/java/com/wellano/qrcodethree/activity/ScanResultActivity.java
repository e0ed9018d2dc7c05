/*
 * Displays the decoded text sent by the opener, and the back arrow just finishes the page.
 */
package com.wellano.qrcodethree.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodethree.R;

/**
 * Shows the text a scan decoded, passed in the "content" extra.
 */
public class ScanResultActivity extends AppCompatActivity {
    private ImageView ivBack;
    private TextView scanContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        ivBack = findViewById(R.id.iv_back);
        // Finishing is this page's only action; the system back key does the same by default.
        ivBack.setOnClickListener(v -> finish());
        scanContent = findViewById(R.id.scan_result_content);
        String content = getIntent().getStringExtra("content");
        // Without a "content" extra, the text view keeps the text the layout gives it.
        if (content != null) {
            scanContent.setText(content);
        }
    }
}
