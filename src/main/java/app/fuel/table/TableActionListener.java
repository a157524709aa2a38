package app.fuel.table;

import com.rmondjone.locktableview.LockTableView;

import app.model.TableCell;

/**
 * The tire maintenance table: a tap on a row's "Edit" cell opens the edit dialog for its record.
 */
public interface TableActionListener extends LockTableView.OnCellClickListener<TableCell> {
    void showEditDialog(TableCell item);

    @Override
    default void onCellClick(TableCell cell, int row, int column) {
        if (cell != null && "Edit".equals(cell.getKey())) {
            showEditDialog(cell);
        }
    }
}
