/*
 * Receives a workbook's sheet names, or null when reading fails.
 */
package app.excel;

import java.util.List;

public interface SheetListener {
    void onSheetsLoaded(List<String> sheets);
}
