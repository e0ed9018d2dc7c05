/*
 * A focusable popup built through Builder, which collects the content view, size, outside-touch
 * flag and optional animation style before create makes the window with a transparent background.
 * showBottom anchors it at the bottom of the parent's window and dims the host window, and dismiss
 * restores full opacity. Dimming only happens when the context is an Activity; any other context
 * shows the popup without it.
 */
package com.wellano.qrcodethree.util.richEditor.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window shown at the bottom of the screen, the screen behind it dimmed while it shows.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context context;

    private CommonPopupWindow(Context context, View view, int width, int height) {
        // Focusable true lets the popup take key events, so back closes it through dismiss.
        super(view, width, height, true);
        this.context = context;
    }

    /** Shows the popup at the bottom of parent's window, the window dimmed to alpha. */
    public void showBottom(View parent, float alpha) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(alpha);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every closing path, outside taps and back included, goes through dismiss, so the host
        // window never stays dimmed.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            // The alpha applies to the whole activity window, not just a dim layer behind the
            // popup.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private boolean outsideTouchable;
        /**
         * -1 marks "not set", so create keeps the platform's default animation.
         */
        private int animationStyle = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            // Width and height stay 0 unless this is called before create.
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow window = new CommonPopupWindow(context, view, width, height);
            // A transparent background drawable leaves only the content view visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(outsideTouchable);
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            return window;
        }
    }
}
