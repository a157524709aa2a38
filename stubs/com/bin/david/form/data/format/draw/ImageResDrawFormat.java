// Replacement of the SmartTable library (not served): draws a drawable resource into a rect.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public abstract class ImageResDrawFormat {
    protected abstract Context getContext();

    protected abstract int getResourceID();

    public void draw(Canvas canvas, Rect rect) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), getResourceID());
        if (drawable != null) {
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }
    }
}
