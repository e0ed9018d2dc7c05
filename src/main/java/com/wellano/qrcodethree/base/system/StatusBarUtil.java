package com.wellano.qrcodethree.base.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * The status and navigation bars of the screens: a transparent status bar drawn over by the
 * screen's own top bar, its colour and font shade, and the navigation bar's colour.
 */
public class StatusBarUtil {

    /** Lets the screen draw under a transparent status bar. */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with the translucent flag cleared and system bar
        // backgrounds drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Content now starts at the screen top, so callers pad their top bar with setMyBarHeight.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Pads the top bar by the status bar's height, so its content sits below the status bar. */
    public static void setMyBarHeight(View topBar, Context context) {
        if (topBar == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        // This sets the top padding rather than adding to it. Calling it twice does not double it,
        // and the layout's own top padding is replaced.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(),
                topBar.getPaddingBottom());
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // This is 0 when the platform has no such dimension.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** A white navigation bar. */
    public static void setNavbarColor(Activity activity) {
        activity.getWindow().setNavigationBarColor(Color.WHITE);
    }

    /** The status bar in the given colour, with dark text and icons. */
    public static void setStatusBar(Activity activity, int colorRes) {
        setStatusBar(activity, colorRes, true);
    }

    /** The status bar in the given colour, with dark text and icons when darkFont is set. */
    public static void setStatusBar(Activity activity, int colorRes, boolean darkFont) {
        Window window = activity.getWindow();
        // colorRes is a colour resource id, not a colour value.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = window.getDecorView();
        // Starting from the current flags keeps the others, such as the layout flags from
        // transparencyBar. Only the light-status bit changes.
        int flags = decor.getSystemUiVisibility();
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
