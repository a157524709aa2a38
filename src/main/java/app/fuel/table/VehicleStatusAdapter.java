/*
 * Builds the rows of a vehicle status table. Each row is one horizontal LinearLayout, filled at
 * bind time with one child view per TableRecord. fillRow picks each cell's view by its column
 * index: drawables for the icon, ignition, engine, arm, PTO, trailer and alert columns; a bold
 * link-coloured time cell that reports taps to OnCellClickListener; and a speed cell that turns
 * red at or above a threshold read from SharedPreferences. Widths come from columnWidths shifted
 * by two and heights from rowHeights in dp, both set before binding. Header handling and tap
 * routing follow the same offset rules as SettingsAdapter.
 */
package app.fuel.table;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.TableRecord;
import app.fuel.util.DensityUtil;
import com.fennonex.track.dswwebapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter is used to provide right or unlock platform data
 */
public class VehicleStatusAdapter extends RecyclerView.Adapter<VehicleStatusAdapter.CellViewHolder> {
    /**
     * Receives taps on the time cell (index 4) only. It may be null; the handler checks before
     * calling it.
     */
    private OnCellClickListener clickCallback;
    /**
     * One inner list per row; each row's cells are laid out left to right in list order.
     */
    private ArrayList<ArrayList<TableRecord>> rows;
    private Context context;
    /**
     * Widths in dp. Cell i reads entry i+2 for i of 1 and up, so cell 1 reads entry 3, and a row
     * of n cells needs at least n+2 entries. Cell 0 never reads this list.
     */
    private ArrayList<Integer> columnWidths = new ArrayList<Integer>();
    /**
     * Heights in dp, with entry 0 skipped when hasHeader is true, as in SettingsAdapter.
     */
    private ArrayList<Integer> rowHeights = new ArrayList<Integer>();
    private com.rmondjone.locktableview.LockTableView.OnItemLongClickListener longClickListener;
    private com.rmondjone.locktableview.LockTableView.OnItemClickListener clickListener;
    private LockTableContentAdapter.OnRowClickListener itemListener;
    private boolean hasHeader = true;
    /**
     * Applied with COMPLEX_UNIT_SP, so the value is in sp.
     */
    private int textSize;
    /**
     * This field and the body and header background fields hold color resource ids, resolved with
     * ContextCompat.getColor at bind time.
     */
    private int headerTextColor;
    private int bodyTextColor;
    private int headerBackgroundColor;
    /**
     * Unlike the other colour fields, this holds a resolved color int, set once in the constructor
     * and used directly for the time and idle texts.
     */
    private int linkTextColor;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * context is kept for inflation, preferences and colour lookups on every bind. clickCallback
     * may be null.
     */
    public VehicleStatusAdapter(Context context, ArrayList<ArrayList<TableRecord>> rows, OnCellClickListener clickCallback) {
        this.context = context;
        this.rows = rows;
        this.clickCallback = clickCallback;
        SharedPreferences preferences = context.getSharedPreferences("webmobile",
                Context.MODE_PRIVATE);
        String speedIndex = preferences.getString("speed_spinner_index", "");
        linkTextColor = ContextCompat.getColor(context, R.color.link_color);
        int blackColor = ContextCompat.getColor(context, R.color.black);
        int borderColor = ContextCompat.getColor(context, R.color.border_color);
    }

    public void setHeaderBackgroundColor(int color) {
        headerBackgroundColor = color;
    }


    public void setBodyTextColor(int bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
        ContextCompat.getColor(context, bodyTextColor);
    }

