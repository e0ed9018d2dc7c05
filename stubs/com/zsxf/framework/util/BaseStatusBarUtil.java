package com.zsxf.framework.util;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a top bar padded below the status bar.
 */
public class BaseStatusBarUtil {

    /** Pads the top bar by the status bar's height. */
    public static void setMyBarHeight(View topBar, Activity activity) {
        if (topBar == null) {
            return;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        topBar.setPadding(topBar.getPaddingLeft(), height, topBar.getPaddingRight(), topBar.getPaddingBottom());
    }
}
