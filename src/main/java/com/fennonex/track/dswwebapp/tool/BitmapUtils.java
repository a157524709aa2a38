/*
 * Draws a bitmap inside a cell rectangle of a table canvas, shrinking it to fit while keeping its
 * aspect ratio, then applying the table's zoom and centring it.
 */
package com.fennonex.track.dswwebapp.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;

public class BitmapUtils {

    /**
     * 等比例缩放原图并在画布水平垂直居中
     * @param canvas 画布
     * @param rect 矩形
     * @param bitmap 原始图像
     * @param config 表格配置
     */
    public static void drawBitmapCentered(Canvas canvas, Rect rect, Bitmap bitmap, TableConfig config) {
        if(bitmap == null) return;
        // The style is set on the table's shared paint and stays FILL after this returns.
        config.getPaint().setStyle(Paint.Style.FILL);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        Rect selfRect = new Rect(0, 0, bw, bh);

        float wScale = ((float)bw) / rect.width();
        float hScale = ((float)bh) / rect.height();

        int actW = bw;
        int actH = bh;

        // A ratio above 1 means the image is larger than the cell on that axis, and the larger
        // ratio drives the shrink: a 200x50 image in a 100x50 cell gives 2 and 1, so it becomes
        // 100x25. Smaller images are never enlarged.
        if(wScale > 1 || hScale > 1) {
            if(wScale > hScale) {
                actW = (int)(actW / wScale);
                actH = (int)(actH / wScale);
            } else {
                actH = (int)(actH / hScale);
                actW = (int)(actW / hScale);
            }
        }

        actW *= config.getZoom();
        actH *= config.getZoom();

        // Half the leftover space is trimmed from each side; for 100x25 in 100x50 the margins are
        // 0 and 12, so the target is 26 high. A zoom that overshoots the cell gives negative
        // margins and draws past it.
        int x = rect.right - rect.left - actW;
        int y = rect.bottom - rect.top - actH;
        int xMargin = x / 2;
        int yMargin = y / 2;

        Rect toRect = new Rect();
        toRect.left = rect.left + xMargin;
        toRect.top = rect.top + yMargin;
        toRect.right = rect.right - xMargin;
        toRect.bottom = rect.bottom - yMargin;
        canvas.drawBitmap(bitmap, selfRect, toRect, config.getPaint());
    }
}
