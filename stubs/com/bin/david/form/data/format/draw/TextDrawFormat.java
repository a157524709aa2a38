// Replacement of the SmartTable library (not served): measures and draws a cell's text, one line
// for each "\n"-separated part.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.Column;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DrawUtils;

public class TextDrawFormat<T> {

    public int measureWidth(Column<T> column, int position, TableConfig config) {
        config.getPaint().setTextSize(FontStyle.getDefaultTextSize());
        return DrawUtils.getMultiTextWidth(config.getPaint(), getSplitString(column.format(position)));
    }

    public int measureHeight(Column<T> column, int position, TableConfig config) {
        config.getPaint().setTextSize(FontStyle.getDefaultTextSize());
        return DrawUtils.getMultiTextHeight(config.getPaint(), getSplitString(column.format(position)));
    }

    public void draw(Canvas c, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        Paint paint = config.getPaint();
        setTextPaint(config, cellInfo, paint);
        drawText(c, cellInfo.value, rect, paint);
    }

    protected void drawText(Canvas c, String value, Rect rect, Paint paint) {
        DrawUtils.drawMultiText(c, paint, rect, getSplitString(value));
    }

    /** Default text paint: the default size at the table's zoom, black, centred. */
    public void setTextPaint(TableConfig config, CellInfo<T> cellInfo, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.getContentStyle().getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(FontStyle.getDefaultTextSize() * config.getZoom());
    }

    protected String[] getSplitString(String value) {
        return (value == null ? "" : value).split("\n");
    }
}
