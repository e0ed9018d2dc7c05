/*
 * Shows a fixed layout with a back button. The window gets a white navigation bar and a
 * transparent status bar, and the top bar is padded down by the status bar's height so its content
 * stays clear of it. Back, by button or key, closes the page.
 */
package com.wellano.qrcodethree.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.base.system.StatusBarUtil;

/**
 * The built-in auto-renewal agreement, which RechargeActivity opens when no agreement page is
 * stored under "app.renewal.agreement".
 */
public class AutoActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Plays a shared-element return transition if the page was opened with one; otherwise
            // it simply finishes.
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }
}