    @Override
    public void onBindViewHolder(final CellViewHolder holder, final int position) {
        // The container is rebuilt from scratch on each bind, so the view shape follows whatever
        // this row's list holds now.
        ArrayList<TableRecord> records = rows.get(position);
        if (hasHeader) {
            // With hasHeader true, the header is not in rows: position 0 reads rowHeights entry 1,
            // and no row gets header styling.
            fillRow(holder.cellContainer, records, false, rowHeights.get(position + 1));
        } else {
            if (position == 0) {
                // Only position 0 gets the header background. The header text colour reaches only
                // the speed and plain text cells; icon, alert and time cells look the same as body
                // rows.
                holder.cellContainer.setBackgroundColor(ContextCompat.getColor(context, headerBackgroundColor));
                fillRow(holder.cellContainer, records, true, rowHeights.get(position));
            } else {
                fillRow(holder.cellContainer, records, false, rowHeights.get(position));
            }
        }

        // Routing mirrors SettingsAdapter. itemListener gets the raw position. With a header, the
        // table listeners get position+1; without one, the header row at position 0 reaches only
        // itemListener.
        if (clickListener != null) {
            holder.cellContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onRowClick(view, position);
                    }
                    if (hasHeader) {
                        clickListener.onItemClick(view, position + 1);
                    } else {
                        if (position != 0) {
                            clickListener.onItemClick(view, position);
                        }
                    }
                }
            });
        }
        if (longClickListener != null) {
            holder.cellContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onRowClick(v, position);
                    }
                    if (hasHeader) {
                        longClickListener.onItemLongClick(v, position + 1);
                    } else {
                        if (position != 0) {
                            longClickListener.onItemLongClick(v, position);
                        }
                    }
                    // true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        // With no table listeners, both gestures still report the raw position to itemListener.
        if (clickListener == null && longClickListener == null) {
            holder.cellContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onRowClick(view, position);
                    }
                }
            });
            holder.cellContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onRowClick(v, position);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the root's XML width and height are not applied, and the
        // layout manager's default params are used instead.
        return new CellViewHolder(LayoutInflater.from(context).inflate(R.layout.dsw_unlock_item, null));
    }

    public void setRowHeights(ArrayList<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same row
        // position.
        return position;
    }

    public void setSelectable(boolean selectable) {
    }

    public void setColumnWidths(ArrayList<Integer> columnWidths) {
        this.columnWidths = columnWidths;
    }

    public void setClickListener(com.rmondjone.locktableview.LockTableView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(com.rmondjone.locktableview.LockTableView.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setItemListener(LockTableContentAdapter.OnRowClickListener itemListener) {
        this.itemListener = itemListener;
    }

    class CellViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cellContainer;

        public CellViewHolder(View view) {
            super(view);
            cellContainer = (LinearLayout) view.findViewById(R.id.unlock_linearlayout);
        }
    }

    /**
     * Called with the record of a tapped time cell; other cells never call it.
     */
    public interface OnCellClickListener {
        void onCellClick(TableRecord record);
    }

    /**
     * Builds one row by column index: 0 vehicle icon, 1 ignition, 2 engine, 3 arm, 4 time, 5
     * speed, 6 pto, 7 trailer, the last alert, and others plain text. rowHeight is the row height in
     * dp, and every cell gets it in px with 2px margins.
     */
    private void fillRow(LinearLayout cellContainer, List<TableRecord> records, boolean isHeader, int rowHeight) {
        cellContainer.removeAllViews();//移除所有子布局，防止item的复用导致的页面重叠
        int rowHeightPx = DensityUtil.dp2px(context, rowHeight);

        // Branches are tested in order, so for indexes 0 to 7 the fixed column wins even when it
        // is the last cell. The alert branch takes only a last cell at index 8 or higher; in a
        // 9-cell row, index 8 is the alert.
        for (int i = 0; i < records.size(); i++) {
            // Captured per iteration, so each time cell's click handler reports its own record.
            final TableRecord tableRecord = records.get(i);
            if (i == 0) {
                String iconName = records.get(i).getLabel();
                // An empty label adds no view, but the divider below is still added, so the row
                // then starts with a lone divider.
                if (!TextUtils.isEmpty(iconName)) {
                    // look for elapsed time
                    if (iconName.contains("&")) {
                        // there is an Idle value, add it
                        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_icon_idle_layout, null);
                        ImageView imageView = (ImageView) layout.findViewById(R.id.vehicle_type_image);
                        TextView idleText = (TextView) layout.findViewById(R.id.idletime_txt);
                        idleText.setVisibility(View.VISIBLE);
                        idleText.setTextColor(linkTextColor);
                        idleText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        // The label is split at its first &: the part before it is parsed as a
                        // drawable resource id, and the part after it is shown as the idle text.
                        // For id&text, the icon comes from id and text appears over it.
                        String idleTime = iconName.substring(iconName.indexOf("&") + 1, iconName.length());
                        String iconIndex = iconName.substring(0, iconName.indexOf("&"));
                        // Unlike the plain-icon branch, a non-numeric id here is not caught, so
                        // parseInt's NumberFormatException propagates out of the bind.
                        int icon = Integer.parseInt(iconIndex);
                        imageView.setBackgroundResource(icon);
                        idleText.setText(idleTime);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(2, 2, 2, 2);
                        layoutParams.height = rowHeightPx;
                        // The icon column is a fixed 50 dp wide in both branches and does not read
                        // columnWidths.
                        layoutParams.width = DensityUtil.dp2px(context, 50);
                        layout.setLayoutParams(layoutParams);
                        cellContainer.addView(layout);
                    } else {
                        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_icon_layout, null);
                        ImageView imageView = (ImageView) layout.findViewById(R.id.vehicle_icon_image);
                        try {
                            // A label that is not an integer is ignored, and the layout's default
                            // image stays.
                            int icon = Integer.parseInt(iconName);
                            imageView.setBackgroundResource(icon);
                        } catch (Exception e) {
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(2, 2, 2, 2);
                        layoutParams.height = rowHeightPx;
                        layoutParams.width = DensityUtil.dp2px(context, 50);
                        layout.setLayoutParams(layoutParams);
                        cellContainer.addView(layout);
                    }
                }
            } else if (i == 1) { // ignition
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_ignition_layout, null);
                ImageView imageView = (ImageView) layout.findViewById(R.id.vehicle_ignition_image);
                String ignition = records.get(i).getLabel();
                // Only the exact string "true" shows the on drawable. Any other non-empty label
                // shows off, and an empty one keeps the layout's default image. Arm follows the
                // same rule; engine is on for loadRows' codes "1" and "2" (engine "true").
                if (!TextUtils.isEmpty(ignition)) {
                    if (ignition.equals("true")) {
                        imageView.setBackgroundResource(R.drawable.ign_on);
                    } else {
                        imageView.setBackgroundResource(R.drawable.ign_off);
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                // Cell 1 reads entry 3 of columnWidths. Cells 2, 3 and the rest follow the same
                // i+2 offset.
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                layout.setLayoutParams(layoutParams);
                cellContainer.addView(layout);
            } else if (i == 2) { // engine
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_engine_layout, null);
                ImageView imageView = (ImageView) layout.findViewById(R.id.vehicle_engine_image);
                String engine = records.get(i).getLabel();
                if (!TextUtils.isEmpty(engine)) {
                    if (engine.equals("1") || engine.equals("2")) {
                        imageView.setBackgroundResource(R.drawable.engine_on);
                    } else {
                        imageView.setBackgroundResource(R.drawable.engine_off);
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                layout.setLayoutParams(layoutParams);
                cellContainer.addView(layout);
            } else if (i == 3) { // arm
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_arm_layout, null);
                ImageView imageView = (ImageView) layout.findViewById(R.id.vehicle_arm_image);
                String arm = records.get(i).getLabel();
                if (!TextUtils.isEmpty(arm)) {
                    if (arm.equals("true")) {
                        imageView.setBackgroundResource(R.drawable.arm);
                    } else {
                        imageView.setBackgroundResource(R.drawable.disarm);
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                layout.setLayoutParams(layoutParams);
                cellContainer.addView(layout);
            } else if (i == 4) { // time
                final String label = records.get(i).getLabel();
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.dsw_text_hight_time_txt, null);
                // The link colour is used on every row, header included; isHeader is not consulted
                // for this cell.
                textView.setTextColor(linkTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                textView.setLayoutParams(layoutParams);
                // Only a non-empty label is set and made bold; otherwise the text from the
                // inflated layout is kept.
                if (!TextUtils.isEmpty(label)) {
                    textView.setText(label);
                    textView.getPaint().setFakeBoldText(true);
                }
                cellContainer.addView(textView);
                // The cell's own click listener takes the tap, so tapping it does not run the row
                // container's click handlers.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallback != null) {
                            clickCallback.onCellClick(tableRecord);
                        }
                    }
                });
            } else if (i == 5) { // speed with color for >= speed warning
                // The threshold is re-read from preferences on every bind of this cell, so a
                // changed setting shows at the next bind.
                SharedPreferences preferences = context.getSharedPreferences("montitorcenter",
                        Context.MODE_PRIVATE);
                String speedIndex = preferences.getString("speed_spinner_index", "");
                // default is 80
                int speedViolation = 80;
                int currentSpeed = 0;
                String speedStr = records.get(i).getLabel();
                // An empty speed counts as 0, which stays below any positive threshold. Any other
                // label must parse as an integer, or parseInt throws.
                if (!TextUtils.isEmpty(speedStr)) {currentSpeed = Integer.parseInt(speedStr);}
                if (!TextUtils.isEmpty(speedIndex)) {
                    int speed = Integer.parseInt(speedIndex);
                    // The stored index is scaled by ten: a stored 12 gives a threshold of 120.
                    speedViolation = (speed * 10);
                }
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.dsw_text_hight_with_txt, null);
                if (isHeader) {
                    textView.setTextColor(ContextCompat.getColor(context, headerTextColor));
                } else {
                    textView.setTextColor(ContextCompat.getColor(context, bodyTextColor));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setGravity(Gravity.CENTER);
                textView.setText(records.get(i).getLabel());
                // Red is applied after the header or body colour, so it wins. With a threshold of
                // 120, a speed of 120 is red and 119 is not.
                if (speedViolation <= currentSpeed) textView.setTextColor(Color.RED);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                textView.setLayoutParams(layoutParams);
                cellContainer.addView(textView);
            } else if (i == 6) { // pto
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_pto_layout, null);
                ImageView imageView = (ImageView) layout.findViewById(R.id.vehicle_pto_image);
                String pto = records.get(i).getLabel();
                // -1 and 0 both show the off drawable, while any other non-empty value, such as 1,
                // shows on. An empty label keeps the default image.
                if (!TextUtils.isEmpty(pto)) {
                    if (pto.equals("-1")) {
                        imageView.setBackgroundResource(R.drawable.pto_off);
                    } else if (pto.equals("0")) {
                        imageView.setBackgroundResource(R.drawable.pto_off);
                    } else {
                        imageView.setBackgroundResource(R.drawable.pto_on);
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                layout.setLayoutParams(layoutParams);
                cellContainer.addView(layout);
            }  else if (i == 7) { // trailer
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_trailer_layout, null);
                ImageView imageView = (ImageView) layout.findViewById(R.id.vehicle_trailer_image);
                String trailer = records.get(i).getLabel();
                // Same rule as PTO: -1 and 0 show the error drawable, any other non-empty value
                // shows ok, and empty keeps the default.
                if (!TextUtils.isEmpty(trailer)) {
                    if (trailer.equals("-1")) {
                        imageView.setBackgroundResource(R.drawable.trailer_error);
                    } else if (trailer.equals("0")) {
                        imageView.setBackgroundResource(R.drawable.trailer_error);
                    } else {
                        imageView.setBackgroundResource(R.drawable.trailer_ok);
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                layout.setLayoutParams(layoutParams);
                cellContainer.addView(layout);
                // last item is alert type
            } else if (i == records.size() - 1) {
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dsw_vehicle_alert_layout, null);
                ImageView imageView = (ImageView) layout.findViewById(R.id.vehicle_type_image);
                // The label must be an integer. Values 1 to 6 each pick an alert drawable; any
                // other value leaves the layout's default image.
                int iconType = Integer.parseInt(records.get(i).getLabel());
                switch (iconType) {
                    case 1:
                        imageView.setBackgroundResource(R.drawable.powercut);
                        break;
                    case 2:
                        imageView.setBackgroundResource(R.drawable.sos);
                        break;
                    case 3:
                        imageView.setBackgroundResource(R.drawable.steelfuel);
                        break;
                    case 4:
                        imageView.setBackgroundResource(R.drawable.alarmstartsound);
                        break;
                    case 5:
                        imageView.setBackgroundResource(R.drawable.crash);
                        break;
                    case 6:
                        imageView.setBackgroundResource(R.drawable.ontow);
                        break;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                layout.setLayoutParams(layoutParams);
                cellContainer.addView(layout);
            } else {
                // Plain text is used for indexes above 7 that are not the last cell.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.dsw_text_hight_with_txt, null);
                if (isHeader) {
                    textView.setTextColor(ContextCompat.getColor(context, headerTextColor));
                } else {
                    textView.setTextColor(ContextCompat.getColor(context, bodyTextColor));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setGravity(Gravity.CENTER);
                textView.setText(records.get(i).getLabel());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.height = rowHeightPx;
                layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(i + 2));
                textView.setLayoutParams(layoutParams);
                cellContainer.addView(textView);
            }

            //分割线
            if (i != records.size() - 1) {
                // A 1 dp divider goes between cells and none after the last. A row of n cells gets
                // n-1 dividers, each adding 1 dp to the row width.
                View verticalLine = new View(context);
                ViewGroup.LayoutParams paramsLine = new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
                verticalLine.setLayoutParams(paramsLine);
                verticalLine.setBackgroundColor(ContextCompat.getColor(context, R.color.border_color));
                cellContainer.addView(verticalLine);
            }
        }
    }
}
