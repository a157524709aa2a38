// Replacement of the SmartTable library (not served): how a table is drawn (sequences, paddings,
// backgrounds, grid) and the paint and zoom its formats share.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;

public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final FontStyle contentStyle = new FontStyle();
    private float zoom = 1f;
    /**
     * Both sequences start hidden in this stub, while the library's TableConfig shows the column
     * letters and row numbers until they are turned off, so a caller that relies on that default
     * gets neither here.
     */
    boolean showXSequence;
    boolean showYSequence;
    boolean showTableTitle = true;
    int horizontalPadding = 10;
    int verticalPadding = 10;
    BaseBackgroundFormat xSequenceBackground;
    BaseBackgroundFormat ySequenceBackground;
    int leftAndTopBackgroundColor;
    ImageResDrawFormat leftTopDrawFormat;
    LineStyle contentGridStyle = new LineStyle();
    BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;

    public Paint getPaint() { return paint; }

    public float getZoom() { return zoom; }

    void setZoom(float zoom) { this.zoom = zoom; }

    public FontStyle getContentStyle() { return contentStyle; }

    /** The column letters above the table. */
    public void setShowXSequence(boolean show) { showXSequence = show; }

    /** The row numbers left of the table. */
    public void setShowYSequence(boolean show) { showYSequence = show; }

    public void setShowTableTitle(boolean show) { showTableTitle = show; }

    public void setHorizontalPadding(int px) { horizontalPadding = px; }

    public void setVerticalPadding(int px) { verticalPadding = px; }

    public void setXSequenceBackground(BaseBackgroundFormat format) { xSequenceBackground = format; }

    public void setYSequenceBackground(BaseBackgroundFormat format) { ySequenceBackground = format; }

    /** The corner where the two sequences meet. */
    public void setLeftAndTopBackgroundColor(int color) { leftAndTopBackgroundColor = color; }

    public void setLeftTopDrawFormat(ImageResDrawFormat format) { leftTopDrawFormat = format; }

    public void setContentGridStyle(LineStyle style) { contentGridStyle = style; }

    public void setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> format) { contentCellBackgroundFormat = format; }
}
