/*
 * Drawing happens entirely in onDraw, from the values array set by setData, which copies the input
 * and requests a redraw. Each frame fits a square ring into the padded area, sums the positive
 * values and then sweeps the arcs in order, colouring each by its index.
 */
package com.milefen.b2b2c.buyer.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring chart: one arc per value, each sized by its share of the total and drawn clockwise
 * from twelve o'clock. When no value is positive a grey ring is drawn.
 */
public class CirclePercentView extends View {
    private static final int[] COLORS = {
            0xFFFF7043, 0xFF42A5F5, 0xFF66BB6A, 0xFFFFCA28, 0xFFAB47BC
    };
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] values = new int[0];

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sets the segment values and redraws; the names label the values for the caller only.
     */
    public void setData(int[] values, String[] names) {
        // Cloned, so later changes to the caller's array show only after another setData. A null
        // array becomes an empty one and draws the grey ring.
        this.values = values == null ? new int[0] : values.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        // The ring is an eighth of the side, at least one pixel. The oval is inset by half the
        // stroke so the stroke stays inside the square; for example, a side of 200 gives a stroke
        // of 25 and a 175-wide oval.
        float stroke = Math.max(1f, size / 8f);
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        // Summed as a long. Values of zero or below are left out both here and when drawing.
        long total = 0;
        for (int value : values) {
            if (value > 0) {
                total += value;
            }
        }
        if (total <= 0) {
            paint.setColor(EMPTY_COLOR);
            canvas.drawArc(oval, 0, 360, false, paint);
            return;
        }
        float start = -90f;
        for (int i = 0; i < values.length; i++) {
            if (values[i] <= 0) {
                continue;
            }
            // For example, values {1, 3} give a total of 4: a 90° arc from -90 to 0, then a 270°
            // arc from 0 around to 270.
            float sweep = 360f * values[i] / total;
            // Colour follows the index, not the count of arcs drawn, so a skipped value still uses
            // up its colour. The palette repeats after five.
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
