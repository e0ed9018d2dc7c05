// Stand-in for XPopup's bottom-list and attach-list popups (not served by any registry): rows of
// text built in code; a tap reports (position, text). A bottom list sits at the screen's bottom,
// an attach list just below the view it was attached to (or centred without one).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class ListPopupView extends BasePopupView {
    private final CharSequence title;
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener listener;
    private final boolean bottom;

    public ListPopupView(Context context, CharSequence title, String[] data, int[] iconIds,
                         OnSelectListener listener, boolean bottom) {
        super(context);
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        this.listener = listener;
        this.bottom = bottom;
    }

    @Override
    protected void onCreate() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(0, dp(6), 0, dp(6));
        if (!TextUtils.isEmpty(title)) {
            TextView t = row(title);
            t.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            t.setGravity(Gravity.CENTER);
            box.addView(t);
        }
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView row = row(data[i]);
            if (bottom) {
                row.setGravity(Gravity.CENTER);
            }
            if (iconIds != null && i < iconIds.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                row.setCompoundDrawablePadding(dp(8));
            }
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelect(position, data[position]);
                }
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            });
            box.addView(row);
        }
        addView(box);
    }

    private TextView row(CharSequence s) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextSize(16);
        t.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        t.setPadding(dp(20), dp(12), dp(20), dp(12));
        return t;
    }

    @Override
    protected void placeWindow(Window window) {
        if (bottom) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
        View at = popupInfo.atView;
        if (at == null) {
            super.placeWindow(window);
            return;
        }
        // Always opens just below the view's bottom-left corner and never flips above it when the
        // space below runs short, unlike XPopup's attach popups, which show above their view in
        // that case.
        int[] xy = new int[2];
        at.getLocationOnScreen(xy);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = xy[0];
        lp.y = xy[1] + at.getHeight();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
