// Replacement of the SmartTable library (not served): a content cell's fill colour, chosen per
// cell; 0 (transparent) leaves the cell unfilled.
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class BaseCellBackgroundFormat<C> {
    public abstract int getBackGroundColor(C cellInfo);

    public void drawBackground(Canvas canvas, Rect rect, C cellInfo, Paint paint) {
        int color = getBackGroundColor(cellInfo);
        if (color != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawRect(rect, paint);
        }
    }
}
