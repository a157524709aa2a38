/*
 * Checks ExcelSheetReader end to end under Robolectric with native graphics. A workbook is written
 * with the jxl API to a temp file, and the reader loads its sheet names. It then loads one sheet
 * into a SmartTable, and the test asserts the columns, row count, cell text and merged range, then
 * renders the table to a PNG. Every reader built by the helper reports sheet lists into the shared
 * loaded list, which the tests poll while running the main looper, because results arrive later. A
 * second test feeds a file that is not a workbook and expects a null sheet list.
 */
package app.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.ArrayTableData;
import com.bin.david.form.data.CellRange;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jxl.Cell;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExcelSheetReaderTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, used as the
     * context for readers and tables.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each sheet-name list the listener reports is appended here in order; an unreadable file
     * appends null, so only the list's size tells whether a report arrived.
     */
    private final List<List<String>> loaded = new ArrayList<>();

    /**
     * Binds the reader to the table before any load and switches asset loading off, since the
     * tests pass an absolute temp-file path.
     */
    private ExcelSheetReader reader(SmartTable<Cell> table) {
        ExcelSheetReader reader = new ExcelSheetReader();
        reader.configureTable(activity, table);
        reader.setListener(sheets -> loaded.add(sheets));
        reader.setUseAssets(false);
        return reader;
    }

    /**
     * Polls at most 1000 times with 5 ms sleeps, about five seconds plus looper time, and fails
     * the test if the condition is still false afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            // Callbacks posted to the main thread stay queued until the looper is idled, so
            // without this the listener and table updates would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void workbookLoadsIntoTableWithSheetNamesAndMergedRange() throws Exception {
        // The first sheet gets a merged title row, a header row, four data rows and a commented
        // cell; the second sheet exists so the name list has two entries.
        File file = File.createTempFile("report", ".xls");
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        WritableSheet trips = workbook.createSheet("Trips", 0);
        WritableCellFormat header = new WritableCellFormat();
        header.setBackground(Colour.LIGHT_GREEN);
        trips.addCell(new Label(0, 0, "Trip report WXY 1234", header));
        // Corners are given as column then row, so this merges columns 0 to 3 of row 0; the test
        // later expects rows 0 to 0 and columns 0 to 3.
        trips.mergeCells(0, 0, 3, 0);
        String[] titles = {"No", "Start", "End", "Mileage(Km)"};
        for (int c = 0; c < titles.length; c++) {
            trips.addCell(new Label(c, 1, titles[c], header));
        }
        // Row r holds r - 1 in column 0 and 40.5 × r in column 3, so r = 2 gives 1 and 81.0; rows
        // 2 to 5 make six rows in all.
        for (int r = 2; r < 6; r++) {
            trips.addCell(new Number(0, r, r - 1));
            trips.addCell(new Label(1, r, "2026-12-0" + r + " 08:00"));
            trips.addCell(new Label(2, r, "2026-12-0" + r + " 17:30"));
            trips.addCell(new Number(3, r, 40.5 * r));
        }
        // Replaces the number the loop wrote at column 3, row 5 with a label that carries a
        // comment, so the format check can tell contents from comment.
        Label commented = new Label(3, 5, "202.5 km");
        WritableCellFeatures features = new WritableCellFeatures();
        features.setComment("odometer reset");
        commented.setCellFeatures(features);
        trips.addCell(commented);
        workbook.createSheet("Fuel", 1).addCell(new Label(0, 0, "Litres"));
        workbook.write();
        workbook.close();

        SmartTable<Cell> table = new SmartTable<>(activity);
        activity.setContentView(table);
        ExcelSheetReader reader = reader(table);
        // The listener fires later, after the load, so the list is read only once waitFor sees it
        // non-empty.
        reader.loadSheets(activity, file.getAbsolutePath());
        waitFor(() -> !loaded.isEmpty());
        assertEquals(Arrays.asList("Trips", "Fuel"), loaded.get(0));

        // The table data is likewise set later, so the test waits for a non-null getTableData
        // before reading it.
        reader.loadTable(activity, 0);
        waitFor(() -> table.getTableData() != null);
        ArrayTableData<Cell> data = table.getTableData();
        assertEquals(4, data.getColumns().size());
        // Six rows: the title row, the header row and the four data rows.
        assertEquals(6, data.getRowCount());
        // The columns hold the jxl Cell objects; entry 1 of column 3 is the header row's last
        // title.
        assertEquals("Mileage(Km)", data.getColumns().get(3).getDatas().get(1).getContents());
        // A cell shows its contents; its comment is only the tip's.
        assertEquals("202.5 km", data.getColumns().get(3).format(5));
        // The workbook's merge shows up as the first user cell range of the table data.
        CellRange merged = data.getUserCellRange().get(0);
        assertEquals(Arrays.asList(0, 0, 0, 3),
                Arrays.asList(merged.getFirstRow(), merged.getLastRow(), merged.getFirstCol(), merged.getLastCol()));

        // Exact measure specs fix the table at 1080 × 700 so drawing lands on known pixels; the
        // canvas is filled white first, so any non-white pixel was drawn by the table.
        int width = 1080, height = 700;
        table.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        table.draw(canvas);
        // The PNG is written under target only for inspection; the test does not read it back.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/excel-table.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The merged title spans the four columns: its fill reaches into the last one.
        int[] lastColumn = table.getProvider().getPointLocation(0.5, 3.5);
        assertNotEquals(Color.WHITE, bitmap.getPixel(lastColumn[0], lastColumn[1]));
    }

    @Test
    public void unreadableFileReportsNoSheets() throws Exception {
        // Plain text bytes cannot be read as a workbook; the reader reports this through the
        // listener as null rather than by throwing.
        File file = File.createTempFile("broken", ".xls");
        Files.write(file.toPath(), "not a workbook".getBytes());
        ExcelSheetReader reader = reader(new SmartTable<Cell>(activity));
        reader.loadSheets(activity, file.getAbsolutePath());
        waitFor(() -> !loaded.isEmpty());
        assertNull(loaded.get(0));
    }
}
