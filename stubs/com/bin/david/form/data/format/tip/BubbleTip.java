// Replacement of the SmartTable library (not served): a bubble drawn above a tapped cell.
package com.bin.david.form.data.format.tip;

import android.graphics.Canvas;

import com.bin.david.form.core.TableConfig;

public abstract class BubbleTip<C> {
    protected int colorFilter;
    protected float alpha = 1f;

    public void setColorFilter(int colorFilter) { this.colorFilter = colorFilter; }

    public void setAlpha(float alpha) { this.alpha = alpha; }

    public abstract boolean isShowTip(C column, int position);

    /** Draws the bubble with its point at (x, y). */
    public abstract void drawTip(Canvas canvas, float x, float y, C column, int position, TableConfig config);
}
