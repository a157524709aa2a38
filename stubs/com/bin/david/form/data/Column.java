// Replacement of the SmartTable library (not served): one column of a table, its cells and how
// they are turned into text and drawn.
package com.bin.david.form.data;

import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;

import java.util.List;

public class Column<T> {
    private final String columnName;
    private final List<T> datas;
    private final TextDrawFormat<T> drawFormat;
    private IFormat<T> format;

    public Column(String columnName, List<T> datas, TextDrawFormat<T> drawFormat) {
        this.columnName = columnName;
        this.datas = datas;
        this.drawFormat = drawFormat;
    }

    public String getColumnName() { return columnName; }

    public List<T> getDatas() { return datas; }

    public TextDrawFormat<T> getDrawFormat() { return drawFormat; }

    public void setFormat(IFormat<T> format) { this.format = format; }

    /** The text of the cell at position: the format's, else the object's own, "" when empty. */
    public String format(int position) {
        T t = position < datas.size() ? datas.get(position) : null;
        if (format != null) {
            return format.format(t);
        }
        return t == null ? "" : t.toString();
    }
}
