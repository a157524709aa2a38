// Replacement of the SmartTable library (not served): table data made from an array of columns,
// data[column][row], with the merged ranges and the row height floor that the table lays out.
package com.bin.david.form.data;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayTableData<T> {
    private final String tableName;
    private final List<Column<T>> columns = new ArrayList<>();
    private final List<CellRange> userCellRange = new ArrayList<>();
    private int minHeight;

    private ArrayTableData(String tableName) {
        this.tableName = tableName;
    }

    public static <T> ArrayTableData<T> create(SmartTable<?> table, String tableName, T[][] data, TextDrawFormat<T> drawFormat) {
        ArrayTableData<T> tableData = new ArrayTableData<>(tableName);
        for (int i = 0; i < data.length; i++) {
            List<T> cells = data[i] == null ? new ArrayList<T>() : Arrays.asList(data[i]);
            tableData.columns.add(new Column<>(sequenceName(i), cells, drawFormat));
        }
        return tableData;
    }

    /** Spreadsheet column name of index i: A..Z, AA, AB... */
    public static String sequenceName(int i) {
        StringBuilder name = new StringBuilder();
        for (int n = i + 1; n > 0; n = (n - 1) / 26) {
            name.insert(0, (char) ('A' + (n - 1) % 26));
        }
        return name.toString();
    }

    public String getTableName() { return tableName; }

    public List<Column<T>> getColumns() { return columns; }

    public int getRowCount() {
        int rows = 0;
        for (Column<T> column : columns) {
            rows = Math.max(rows, column.getDatas().size());
        }
        return rows;
    }

    public void setUserCellRange(List<CellRange> ranges) {
        userCellRange.clear();
        userCellRange.addAll(ranges);
    }

    public List<CellRange> getUserCellRange() { return userCellRange; }

    public void setFormat(IFormat<T> format) {
        for (Column<T> column : columns) {
            column.setFormat(format);
        }
    }

    /** Rows are laid out at least this many pixels high. */
    public void setMinHeight(int minHeight) { this.minHeight = minHeight; }

    public int getMinHeight() { return minHeight; }
}
