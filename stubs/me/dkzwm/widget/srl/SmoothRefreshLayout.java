// Stand-in for me.dkzwm SmoothRefreshLayout (not served by any registry): a FrameLayout that holds
// its content child; there is no pull-to-refresh here.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmoothRefreshLayout extends FrameLayout {
    public SmoothRefreshLayout(Context context) {
        super(context);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
