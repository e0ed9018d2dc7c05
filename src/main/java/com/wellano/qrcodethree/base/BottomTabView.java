/*
 * Selection flows both ways. A tap on a tab moves the ViewPager to that page without animation,
 * and any page change, by swipe or by code, reaches select through the pager listener. select
 * walks every tab and checks only the one at the given index, so an index outside the list
 * unchecks them all. setTabItemViews resets the bar to the first tab; calling setUpWithViewPager
 * after it makes the bar match the pager's current page instead.
 */
package com.wellano.qrcodethree.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.wellano.qrcodethree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom tab bar. Each TabItemView is one page of the ViewPager: a tap selects
 * that page, and the bar follows the pager so the selected tab shows its selected icon and title
 * colour.
 */
public class BottomTabView extends LinearLayout {

    /**
     * Starts empty, so select does nothing before the tabs are set.
     */
    private List<TabItemView> tabItemViews = new ArrayList<>();
    private ViewPager viewPager;

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItemViews(List<TabItemView> items) {
        removeAllViews();
        tabItemViews = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TabItemView item = items.get(i);
            item.setOnClickListener(v -> {
                // Without a pager the tap still checks the tab, so the bar also works on its own.
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                select(index);
            });
            // A width of 0 with weight 1 gives every tab an equal share of the bar.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    public void setUpWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabItemViews.size(); i++) {
            tabItemViews.get(i).setChecked(i == position);
        }
    }

    /**
     * One tab: an icon over a title. Selected, it shows iconSelected and its title in titleColor;
     * otherwise iconNormal and a grey title. backgroundColor fills the tab in both states.
     */
    public static class TabItemView extends LinearLayout {
        private final ImageView icon;
        private final TextView title;
        private final int titleColor;
        private final int iconNormal;
        private final int iconSelected;

        public TabItemView(Context context, String text, int titleColor, int backgroundColor, int iconNormal, int iconSelected) {
            super(context);
            this.titleColor = titleColor;
            this.iconNormal = iconNormal;
            this.iconSelected = iconSelected;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // backgroundColor is a colour resource id and is resolved here; titleColor is one too
            // and is resolved in setChecked.
            setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
            // Six dp in pixels, truncated to an int. At density 2 this gives 12 px of padding
            // above and below, and the icon below becomes 4 × 12 = 48 px square.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            setPadding(0, pad, 0, pad);
            icon = new ImageView(context);
            int size = pad * 4;
            addView(icon, new LayoutParams(size, size));
            title = new TextView(context);
            title.setText(text);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            addView(title);
            setChecked(false);
        }

        public void setChecked(boolean checked) {
            icon.setImageResource(checked ? iconSelected : iconNormal);
            title.setTextColor(ContextCompat.getColor(getContext(), checked ? titleColor : R.color.tab_title_normal));
            // Also sets the view's selected state, so a state-list background can follow the tab.
            setSelected(checked);
        }
    }
}
