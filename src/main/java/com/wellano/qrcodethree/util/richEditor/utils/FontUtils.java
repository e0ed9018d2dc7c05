/*
 * Builds a new list of eight FontColorBean in the order the colour swatches are shown;
 * FontColorAdapter positions index this list, and each entry holds a colour resource id, not a
 * colour value.
 */
package com.wellano.qrcodethree.util.richEditor.utils;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.util.richEditor.bean.FontColorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The text colours the rich editor offers.
 */
public class FontUtils {

    public static List<FontColorBean> getFontColorList() {
        int[] colors = {R.color.rich_font_black, R.color.rich_font_gray, R.color.rich_font_red,
                R.color.rich_font_orange, R.color.rich_font_yellow, R.color.rich_font_green,
                R.color.rich_font_blue, R.color.rich_font_purple};
        List<FontColorBean> list = new ArrayList<>();
        for (int color : colors) {
            list.add(new FontColorBean(color));
        }
        return list;
    }
}
