/*
 * A key view that draws its own text on top of whatever background it has been given. setLabel
 * sets the label, the typed value and the drawn text all at once, while setKeyText changes only
 * what is drawn. Each redraw sizes the text from the view's current height.
 */
package com.lorvatix.mobile.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * A key: an ImageView whose background DrawableLoader sets, with its text drawn centred on top.
 * keyValue is what the key types (setLabel keeps it in step with the shift case); the preview
 * popup shows a key's label through setKeyText, sized keyWidth × keyHeight.
 */
public class KeyButton extends ImageView {

    public String label;
    public String keyValue;
    public boolean upperCase;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int keyWidth;
    public int keyHeight;
    private String text;

    public KeyButton(Context context) {
        super(context);
        // Near-black text, centred on the x that onDraw passes.
        paint.setColor(Color.rgb(0x22, 0x22, 0x22));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabel(String label) {
        this.label = label;
        this.keyValue = label;
        setKeyText(label);
    }

    public void setKeyText(String text) {
        this.text = text;
        // invalidate makes onDraw run again with the new text.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            // The text size is set to half the height on every draw, so a key that is resized
            // scales its text too.
            paint.setTextSize(getHeight() / 2f);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // A baseline at (h − ascent − descent)/2 centres the glyph box: with h 100, ascent −40
            // and descent 10 it is 65, so the box runs from 25 to 75.
            canvas.drawText(text, getWidth() / 2f, (getHeight() - metrics.ascent - metrics.descent) / 2f, paint);
        }
    }
}
