// Replacement of the SmartTable library (not served): turns a grid of rows, grid[row][col], into
// the array of columns, [col][row], that ArrayTableData takes; short rows are padded with null.
package com.bin.david.form.utils;

import java.lang.reflect.Array;

public class CellArrayUtils {
    @SuppressWarnings("unchecked")
    public static <T> T[][] normalize(T[][] rows) {
        int cols = 0;
        for (T[] row : rows) {
            cols = Math.max(cols, row == null ? 0 : row.length);
        }
        Class<?> cellType = rows.getClass().getComponentType().getComponentType();
        T[][] columns = (T[][]) Array.newInstance(cellType, cols, rows.length);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; rows[r] != null && c < rows[r].length; c++) {
                columns[c][r] = rows[r][c];
            }
        }
        return columns;
    }
}
