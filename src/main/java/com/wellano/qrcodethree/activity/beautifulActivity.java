/*
 * A plain holder of one static helper that turns any Drawable into a Bitmap, reusing the
 * drawable's own bitmap when it has one.
 */
package com.wellano.qrcodethree.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 二维码美化：这里只有结果页用到的 drawableToBitmap。
 */
public class beautifulActivity {

    /**
     * Drawable 转 Bitmap（美化二维码中间的 logo）
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a ColorDrawable, reports -1. Each side is
        // therefore clamped to at least 1 px, so such a drawable becomes a 1×1 bitmap.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
