package app.fuel.table;

import com.rmondjone.locktableview.LockTableView;

import app.model.PoiCell;

/**
 * The POI and geofence lists: a tap on a row's "Delete" cell asks to delete that row's record.
 */
public class FuelTable {

    public interface OnDeleteListener extends LockTableView.OnCellClickListener<PoiCell> {
        void onDelete(PoiCell cell);

        @Override
        default void onCellClick(PoiCell cell, int row, int column) {
            if (cell != null && "Delete".equals(cell.getKey())) {
                onDelete(cell);
            }
        }
    }
}
