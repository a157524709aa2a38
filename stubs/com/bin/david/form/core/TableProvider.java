// Replacement of the SmartTable library (not served): lays out the table data (column widths, row
// heights, merged ranges, sequences) and draws it, with the tip and the draw listener.
package com.bin.david.form.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.data.ArrayTableData;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.Column;
import com.bin.david.form.data.format.tip.BubbleTip;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.listener.CanvasDrawListener;
import com.bin.david.form.utils.DrawUtils;

import java.util.List;

public class TableProvider<T> {
    private BubbleTip<Column<T>> tip;
    private CanvasDrawListener drawListener;
    private int[] colX = new int[0], colW = new int[0], rowY = new int[0], rowH = new int[0];
    private int seqW, seqH, titleH, width, height;
    private float originX, originY, zoom = 1f;
    private final Rect showRect = new Rect();

    public void setTip(BubbleTip<Column<T>> tip) { this.tip = tip; }

    public void setOnDrawListener(CanvasDrawListener listener) { this.drawListener = listener; }

    /** Width of the laid-out table at zoom 1, sequences included. */
    public int getWidth() { return width; }

    public int getHeight() { return height; }

    void measure(ArrayTableData<T> data, TableConfig config) {
        List<Column<T>> columns = data.getColumns();
        int rows = data.getRowCount();
        colX = new int[columns.size()];
        colW = new int[columns.size()];
        rowY = new int[rows];
        rowH = new int[rows];
        config.setZoom(1f);
        for (int c = 0; c < columns.size(); c++) {
            Column<T> column = columns.get(c);
            for (int r = 0; r < column.getDatas().size(); r++) {
                CellRange range = rangeAt(data, r, c);
                int w = column.getDrawFormat().measureWidth(column, r, config) + 2 * config.horizontalPadding;
                int h = column.getDrawFormat().measureHeight(column, r, config) + 2 * config.verticalPadding;
                if (range == null || range.getFirstCol() == range.getLastCol()) {
                    colW[c] = Math.max(colW[c], w);
                }
                if (range == null || range.getFirstRow() == range.getLastRow()) {
                    rowH[r] = Math.max(rowH[r], h);
                }
            }
        }
        Paint paint = config.getPaint();
        paint.setTextSize(FontStyle.getDefaultTextSize());
        int textH = DrawUtils.getTextHeight(paint);
        int minW = textH * 2;
        for (int c = 0, x = 0; c < colW.length; x += colW[c], c++) {
            colW[c] = Math.max(colW[c], minW);
            colX[c] = x;
        }
        for (int r = 0, y = 0; r < rowH.length; y += rowH[r], r++) {
            rowH[r] = Math.max(rowH[r], Math.max(data.getMinHeight(), textH + 2 * config.verticalPadding));
            rowY[r] = y;
        }
        seqH = config.showXSequence ? textH + 2 * config.verticalPadding : 0;
        seqW = config.showYSequence ? (int) paint.measureText(String.valueOf(rows)) + 2 * config.horizontalPadding : 0;
        titleH = config.showTableTitle && data.getTableName() != null && data.getTableName().length() > 0
                ? textH + 2 * config.verticalPadding : 0;
        width = seqW + (colW.length == 0 ? 0 : colX[colW.length - 1] + colW[colW.length - 1]);
        height = titleH + seqH + (rowH.length == 0 ? 0 : rowY[rowH.length - 1] + rowH[rowH.length - 1]);
    }

    private CellRange rangeAt(ArrayTableData<T> data, int row, int col) {
        for (CellRange range : data.getUserCellRange()) {
            if (range.contains(row, col)) {
                return range;
            }
        }
        return null;
    }

    /** Screen position of a point of the grid, e.g. row 1.5 is half way down row 1. */
    public int[] getPointLocation(double row, double col) {
        return new int[]{(int) (originX + offset(colX, colW, col) * zoom), (int) (originY + offset(rowY, rowH, row) * zoom)};
    }

    /** Screen size of the cell at (row, col), the nearest cell for one outside the grid. */
    public int[] getPointSize(int row, int col) {
        return new int[]{(int) (size(colW, col) * zoom), (int) (size(rowH, row) * zoom)};
    }

    private static double offset(int[] starts, int[] sizes, double index) {
        if (starts.length == 0) return 0;
        int i = (int) Math.max(0, Math.min(starts.length - 1, Math.floor(index)));
        return starts[i] + (Math.max(0, index) - i) * sizes[i];
    }

    private static int size(int[] sizes, int index) {
        return sizes.length == 0 ? 0 : sizes[Math.max(0, Math.min(sizes.length - 1, index))];
    }

    private Rect cellRect(int r1, int c1, int r2, int c2) {
        return new Rect((int) (originX + colX[c1] * zoom), (int) (originY + rowY[r1] * zoom),
                (int) (originX + (colX[c2] + colW[c2]) * zoom), (int) (originY + (rowY[r2] + rowH[r2]) * zoom));
    }

