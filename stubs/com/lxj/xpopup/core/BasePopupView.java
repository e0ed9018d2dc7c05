// Stand-in for XPopup's BasePopupView (not served by any registry): a popup whose view is this
// FrameLayout, filled from getInnerLayoutId() and onCreate(), shown in an Android Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class BasePopupView extends FrameLayout {
    /** What XPopup.Builder set for this popup. */
    public static class Info {
        public boolean hasShadowBg = true;
        public boolean autoDismiss = true;
        public boolean isDestroyOnDismiss;
        public boolean autoOpenSoftInput;
        public SimpleCallback callback;
        public View atView;
    }

    public Info popupInfo = new Info();
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        setBackground(bg);
    }

    /** The layout put into this view when it is first shown; 0 for none. */
    protected int getInnerLayoutId() {
        return 0;
    }

    /** Called once the layout is in place, before the popup first shows. */
    protected void onCreate() {
    }

    /** Where the window sits: centred here; lists at the bottom or at a view place it themselves. */
    protected void placeWindow(Window window) {
        window.setGravity(Gravity.CENTER);
        window.setLayout(getResources().getDisplayMetrics().widthPixels * 85 / 100,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupView show() {
        if (dialog == null) {
            removeAllViews();
            if (getInnerLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getInnerLayoutId(), this, true);
            }
            onCreate();
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setOnDismissListener(d -> {
                if (popupInfo.callback != null) {
                    popupInfo.callback.onDismiss(this);
                }
                if (popupInfo.isDestroyOnDismiss) {
                    dialog = null;
                }
            });
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!popupInfo.hasShadowBg) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            if (popupInfo.autoOpenSoftInput) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            placeWindow(window);
        }
        dialog.show();
        if (popupInfo.callback != null) {
            popupInfo.callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    protected int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
