/*
 * Renders the fixed left-hand columns of a table as a RecyclerView adapter, with one item for each
 * list of TableRecord in rows. For each row, buildRow clears the row's LinearLayout and inflates
 * one cell per record. Column 1 gets a bold label cell whose click passes the record to
 * onCheckChanged. Every other column gets a check cell whose drawable is chosen by rowLock, and
 * whose click reports rowId and that drawable's id to onRowLockChanged. Column widths and row
 * heights, in dp, come from lists set after construction and must be in place before the first
 * bind.
 */
package app.fuel.table;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.TableRecord;
import app.fuel.util.DensityUtil;

import com.fennonex.track.dswwebapp.R;
import com.rmondjone.locktableview.LockTableView;

import java.util.ArrayList;
import java.util.List;

public class LockColumnAdapter extends RecyclerView.Adapter<LockColumnAdapter.LockViewHolder> {
	private Context context;
	/**
	 * Indexed by column position j in buildRow, so it needs an entry for every record index in a
	 * row.
	 */
	private ArrayList<Integer> columnWidths = new ArrayList<Integer>();
	/**
	 * Indexed by adapter position plus one, so index 0 is not read by this adapter.
	 */
	private ArrayList<Integer> rowHeights = new ArrayList<Integer>();
	private ArrayList<ArrayList<TableRecord>> rows;
	private CellClickListener cellListener = null;
	/**
	 * Text color of the column-1 label cell.
	 */
	private int lock_head_color;
	private int lock_head_text_color;
	/**
	 * Background color of the 1dp dividers drawn between cells.
	 */
	private int edge;
	/**
	 * Passed to TextView.setTextSize, which reads it as sp; it stays 0 until setTextSize is
	 * called.
	 */
	private int textSize;

	public LockColumnAdapter(Context context, ArrayList<ArrayList<TableRecord>> rows, CellClickListener cellListener) {
		this.context = context;
		this.rows = rows;
		this.cellListener = cellListener;
		ContextCompat.getColor(context, R.color.black);
		this.edge = ContextCompat.getColor(context, R.color.border_color);
		this.lock_head_color = ContextCompat.getColor(context, R.color.link_color);
	}

	public void setTitleColor(int color) {
		this.lock_head_text_color = color;
	}

	public void setTextSize(int size) {
		this.textSize = size;
	}

	@Override
	public void onBindViewHolder(LockViewHolder holder, int position) {
		ArrayList<TableRecord> records = rows.get(position);
		// Row 0 uses rowHeights[1], so the list needs rows.size() + 1 entries or get throws
		// IndexOutOfBoundsException.
		buildRow(holder.rowLayout, records, true, rowHeights.get(position + 1));
	}

