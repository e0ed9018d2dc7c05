// Stand-in for com.jaygoo.widget.RangeSeekBar (not served by any registry): Android's SeekBar with
// one thumb, so the reported left and right values are the same; its range comes from android:min
// and android:max, and the value is drawn above the thumb in the indicator format.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.text.DecimalFormat;

public class RangeSeekBar extends SeekBar {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DecimalFormat indicatorFormat;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onRangeChanged(RangeSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // isLeft is always true here, whereas the real bar reports which of its two
                    // thumbs is being dragged.
                    listener.onStartTrackingTouch(RangeSeekBar.this, true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(RangeSeekBar.this, true);
                }
            }
        });
    }

    /** The pattern (java.text.DecimalFormat) of the value shown above the thumb. */
    public void setIndicatorTextDecimalFormat(String pattern) {
        indicatorFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorFormat != null && getThumb() != null) {
            float x = getPaddingLeft() + getThumb().getBounds().exactCenterX() - getThumbOffset();
            canvas.drawText(indicatorFormat.format(getProgress()), x, indicatorPaint.getTextSize(), indicatorPaint);
        }
    }
}
