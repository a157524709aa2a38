// Replacement of the SmartTable library (not served): outlines the cell the user tapped.
package com.bin.david.form.data.format.selected;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class BaseSelectFormat {
    public void draw(Canvas canvas, Rect rect, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(33, 115, 70));
        canvas.drawRect(rect, paint);
    }
}