	@Override
	public LockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the root's XML layout params are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.dsw_lock_item, null);
		LockViewHolder holder = new LockViewHolder(view);
		return holder;
	}

	/**
	 * Removing the old views first keeps a rebind from appending a second set of cells; height
	 * arrives in dp and is converted to px once per row.
	 */
	private void buildRow(LinearLayout rowLayout, List<TableRecord> records, boolean even, int height) {
		rowLayout.removeAllViews();
		TableRecord cell;
		int h = DensityUtil.dp2px(context, height);
		int edge_width = DensityUtil.dp2px(context, 1.0F);
		for (int j = 0; j < records.size(); j++) {
			cell = records.get(j);
			// Only index 1 is the label column; index 0 and any index above 1 get a check cell.
			if (j == 1) {
				String key = records.get(j).getLabel();
				final RelativeLayout lock_cell_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_number_layout, null);
				TextView itemTv = (TextView) lock_cell_layout.findViewById(R.id.vehicle_no_txt);
				itemTv.setTextColor(lock_head_color);
				itemTv.setTextSize(textSize);
				itemTv.getPaint().setFakeBoldText(true);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.height = h;
				lp.width = DensityUtil.dp2px(context, columnWidths.get(j));
				// These margins are raw pixels, not dp, so the -10 top shift varies in dp with
				// screen density.
				lp.setMargins(0, -10, 0, 2);
				lp.gravity = Gravity.TOP;
				lock_cell_layout.setLayoutParams(lp);
				itemTv.setText(key);
				// Both the text and its container get a listener, so a tap anywhere in the cell
				// reports the record.
				itemTv.setOnClickListener(new CheckClickListener(cell));
				lock_cell_layout.setOnClickListener(new CheckClickListener(cell));
				rowLayout.addView(lock_cell_layout);
			} else {
				final RelativeLayout lock_cell_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_lock_checkbox_layout, null);
				final TextView itemTv = (TextView) lock_cell_layout.findViewById(R.id.lock_text);
				// The record's rowId is what gets reported as the lock id when this cell is
				// clicked.
				int id = cell.getRowId();
				// A zero rowLock selects the unchecked drawable; any other value selects the
				// selected one.
				if (cell.getRowLock() == 0) {
					// The tag stores the drawable resource id as an Integer, which
					// TextClickListener later turns back into an int.
					itemTv.setTag(R.drawable.selector_btn_check_lock);
					itemTv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.selector_btn_check_lock), null, null);
				} else {
					itemTv.setTag(R.drawable.selector_btn_check_select_lock);
					itemTv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.selector_btn_check_select_lock), null, null);
				}
				itemTv.setText(cell.getLabel());
				itemTv.setTextSize(textSize);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.height = h;
				lp.width = DensityUtil.dp2px(context, columnWidths.get(j));
				lp.setMargins(0, 2, 0, 2);
				lock_cell_layout.setLayoutParams(lp);
				itemTv.setTextColor(ContextCompat.getColor(context, R.color.black));
				// The tag holds the drawable id of the current check state
				itemTv.setOnClickListener(new TextClickListener(id, itemTv.getTag().toString()));
				lock_cell_layout.setOnClickListener(new TextClickListener(id, itemTv.getTag().toString()));
				rowLayout.addView(lock_cell_layout);
			}
			// A divider follows every cell except the last; three records give five children in
			// the row.
			if (j != records.size() - 1) {
				View verticalLine = new View(context);
				ViewGroup.LayoutParams lineLp = new ViewGroup.LayoutParams(edge_width,
						ViewGroup.LayoutParams.MATCH_PARENT);
				verticalLine.setLayoutParams(lineLp);
				verticalLine.setBackgroundColor(edge);
				rowLayout.addView(verticalLine);
			}
		}

	}

	/**
	 * Captures the rowId and tag string at bind time, so a click reports the state the cell had
	 * when it was built; the drawable itself is not toggled here.
	 */
	private class TextClickListener implements View.OnClickListener {
		int lockId = 0;
		String tag = null;

		public TextClickListener(int id, String tag) {
			this.lockId = id;
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			if (cellListener != null) {
				// Turns the tag string back into the drawable id that was stored with setTag.
				int textTag = Integer.parseInt(tag);
				cellListener.onRowLockChanged(lockId,textTag);
			}

		}

	}

	private class CheckClickListener implements View.OnClickListener {
		TableRecord cell = null;

		public CheckClickListener(TableRecord cell) {
			this.cell = cell;
		}

		@Override
		public void onClick(View v) {
			// Passes on the record captured when the label cell was built.
			cellListener.onCheckChanged(cell);
		}

	}

	/**
	 * onRowLockChanged receives the check cell's rowId and the drawable id of its shown state.
	 * onCheckChanged receives the record behind the label cell.
	 */
	public interface CellClickListener {
		void onRowLockChanged(int lockId, int tvTag);

		void onCheckChanged(TableRecord cell);
	}

	/**
	 * Set column widths.
	 */
	public void setColumnWidths(ArrayList<Integer> columnWidths) {
		this.columnWidths = columnWidths;
	}

	public void setColumnPadding(int padding) {

	}

	public void setShowSelection(boolean showSelection) {

	}

	@Override
	public int getItemCount() {
		// One adapter item per row list.
		return rows.size();
	}

	class LockViewHolder extends RecyclerView.ViewHolder {
		LinearLayout rowLayout;

		public LockViewHolder(View itemView) {
			super(itemView);
			rowLayout = (LinearLayout) itemView.findViewById(R.id.lock_linelayout);
		}
	}

	public void setRowHeights(ArrayList<Integer> rowHeights) {
		this.rowHeights = rowHeights;
	}

	public void setRowPadding(int padding) {
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the position gives every row its own view type, so a holder is never reused
		// for a different position.
		return position;
	}

	public void setRowClickListener(LockTableContentAdapter.OnRowClickListener onRowClickListener) {
	}

	public void setHeaderScrollListener(LockTableView.OnItemClickListener listener) {
	}

	public void setContentScrollListener(LockTableView.OnItemLongClickListener listener) {
	}

}
