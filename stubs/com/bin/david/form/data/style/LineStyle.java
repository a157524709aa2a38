// Replacement of the SmartTable library (not served): colour and width of grid lines.
package com.bin.david.form.data.style;

import android.graphics.Color;
import android.graphics.Paint;

public class LineStyle {
    private int color = Color.LTGRAY;
    private float width = 1;

    public void setColor(int color) { this.color = color; }

    public void fillPaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }
}
