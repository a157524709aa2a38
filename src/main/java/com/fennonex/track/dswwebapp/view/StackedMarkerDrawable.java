/*
 * Draws up to four child drawables into its own bounds, splitting the bounds by their count, and
 * puts each child's own bounds back after drawing so children used elsewhere keep them.
 */
package com.fennonex.track.dswwebapp.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The icons of a cluster's first items in one square: one fills it, two stand side by side,
 * three or four share its quarters.
 */
public class StackedMarkerDrawable extends Drawable {
    private final List<Drawable> drawables;

    public StackedMarkerDrawable(List<Drawable> drawables) {
        this.drawables = drawables;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Items past the fourth are not drawn.
        int count = Math.min(drawables.size(), 4);
        int halfWidth = bounds.width() / 2, halfHeight = bounds.height() / 2;
        for (int i = 0; i < count; i++) {
            Rect cell = new Rect(bounds);
            // For 64×64 bounds: with two, the cells are x 0–32 and 32–64 at full height; with
            // three, the third takes the lower-left quarter and the lower right stays empty.
            if (count > 1) {
                cell.left = bounds.left + (i % 2) * halfWidth;
                cell.right = cell.left + halfWidth;
            }
            if (count > 2) {
                cell.top = bounds.top + (i / 2) * halfHeight;
                cell.bottom = cell.top + halfHeight;
            }
            Drawable drawable = drawables.get(i);
            Rect old = new Rect(drawable.getBounds());
            drawable.setBounds(cell);
            drawable.draw(canvas);
            drawable.setBounds(old);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent, since the cells may leave parts of the square unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
