/*
 * Shows one text label per row in a single column of a locked table, and passes taps and long
 * presses on to the table's listeners. The owner passes the Label list to the constructor, then
 * sets row heights in dp, column widths (only entry 0 is read), text size and colour resource ids.
 * onBindViewHolder reads all of these on every bind. With hasHeader true, the heights list and the
 * index sent to the table listeners are offset by one. With it false, row 0 of the list is itself
 * styled as the header.
 */
package app.fuel.table;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Label;
import app.fuel.table.LockTableContentAdapter.OnRowClickListener;
import app.fuel.util.DensityUtil;
import com.fennonex.track.dswwebapp.R;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {
    private Context context;
    private ArrayList<Label> items;
    private ArrayList<Integer> columnWidths = new ArrayList<Integer>();
    /**
     * Row heights in dp. With hasHeader true, entry 0 is skipped, so the list needs one more entry
     * than items.
     */
    private ArrayList<Integer> rowHeights = new ArrayList<Integer>();
    private com.rmondjone.locktableview.LockTableView.OnItemLongClickListener longClickListener;
    private com.rmondjone.locktableview.LockTableView.OnItemClickListener clickListener;
    private OnRowClickListener itemListener;
    private boolean hasHeader = true;
    /**
     * Passed to TextView.setTextSize(float), so the value is taken in sp.
     */
    private int textSize;
    /**
     * These colour fields hold color resource ids, not color ints; each is resolved with
     * ContextCompat.getColor at bind time.
     */
    private int headerTextColor;
    private int bodyTextColor;
    private int headerBackgroundColor;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setHeaderBackgroundColor(int color) {
        headerBackgroundColor = color;
    }

    public void setBodyTextColor(int bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public SettingsAdapter(Context context, ArrayList<Label> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the root's own XML layout params are not applied. The
        // params of lock_text inside it are kept, and onBindViewHolder edits those.
        return new SettingsViewHolder(LayoutInflater.from(context).inflate(R.layout.fuel_price_settings_lock_item, null));
    }

    @Override
    public void onBindViewHolder(final SettingsViewHolder holder, final int position) {
        holder.textView.setText(items.get(position).getText());
        holder.textView.setTextSize(textSize);//文字尺寸
        // The cast holds only while lock_text sits directly inside a LinearLayout in the item
        // layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.textView.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(context, columnWidths.get(0));//设置列宽
        if (hasHeader) {
            // Skips entry 0 of rowHeights: position 0 reads entry 1, and position 2 reads entry 3.
            layoutParams.height = DensityUtil.dp2px(context, rowHeights.get(position + 1));//设置行高
        } else {
            layoutParams.height = DensityUtil.dp2px(context, rowHeights.get(position));//设置行高
        }
        // These margins are raw pixels, not dp.
        layoutParams.setMargins(5, 5, 5, 5);
        holder.textView.setLayoutParams(layoutParams);//添加布局
        if (!hasHeader) {
            if (position == 0) {
                // Only position 0 gets a background here. Since getItemViewType gives every
                // position its own type, this holder is never rebound to another row and needs no
                // reset.
                holder.container.setBackgroundColor(ContextCompat.getColor(context, headerBackgroundColor));
                holder.textView.setTextColor(ContextCompat.getColor(context, headerTextColor));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(context, bodyTextColor));
            }
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(context, bodyTextColor));
        }
        // Whether a handler is installed is decided at bind time, so a listener set after a row is
        // bound reaches that row only on its next bind.
        if (clickListener != null) {//自定义点击事件
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        // itemListener always gets the raw adapter position, while the table
                        // listeners get a header-adjusted index.
                        itemListener.onRowClick(view, position);
                    }
                    if (hasHeader) {
                        // With the header outside this list, row n here is table row n+1; for
                        // example, position 0 reports 1.
                        clickListener.onItemClick(view, position + 1);
                    } else {
                        // Without a header, position 0 is the header row, and taps on it reach
                        // only itemListener.
                        if (position != 0) {
                            clickListener.onItemClick(view, position);
                        }
                    }

                }
            });
        }
        if (longClickListener != null) {//自定义长按点击事件
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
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

                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        // With no table listeners set, taps and long presses still report the row to itemListener.
        if (clickListener == null && longClickListener == null) {//ItemClickListener
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onRowClick(view, position);
                    }
                }
            });
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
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

    public void setRowHeights(ArrayList<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so the recycler only reuses a holder for the same position.
        return position;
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

    public void setItemListener(OnRowClickListener itemListener) {
        this.itemListener = itemListener;
    }

    class SettingsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView textView;

        public SettingsViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.lock_text);
            container = (LinearLayout) view.findViewById(R.id.lock_linearlayout);
        }
    }

}
