/*
 * Loads one sheet of an Excel workbook through jxl into a grid of cells for a SmartTable, and
 * turns each cell's format into drawing values: font size, text and fill colour, alignment, and a
 * label taken from the cell comment. readTable clears and refills the bitmap cache and the set of
 * picture placements, and the draw listener set up in configureTable walks that set on every
 * overlay pass to paint the pictures over the grid. configureTable creates both collections, so it
 * must run before readTable. Merged ranges found while reading are added to getFilters() so the
 * table can span them.
 */
package app.excel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.LruCache;

import com.bin.david.form.core.SmartTable;
import com.fennonex.track.dswwebapp.bean.GeoPoint;
import com.fennonex.track.dswwebapp.tool.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.bin.david.form.data.CellRange;
import com.bin.david.form.listener.CanvasDrawListener;
import com.bin.david.form.utils.CellArrayUtils;
import jxl.Cell;
import jxl.Image;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.CellFormat;
import jxl.format.RGB;
import jxl.read.biff.BiffException;

public class ExcelSheetReader extends ExcelTableLoader<Cell> {
    /**
     * Decoded pictures keyed by their placement; created in configureTable, emptied and refilled
     * by readTable, read by the overlay listener.
     */
    private LruCache<GeoPoint, Bitmap> bitmapCache;
    /**
     * Placements of every picture that decoded in the last readTable; the overlay iterates this
     * set rather than the cache.
     */
    private Set<GeoPoint> imagePlacements;

