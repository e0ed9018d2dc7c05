// Stand-in for promptlibrary's PromptDialog (not served by any registry): a short message in white
// text on a dark box, laid over the activity's content (android.R.id.content). Loading stays until
// dismiss(); success, error, warning and info hide themselves after two seconds.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PromptDialog {
    private static final long SHOW_TIME = 2000;
    private final Activity activity;
    private final FrameLayout overlay;
    private final LinearLayout box;
    private final ProgressBar progress;
    private final TextView icon;
    private final TextView message;
    private final Runnable hide = this::dismiss;
    private long animDuration = 300;

    public PromptDialog(Activity activity) {
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(activity);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (18 * density);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xE6, 0x22, 0x22, 0x22));
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        progress = new ProgressBar(activity);
        icon = new TextView(activity);
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(30);
        icon.setGravity(Gravity.CENTER);
        message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setTextSize(16);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, (int) (8 * density), 0, 0);
        box.addView(progress);
        box.addView(icon);
        box.addView(message);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setViewAnimDuration(long duration) {
        animDuration = duration;
    }

    public void showLoading(String text) {
        show(null, text, false);
    }

    public void showSuccess(String text) {
        show("✓", text, true);
    }

    public void showError(String text) {
        show("✕", text, true);
    }

    public void showWarn(String text) {
        show("!", text, true);
    }

    public void showInfo(String text) {
        show("i", text, true);
    }

    public void dismiss() {
        overlay.removeCallbacks(hide);
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private void show(String symbol, String text, boolean hidesItself) {
        overlay.removeCallbacks(hide);
        progress.setVisibility(symbol == null ? ProgressBar.VISIBLE : ProgressBar.GONE);
        icon.setVisibility(symbol == null ? TextView.GONE : TextView.VISIBLE);
        icon.setText(symbol);
        message.setText(text);
        // A loading prompt takes the touches meant for the screen beneath it.
        overlay.setClickable(!hidesItself);
        if (overlay.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(animDuration);
            box.startAnimation(fadeIn);
        }
        overlay.bringToFront();
        if (hidesItself) {
            overlay.postDelayed(hide, SHOW_TIME);
        }
    }
}
