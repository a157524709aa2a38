package app.fuel.table;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rmondjone.locktableview.LockTableView;

import java.util.ArrayList;

import app.model.TableRecord;

/**
 * The vehicle status table: under its header, each row's first two cells (the row lock and the
 * vehicle number) stay in the locked column, drawn by LockColumnAdapter, and the status cells
 * after them are drawn by VehicleStatusAdapter, both inside LockTableContentAdapter. A tap on a
 * header cell is reported as a column click.
 */
public class VehicleStatusTable extends LockTableView<TableRecord> {
    private final LockColumnAdapter.CellClickListener cellListener;
    private final VehicleStatusAdapter.OnCellClickListener statusListener;

    public VehicleStatusTable(Context context, ViewGroup contentView, ArrayList<ArrayList<TableRecord>> rows,
                              LockColumnAdapter.CellClickListener cellListener,
                              VehicleStatusAdapter.OnCellClickListener statusListener,
                              LockTableView.OnColumnClickListener columnListener) {
        super(context, contentView, rows);
        this.cellListener = cellListener;
        this.statusListener = statusListener;
        setOnColumnClickListener(columnListener);
    }

    @Override
    protected RecyclerView.Adapter<?> createBodyAdapter() {
        ArrayList<ArrayList<TableRecord>> lockRows = new ArrayList<>();
        ArrayList<ArrayList<TableRecord>> statusRows = new ArrayList<>();
        for (int r = 1; r < getTableData().size(); r++) {
            ArrayList<TableRecord> row = getTableData().get(r);
            int split = Math.min(2, row.size());
            lockRows.add(new ArrayList<>(row.subList(0, split)));
            statusRows.add(new ArrayList<>(row.subList(split, row.size())));
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        ArrayList<Integer> widths = new ArrayList<>();
        for (int width : getColumnWidths()) {
            widths.add((int) (width / density));
        }
        ArrayList<Integer> heights = new ArrayList<>();
        for (int height : getRowHeights()) {
            heights.add((int) (height / density));
        }
        LockTableContentAdapter adapter = new LockTableContentAdapter(getContext(), lockRows, statusRows,
                true, true, cellListener, statusListener);
        adapter.setColumnWidths(widths);
        adapter.setRowHeights(heights);
        adapter.setTextSize(getTextViewSize());
        adapter.setTitleColor(getTableHeadTextColor());
        adapter.setBorderColor(getTableContentTextColor());
        return adapter;
    }
}
