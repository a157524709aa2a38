// Replacement of the SmartTable library (not served): measures and draws lines of text.
package com.bin.david.form.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DrawUtils {
    public static int getMultiTextWidth(Paint paint, String[] lines) {
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        return width;
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    public static int getMultiTextHeight(Paint paint, String[] lines) {
        return getTextHeight(paint) * lines.length;
    }

    /** Draws the lines as a block centred vertically in rect, aligned as the paint says, clipped. */
    public static void drawMultiText(Canvas canvas, Paint paint, Rect rect, String[] lines) {
        int lineHeight = getTextHeight(paint);
        float top = rect.centerY() - lineHeight * lines.length / 2f;
        float x = paint.getTextAlign() == Paint.Align.LEFT ? rect.left + 4
                : paint.getTextAlign() == Paint.Align.RIGHT ? rect.right - 4 : rect.centerX();
        canvas.save();
        canvas.clipRect(rect);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + lineHeight * i - paint.getFontMetrics().ascent, paint);
        }
        canvas.restore();
    }
}
