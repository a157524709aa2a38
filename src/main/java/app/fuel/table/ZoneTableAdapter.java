/*
 * Lays out rows of PoiCell objects as horizontal table rows in a RecyclerView, rebuilding each
 * row's child views from scratch on every bind. onBindViewHolder chooses the row's height and
 * whether it is drawn as a header, then fillRow adds one view per cell: plain text views for most
 * columns, and inflated button layouts for column 4, column 5 and the last column. Column widths
 * come from widths, read one index ahead when useOffsetWidths is true. Delete and vehicle taps are
 * passed, with that column's cell, to the listener given at construction. Colours, text size,
 * heights and widths come from setters and must be in place before the first bind.
 */
package app.fuel.table;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fuel.util.DensityUtil;
import app.model.PoiCell;

import com.fennonex.track.dswwebapp.R;

import java.util.ArrayList;
import java.util.List;

public class ZoneTableAdapter extends RecyclerView.Adapter<ZoneTableAdapter.ZoneViewHolder> {
    private Context context;
    /**
     * The outer index is the adapter position and each inner list holds one row's cells in column
     * order; it is read on every bind, so edits show only after the adapter is notified.
     */
    private ArrayList<ArrayList<PoiCell>> rows;
    private OnZoneButtonClickListener listener;
    /**
     * Indexed by column, or by column plus one when useOffsetWidths is true; with the offset, a
     * row of n cells needs n + 1 entries, or get throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> widths = new ArrayList<>();
    /**
     * The three colours are colour resource ids resolved through ContextCompat.getColor at bind
     * time, not ARGB values, so each one a bind reaches must be set to a valid id first.
     */
    private int highlightColor;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Size in sp, applied to text cells and to the delete and vehicle buttons.
     */
    private int textSize;
    /**
     * With hasHeader true, position p reads entry p + 1, so the list needs getItemCount() + 1
     * entries and entry 0 is not read here; with hasHeader false, position p reads entry p.
     */
    private ArrayList<Integer> heights = new ArrayList<>();
    /**
     * When false, position 0 of rows is drawn as the header: highlighted background and
     * selectedTextColor for its text cells.
     */
    private boolean hasHeader = true;
    private boolean useOffsetWidths = true;


    /**
     * Each callback receives the PoiCell of the column whose button was tapped. In a
     * LockTableView the "Delete" and "Vehicle Info" cells are those buttons.
     */
    public interface OnZoneButtonClickListener extends com.rmondjone.locktableview.LockTableView.OnCellClickListener<PoiCell> {
        void onDeleteClick(PoiCell poi);
        void onVehicleClick(PoiCell poi);

        /**
         * Routes on the cell's key alone and ignores row and column; a null cell or any other key
         * does nothing, so implementers need only the two typed callbacks.
         */
        @Override
        default void onCellClick(PoiCell cell, int row, int column) {
            if (cell != null && "Delete".equals(cell.getKey())) {
                onDeleteClick(cell);
            } else if (cell != null && "Vehicle Info".equals(cell.getKey())) {
                onVehicleClick(cell);
            }
        }
    }

