// Replacement of the SmartTable library (not served): what a format is told about the cell it draws.
package com.bin.david.form.data;

public class CellInfo<T> {
    /** The cell's object, null for an empty cell. */
    public T data;
    public int row;
    public int col;
    public Column<T> column;
    /** The cell's text as the column formats it. */
    public String value;

    public CellInfo(Column<T> column, int row, int col) {
        this.column = column;
        this.row = row;
        this.col = col;
        this.data = row < column.getDatas().size() ? column.getDatas().get(row) : null;
        this.value = column.format(row);
    }
}
