/*
 * Binds the locked first column of the table, one title text per PoiCell, sized from entry 0 of
 * the column-width list and from the row-height list. When useNextHeight is true, position p reads
 * rowHeights[p + 1]; otherwise it reads rowHeights[p] and position 0 gets the highlight background
 * and first-row text color.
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

import com.fennonex.track.dswwebapp.R;
import com.rmondjone.locktableview.LockTableView;

import app.model.PoiCell;
import app.fuel.util.DensityUtil;

import java.util.ArrayList;

public class PoiLockAdapter extends RecyclerView.Adapter<PoiLockAdapter.PoiViewHolder> {
    private Context context;
    private ArrayList<PoiCell> items;
    private ArrayList<Integer> columnWidths = new ArrayList<>();
    private ArrayList<Integer> rowHeights = new ArrayList<>();
    /**
     * True means the height list needs one entry more than the item count.
     */
    private boolean useNextHeight = true;
    /**
     * This field and the next two are color resource ids, resolved with ContextCompat.getColor
     * during binding.
     */
    private int highlightColor;
    private int textColor;
    private int firstRowTextColor;
    /**
     * Passed to TextView.setTextSize, which treats the value as sp.
     */
    private int textSize;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setHighlightColor(int colorId) {
        this.highlightColor = colorId;
    }

    public void setTextColor(int colorId) {
        this.textColor = colorId;
    }

    public void setFirstRowTextColor(int colorId) {
        this.firstRowTextColor = colorId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * The item list is stored by reference; setRowHeights and setColumnWidths must supply data
     * before the first bind, because the default lists are empty.
     */
    public PoiLockAdapter(Context context, ArrayList<PoiCell> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent; binding casts the title's LayoutParams to
        // LinearLayout.LayoutParams, which relies on the title sitting inside a LinearLayout in
        // this layout.
        return new PoiViewHolder(LayoutInflater.from(context).inflate(R.layout.poi_lock_item, null));
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {

        holder.titleText.setText(items.get(position).getTitle());
        holder.titleText.setTextSize(textSize);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.titleText.getLayoutParams();
        // The locked column always takes entry 0 of the width list.
        params.width = DensityUtil.dp2px(context, columnWidths.get(0));
        if (useNextHeight) {
            params.height = DensityUtil.dp2px(context, rowHeights.get(position + 1));
        } else {
            params.height = DensityUtil.dp2px(context, rowHeights.get(position));
        }
        params.setMargins(5, 5, 5, 5);
        holder.titleText.setLayoutParams(params);

        // Every branch sets a text color; only row 0 in the unshifted mode also gets the highlight
        // background.
        if (!useNextHeight) {
            if (position == 0) {
                holder.container.setBackgroundColor(ContextCompat.getColor(context, highlightColor));

                holder.titleText.setTextColor(ContextCompat.getColor(context, firstRowTextColor));
            } else {
                holder.titleText.setTextColor(ContextCompat.getColor(context, textColor));
            }
        }else{
            holder.titleText.setTextColor(ContextCompat.getColor(context, textColor));
        }
    }

    public void setOnHeaderListener(LockTableView.OnColumnClickListener listener) {
    }

    public void setOnItemListener(LockTableView.OnItemLongClickListener listener) {
    }

    public void setOnGroupListener(LockTableView.OnItemClickListener listener) {
    }

    public void setRowHeights(ArrayList<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }

    public void setUseNextHeight(boolean use) {
        useNextHeight = use;
    }

    public void setColumnWidths(ArrayList<Integer> columnWidths) {
        this.columnWidths = columnWidths;
    }

    /**
     * One view type per position keeps holders from moving between rows, so a highlighted holder
     * is never reused for another row.
     */
    @Override
    public int getItemViewType(int position) {
         return position;
    }

    /**
     * Caches the title text and its container; only the container takes the highlight background.
     */
    class PoiViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        LinearLayout container;

        public PoiViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.lock_text);
            container = (LinearLayout) itemView.findViewById(R.id.lock_linearlayout);
        }
    }
}
