/*
 * Contract for loading a workbook's sheet names and one sheet's cells into a SmartTable, reporting
 * the names through a SheetListener.
 */
package app.excel;

import android.content.Context;

import com.bin.david.form.core.SmartTable;

public interface TableLoader<T> {

    void setUseAssets(boolean useAssets);

    void loadSheets(Context context, String file);

    void loadTable(Context context, int page);

    void configureTable(Context context, SmartTable<T> table);

    void setListener(SheetListener listener);

    void clear();
}