    /**
     * The listener may be null; button taps are then dropped.
     */
    public ZoneTableAdapter(Context context, ArrayList<ArrayList<PoiCell>> rows, OnZoneButtonClickListener listener) {
        this.context = context;
        this.rows = rows;
        this.listener = listener;
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    /**
     * Stored by reference, so later changes the caller makes to this list show on the next bind;
     * the same holds for setWidths.
     */
    public void setHeights(ArrayList<Integer> heights) {
        this.heights = heights;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setWidths(ArrayList<Integer> widths) {
        this.widths = widths;
    }

    public void setUseOffsetWidths(boolean useOffsetWidths) {
        this.useOffsetWidths = useOffsetWidths;
    }

    @Override
    public int getItemCount() {
        // Every entry of rows is one item, including the header row when hasHeader is false.
        return rows.size();
    }

    @Override
    public void onBindViewHolder(ZoneViewHolder holder, int position) {
        ArrayList<PoiCell> row = rows.get(position);
        // With hasHeader true no row here is a header, and heights is read one ahead: position 0
        // reads heights.get(1).
        if (hasHeader) {
            fillRow(holder.content, row, false, heights.get(position + 1));
        } else {
            if (position == 0) {
                // Only this branch sets a background. Because each position has its own view type,
                // this holder is not rebound to another position, so the highlight stays on row 0.
                holder.content.setBackgroundColor(ContextCompat.getColor(context, highlightColor));
                fillRow(holder.content, row, true, heights.get(position));
            } else {
                fillRow(holder.content, row, false, heights.get(position));
            }
        }
    }

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the holder then finds the row container that fillRow fills.
        return new ZoneViewHolder(LayoutInflater.from(context).inflate(R.layout.zone_unlock_item, null));
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a recycled holder only
        // returns for the same position.
        return position;
    }

    /**
     * Children are chosen by column index in this order: 4 is the highway toggle, 5 is delete, the
     * last index is vehicle, anything else is text. Since 4 and 5 are tested first, a row of 5 or
     * 6 cells has no vehicle button; with 8 cells, columns 0 to 3 and 6 are text, 4 highway, 5
     * delete, 7 vehicle. height applies to every child, and isHeader only picks the text colour.
     */
    private void fillRow(LinearLayout content, List<PoiCell> row, boolean isHeader, int height) {
        // Needed because a holder is rebound for its position; without it the new children would
        // be added after the old ones.
        content.removeAllViews();
        for (int i = 0; i < row.size(); i++) {
            if (i == 4) {
                // Column 4: highway toggle button
                final PoiCell cell = row.get(i);
                RelativeLayout isHighwayButtonLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zone_is_highway_button_layout, null);
                Button btn = (Button) isHighwayButtonLayout.findViewById(R.id.is_highway_btn);
                String txt = row.get(i).getText();
                // Null or empty text keeps the inflated layout's own background; "false" selects
                // the off switch drawable, and any other text, such as "true", the selected one.
                if (!TextUtils.isEmpty(txt)) {
                    if (txt.equals("false")) {
                        btn.setBackgroundResource(R.drawable.selector_btn_switch);
                    } else {
                        btn.setBackgroundResource(R.drawable.selector_btn_switch_sel);
                    }
                }
                // Each child gets 5 px margins on all sides, the row height and its column width,
                // both passed through DensityUtil.dp2px and then used as pixel sizes.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(5, 5, 5, 5);
                buttonParams.height = DensityUtil.dp2px(context, height);
                // Example: with the offset, column 4 takes widths.get(5); without it,
                // widths.get(4).
                if (useOffsetWidths) {
                    buttonParams.width = DensityUtil.dp2px(context, widths.get(i + 1));
                } else {
                    buttonParams.width = DensityUtil.dp2px(context, widths.get(i));
                }
                isHighwayButtonLayout.setLayoutParams(buttonParams);
                content.addView(isHighwayButtonLayout);
            } else if (i == 5) {
                // Column 5: delete button
                final PoiCell cell = row.get(i);
                RelativeLayout deleteButtonLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zone_delete_button_layout, null);
                Button deleteBtn = (Button) deleteButtonLayout.findViewById(R.id.delete_btn);
                deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                deleteBtn.setGravity(Gravity.CENTER);
                deleteBtn.setText(row.get(i).getText());
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(5, 5, 5, 5);
                buttonParams.height = DensityUtil.dp2px(context, height);
                if (useOffsetWidths) {
                    buttonParams.width = DensityUtil.dp2px(context, widths.get(i + 1));
                } else {
                    buttonParams.width = DensityUtil.dp2px(context, widths.get(i));
                }
                deleteButtonLayout.setLayoutParams(buttonParams);
                content.addView(deleteButtonLayout);
                // The handler captures this column's cell, so the listener gets the cell itself
                // rather than a row index; listener is checked at tap time.
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onDeleteClick(cell);
                    }
                });
            } else if (i == row.size() - 1) {
                // Last column: vehicle button
                final PoiCell cell = row.get(i);
                RelativeLayout vehicleButtonLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zone_vehicle_button_layout, null);
                Button vehicleBtn = (Button) vehicleButtonLayout.findViewById(R.id.vehicle_btn);
                vehicleBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                vehicleBtn.setGravity(Gravity.CENTER);
                vehicleBtn.setText(row.get(i).getText());
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(5, 5, 5, 5);
                buttonParams.height = DensityUtil.dp2px(context, height);
                if (useOffsetWidths) {
                    buttonParams.width = DensityUtil.dp2px(context, widths.get(i + 1));
                } else {
                    buttonParams.width = DensityUtil.dp2px(context, widths.get(i));
                }
                vehicleButtonLayout.setLayoutParams(buttonParams);
                content.addView(vehicleButtonLayout);
                vehicleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onVehicleClick(cell);
                    }
                });
            } else {
                TextView tv = new TextView(context);
                // Header rows differ from other rows only here: text cells use selectedTextColor
                // instead of normalTextColor.
                if (isHeader) {
                    tv.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, normalTextColor));
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv.setGravity(Gravity.CENTER);
                tv.setText(row.get(i).getText());
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(5, 5, 5, 5);
                textViewParams.height = DensityUtil.dp2px(context, height);
                if (useOffsetWidths) {
                    textViewParams.width = DensityUtil.dp2px(context, widths.get(i + 1));
                } else {
                    textViewParams.width = DensityUtil.dp2px(context, widths.get(i));
                }
                tv.setLayoutParams(textViewParams);
                content.addView(tv);
            }
        }
    }

    public void setHeaderCallback(com.rmondjone.locktableview.LockTableView.OnItemLongClickListener headerCallback) {}

    public void setTouchListener(com.rmondjone.locktableview.LockTableView.OnItemClickListener touchListener) {}

    public void setScrollListener(com.rmondjone.locktableview.LockTableView.OnTableViewListener scrollListener) {}

    class ZoneViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row container that fillRow empties and refills on each bind.
         */
        LinearLayout content;

        public ZoneViewHolder(View itemView) {
            super(itemView);
            this.content = (LinearLayout) itemView.findViewById(R.id.unlock_linearlayout);
        }
    }
}
