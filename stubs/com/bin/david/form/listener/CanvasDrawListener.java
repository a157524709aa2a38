// Replacement of the SmartTable library (not served): called after each draw of the table, to
// paint over it (tableRect: where the cells are; showRect: the view's visible area).
package com.bin.david.form.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;

public interface CanvasDrawListener {
    void drawOverlay(Canvas canvas, Rect tableRect, Rect showRect, TableConfig config);
}