    /**
     * True only when the cell carries features with a non-empty comment; a null cell, missing
     * features or an empty comment all give false.
     */
    @Override
    protected boolean isHighlighted(Cell cell) {
        if (cell != null && cell.getCellFeatures() != null) {
            String comment = cell.getCellFeatures().getComment();
            if (comment != null && comment.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sheet names come back in sheet index order; the workbook is closed in finally and the stream
     * by try-with-resources, even if reading a name fails.
     */
    @Override
    public List<String> readSheetNames(Context context, String fileName) throws IOException, BiffException {
        List<String> sheetNames = new ArrayList<>();
        try (InputStream in = openStream(context, fileName)) {
            Workbook workbook = Workbook.getWorkbook(in);
            try {
                int count = workbook.getNumberOfSheets();
                for (int i = 0; i < count; i++) {
                    sheetNames.add(workbook.getSheet(i).getName());
                }
            } finally {
                workbook.close();
            }
        }
        return sheetNames;
    }

    /**
     * Uses the font's point size as the text size, falling back to 13 when the cell has no format;
     * the cell itself must not be null here.
     */
    @Override
    protected int getTextSize(Context context, Cell cell) {
        CellFormat format = cell.getCellFormat();
        if (format != null) {
            return format.getFont().getPointSize();
        }
        return 13;
    }

    @Override
    public void configureTable(Context context, SmartTable<Cell> smartTable) {
        super.configureTable(context, smartTable);
        smartTable.getProvider().setOnDrawListener(new CanvasDrawListener() {
            @Override
            public void drawOverlay(Canvas canvas, Rect tableRect, Rect showRect, com.bin.david.form.core.TableConfig config) {
                // Runs on each overlay draw, so every stored picture is placed again from the
                // table's current cell positions and sizes.
                if (ExcelSheetReader.this.imagePlacements.size() > 0) {
                    for (GeoPoint point : ExcelSheetReader.this.imagePlacements) {
                        Bitmap bitmap = ExcelSheetReader.this.bitmapCache.get(point);

                        int[] location = smartTable.getProvider().getPointLocation(point.row, point.column);
                        Point origin = new Point(location[0], location[1]);
                        // Position comes from the raw row and column, while the size lookup rounds
                        // both up to whole indices first.
                        int[] cellSize = smartTable.getProvider().getPointSize((int)Math.ceil(point.row), (int)Math.ceil(point.column));

                        // The drawn size is the value returned for the rounded-up position, scaled
                        // by the image width and height the point holds.
                        Point size = new Point((int) (cellSize[0]*point.width), (int) (cellSize[1]*point.height));

                        // The target rectangle starts at the cell origin and spans the scaled
                        // size; for example, a 100 by 40 cell size with width 2 and height 1.5
                        // gives a 200 by 60 rectangle.
                        BitmapUtils.drawBitmapCentered(canvas, new Rect(origin.x, origin.y, origin.x + size.x, origin.y + size.y), bitmap, config);
                    }
                }
            }
        });
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 16;
        // A fresh set on each call, so calling configureTable again drops placements from an
        // earlier read.
        imagePlacements = new HashSet<>();

        // sizeOf reports kilobytes, so the limit is counted in kilobytes too; a 100 by 100 bitmap
        // with 400 row bytes counts as 40000 / 1024 = 39 in integer division.
        bitmapCache = new LruCache<GeoPoint, Bitmap>(2 * 1024 * 1024) {
            @Override
            protected int sizeOf(GeoPoint key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    @Override
    protected String getLabelText(Cell cell) {
        // Cell features must be present, so check with isHighlighted first.
        return cell.getCellFeatures().getComment();
    }

    /**
     * Converts the font colour's default RGB to an Android colour int, or gray when the cell has
     * no format.
     */
    @Override
    protected int getTextColor(Context context, Cell cell) {
        CellFormat format = cell.getCellFormat();
        if (format != null) {
            RGB rgb = format.getFont().getColour().getDefaultRGB();
            return Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
        }
        return Color.GRAY;
    }

    @Override
    protected Cell[][] readTable(Context context, String fileName, int sheetIndex) throws IOException, BiffException {
        // Emptied first so pictures from a previously loaded sheet are not drawn over this one.
        bitmapCache.evictAll();
        imagePlacements.clear();
        Cell[][] result;
        try (InputStream in = openStream(context, fileName)) {
            Workbook workbook = Workbook.getWorkbook(in);
            try {
                Sheet sheet = workbook.getSheet(sheetIndex);
                Range[] mergedCells = sheet.getMergedCells();
                if (mergedCells != null) {
                    for (int i = 0; i < mergedCells.length; i++) {
                        Range range = mergedCells[i];
                        // Each jxl range becomes a CellRange of first row, last row, first column,
                        // last column, taken from its top-left and bottom-right cells.
                        CellRange cellRange = new CellRange(range.getTopLeft().getRow(), range.getBottomRight().getRow(),
                                range.getTopLeft().getColumn(), range.getBottomRight().getColumn());
                        getFilters().add(cellRange);
                    }
                }
                int rows = sheet.getRows();
                int cols = sheet.getColumns();

                int countImage = sheet.getNumberOfImages();

                for (int i = 0; i < countImage; i++) {
                    Image image = sheet.getDrawing(i);
                    byte[] data = image.getImageData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Image bytes that BitmapFactory cannot decode are skipped, so they get
                    // neither a cache entry nor a placement.
                    if (bitmap == null) {
                        continue;
                    }

                    // The anchor is shifted down by one from what jxl reports, and the image width
                    // and height are kept on the point for scaling at draw time.
                    GeoPoint point = new GeoPoint(image.getColumn()-1, image.getRow()-1);
                    point.height = image.getHeight();
                    point.width = image.getWidth();

                    bitmapCache.put(point, bitmap);
                    imagePlacements.add(point);
                }

                // A rows by cols grid; jxl's getCell takes the column first, then the row.
                result = new Cell[rows][];
                for (int row = 0; row < rows; row++) {
                    Cell[] subResult = new Cell[cols];
                    for (int col = 0; col < cols; col++) {
                        Cell cell = sheet.getCell(col, row);
                        if (cell != null) {
                            subResult[col] = cell;
                        } else {
                            subResult[col] = null;
                        }
                    }
                    result[row] = subResult;
                }
            } finally {
                workbook.close();
            }
        }
        return CellArrayUtils.normalize(result);
    }

    @Override
    protected String getCellText(Cell cell) {
        return cell.getContents();
    }

    /**
     * Without a cell or format this returns 0, which as an Android colour int is fully
     * transparent.
     */
    @Override
    protected int getFillColor(Context context, Cell cell) {
        if (cell != null) {
            CellFormat format = cell.getCellFormat();
            if (format != null) {
                RGB rgb = format.getBackgroundColour().getDefaultRGB();
                return Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
            }
        }
        return 0;
    }

    @Override
    protected Paint.Align getTextAlign(Cell cell) {
        // Only LEFT and RIGHT map directly; every other jxl alignment, and a missing format, draws
        // centered.
        CellFormat format = cell.getCellFormat();
        if (format != null) {
            Alignment alignment = format.getAlignment();
            return alignment == Alignment.LEFT ? Paint.Align.LEFT : alignment == Alignment.RIGHT ? Paint.Align.RIGHT : Paint.Align.CENTER;
        }
        return Paint.Align.CENTER;
    }

    /**
     * An empty grid of 26 rows by 50 columns, every entry null.
     */
    @Override
    public Cell[][] register() {
        return new Cell[26][50];
    }
}