    /** The cell under a screen point, {row, col}, or null. */
    int[] cellAt(float x, float y) {
        for (int r = 0; r < rowY.length; r++) {
            for (int c = 0; c < colX.length; c++) {
                if (cellRect(r, c, r, c).contains((int) x, (int) y)) {
                    return new int[]{r, c};
                }
            }
        }
        return null;
    }

    void draw(Canvas canvas, SmartTable<T> table, ArrayTableData<T> data, TableConfig config, MatrixHelper matrix, int[] selected) {
        zoom = matrix.zoom;
        config.setZoom(zoom);
        showRect.set(0, 0, table.getWidth(), table.getHeight());
        originX = table.getPaddingLeft() + seqW * zoom + matrix.translateX;
        originY = table.getPaddingTop() + (titleH + seqH) * zoom + matrix.translateY;
        Paint paint = config.getPaint();
        List<Column<T>> columns = data.getColumns();
        int rows = rowY.length;
        if (titleH > 0) {
            paint.setTextSize(FontStyle.getDefaultTextSize() * zoom);
            paint.setColor(config.getContentStyle().getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            DrawUtils.drawMultiText(canvas, paint, new Rect((int) originX, (int) (originY - (titleH + seqH) * zoom),
                    (int) (originX + (width - seqW) * zoom), (int) (originY - seqH * zoom)), new String[]{data.getTableName()});
        }
        for (int c = 0; c < columns.size(); c++) {
            for (int r = 0; r < rows; r++) {
                CellRange range = rangeAt(data, r, c);
                if (range != null && (range.getFirstRow() != r || range.getFirstCol() != c)) {
                    continue;
                }
                Rect rect = range == null ? cellRect(r, c, r, c) : cellRect(r, c,
                        Math.min(range.getLastRow(), rows - 1), Math.min(range.getLastCol(), columns.size() - 1));
                if (!Rect.intersects(rect, showRect)) {
                    continue;
                }
                CellInfo<T> cellInfo = new CellInfo<>(columns.get(c), r, c);
                if (config.contentCellBackgroundFormat != null) {
                    config.contentCellBackgroundFormat.drawBackground(canvas, rect, cellInfo, paint);
                }
                config.contentGridStyle.fillPaint(paint);
                canvas.drawRect(rect, paint);
                columns.get(c).getDrawFormat().draw(canvas, rect, cellInfo, config);
            }
        }
        drawSequences(canvas, config, columns.size(), rows);
        if (selected != null && selected[0] < rows && selected[1] < columns.size()) {
            Rect rect = cellRect(selected[0], selected[1], selected[0], selected[1]);
            if (table.getSelectFormat() != null) {
                table.getSelectFormat().draw(canvas, rect, paint);
            }
            Column<T> column = columns.get(selected[1]);
            if (tip != null && tip.isShowTip(column, selected[0])) {
                tip.drawTip(canvas, rect.centerX(), rect.top, column, selected[0], config);
            }
        }
        if (drawListener != null) {
            Rect tableRect = new Rect((int) originX, (int) originY, (int) (originX + (width - seqW) * zoom),
                    (int) (originY + (height - titleH - seqH) * zoom));
            drawListener.drawOverlay(canvas, tableRect, showRect, config);
        }
    }

    private void drawSequences(Canvas canvas, TableConfig config, int cols, int rows) {
        Paint paint = config.getPaint();
        int top = (int) (originY - seqH * zoom);
        int left = (int) (originX - seqW * zoom);
        if (seqH > 0) {
            for (int c = 0; c < cols; c++) {
                Rect rect = new Rect((int) (originX + colX[c] * zoom), top, (int) (originX + (colX[c] + colW[c]) * zoom), (int) originY);
                drawSequenceCell(canvas, config, config.xSequenceBackground, rect, ArrayTableData.sequenceName(c));
            }
        }
        if (seqW > 0) {
            for (int r = 0; r < rows; r++) {
                Rect rect = new Rect(left, (int) (originY + rowY[r] * zoom), (int) originX, (int) (originY + (rowY[r] + rowH[r]) * zoom));
                drawSequenceCell(canvas, config, config.ySequenceBackground, rect, String.valueOf(r + 1));
            }
        }
        if (seqH > 0 && seqW > 0) {
            Rect corner = new Rect(left, top, (int) originX, (int) originY);
            if (config.leftAndTopBackgroundColor != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(config.leftAndTopBackgroundColor);
                canvas.drawRect(corner, paint);
            }
            if (config.leftTopDrawFormat != null) {
                corner.inset(corner.width() / 4, corner.height() / 4);
                config.leftTopDrawFormat.draw(canvas, corner);
            }
        }
    }

    private void drawSequenceCell(Canvas canvas, TableConfig config, com.bin.david.form.data.format.bg.BaseBackgroundFormat background, Rect rect, String text) {
        Paint paint = config.getPaint();
        if (background != null) {
            background.drawBackground(canvas, rect, paint);
        }
        config.contentGridStyle.fillPaint(paint);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.getContentStyle().getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(FontStyle.getDefaultTextSize() * zoom);
        DrawUtils.drawMultiText(canvas, paint, rect, new String[]{text});
    }
}
