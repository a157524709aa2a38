// Replacement of the SmartTable library (not served): a bubble of several text lines, its body a
// drawable and its point an arrow drawable, tinted with the colour filter.
package com.bin.david.form.data.format.tip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DrawUtils;

public abstract class MultiLineBubbleTip<C> extends BubbleTip<C> {
    private final Drawable bubble;
    private final Drawable arrow;
    private final FontStyle style;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MultiLineBubbleTip(Context context, int backgroundRes, int arrowRes, FontStyle style) {
        this.bubble = ContextCompat.getDrawable(context, backgroundRes).mutate();
        this.arrow = ContextCompat.getDrawable(context, arrowRes).mutate();
        this.style = style;
    }

    public abstract String[] format(C column, int position);

    @Override
    public void drawTip(Canvas canvas, float x, float y, C column, int position, TableConfig config) {
        String[] lines = format(column, position);
        paint.setTextSize(FontStyle.getDefaultTextSize() * config.getZoom());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(style.getTextColor());
        int pad = (int) paint.getTextSize() / 2;
        int w = DrawUtils.getMultiTextWidth(paint, lines) + 2 * pad;
        int h = DrawUtils.getMultiTextHeight(paint, lines) + 2 * pad;
        int arrowSize = pad * 2;
        Rect body = new Rect((int) x - w / 2, (int) y - arrowSize - h, (int) x + w / 2, (int) y - arrowSize);
        for (Drawable d : new Drawable[]{bubble, arrow}) {
            if (colorFilter != 0) {
                d.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
            }
            d.setAlpha((int) (alpha * 255));
        }
        bubble.setBounds(body);
        bubble.draw(canvas);
        arrow.setBounds((int) x - arrowSize / 2, (int) y - arrowSize, (int) x + arrowSize / 2, (int) y);
        arrow.draw(canvas);
        DrawUtils.drawMultiText(canvas, paint, body, lines);
    }
}
