/*
 * Shows each row of a list of CellData cells as a horizontal strip of views, rebuilding the strip
 * on every bind and sizing each view from shared column-width and row-height lists given in dp.
 * Cells 6 and 7 become editable litre and amount fields, and cells 8 to 10 become the litre,
 * amount and percent difference texts. Two AmountWatcher instances per row recompute the other
 * field and the differences from the typed value and a petrol or diesel price chosen by the row's
 * product type. Each watcher passes its results to its own Handler, which writes them into the
 * views later; the adapter-wide updating flag stays raised until that write, so the programmatic
 * setText calls do not start another recalculation. Each accepted edit is also reported to the
 * optional ValuesChangedListener.
 */
package app.fuel.table;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.rmondjone.locktableview.LockTableView;

import app.model.CellData;
import app.fuel.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Des:横向和纵向滚动的主Item的适配器
 */
public class FuelRefuelAdapter extends RecyclerView.Adapter<FuelRefuelAdapter.RowHolder> {
    /**
     * Used to inflate layouts, resolve color resources and convert dp values to pixels.
     */
    private Context context;
    /**
     * One inner list per adapter position, read by fixed index: 0 gives the item number and
     * product type, 4 the total litres, 5 the total amount, 6 the starting litre entry, 7 the
     * starting amount entry, and 8 to 10 the starting difference texts.
     */
    private ArrayList<ArrayList<CellData>> rows;
    /**
     * Widths in dp, converted with DensityUtil.dp2px; it needs one entry per cell, plus one more
     * when useNextWidth is true.
     */
    private ArrayList<Integer> columnWidths = new ArrayList<>();
    /**
     * Heights in dp, indexed by adapter position; it needs getItemCount() + 1 entries when
     * useNextRowHeight is true.
     */
    private ArrayList<Integer> rowHeights = new ArrayList<>();
    /**
     * When true, row p reads rowHeights[p + 1] and no row is highlighted; when false, row p reads
     * rowHeights[p] and row 0 gets the highlight colors.
     */
    private boolean useNextRowHeight = true;
    /**
     * When true, column i reads columnWidths[i + 1], so entry 0 is never read by this adapter.
     */
    private boolean useNextWidth = true;
    /**
     * Applied in sp through TypedValue.COMPLEX_UNIT_SP.
     */
    private int textSize;
    /**
     * This field and the next two hold color resource ids, not color values; they are resolved
     * with ContextCompat.getColor at bind time.
     */
    private int textColor;
    private int selectedTextColor;
    private int highlightColor;
    /**
     * Both prices are kept as text and parsed with Float.parseFloat whenever a row's product type
     * is non-empty; only the exact type "Diesel" selects dieselPrice, and any other non-empty type
     * selects petrolPrice.
     */
    private String petrolPrice;
    private String dieselPrice;
    /**
     * May be null; every call on it is guarded.
     */
    private ValuesChangedListener listener;

    // while true, text watchers ignore changes made by binding or by the handler
    public boolean updating=true;

    /**
     * Receives each accepted edit of a row's litre or amount field, before the handler writes the
     * other views. The second argument is empty when the edited field has been cleared.
     */
    public interface ValuesChangedListener {
        /**
         * The second argument is the litre text, either as typed or as derived from a typed
         * amount; the third receives CellData.getItemCode() of the reported cell.
         */
        void onValuesChanged(String itemNumber, String actualLitre, String actualAmount);
    }

    /**
     * The row list is stored by reference, not copied. setRowHeights and setColumnWidths must be
     * called before the first bind, because the default lists are empty and any get on them
     * throws.
     */
    public FuelRefuelAdapter(Context context, ArrayList<ArrayList<CellData>> rows, String petrolPrice, String dieselPrice, ValuesChangedListener listener) {
        this.context = context;
        this.rows = rows;
        this.petrolPrice = petrolPrice;
        this.dieselPrice = dieselPrice;
        this.listener = listener;
    }

    /**
     * Takes a color resource id, which is resolved only when a row is built.
     */
    public void setHighlightColor(int colorId) {
        highlightColor = colorId;
    }

    public void setTextColor(int colorId) {
        textColor = colorId;
    }

    public void setSelectedTextColor(int colorId) {
        selectedTextColor = colorId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getItemCount() {
        return  rows.size();
    }

    /**
     * Rebuilds the row's views, attaches fresh watchers to the new litre and amount fields, and
     * then, when cell 6 holds a litre value, fills the amount and difference views from it.
     * Because buildRow removes and re-inflates every child view, the watchers added here sit on
     * new EditTexts and do not pile up on a rebound holder.
     */
    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {

        // Every bind raises the flag so the setText calls below do not start the
        // watchers, and lowers it again at the end.
        updating = true;

        final ArrayList<CellData> row = rows.get(position);
        // In the shifted mode the height comes from the next entry, so rowHeights must be one
        // longer than the row count.
        if (useNextRowHeight) {
            buildRow(holder.row, row, false, rowHeights.get(position + 1));
        } else {
            // Row 0 gets the highlight background and selected text colors only in the unshifted
            // mode.
            if (position == 0) {
                holder.row.setBackgroundColor(ContextCompat.getColor(context, highlightColor));
                buildRow(holder.row, row, true, rowHeights.get(position));
            } else {
                buildRow(holder.row, row, false, rowHeights.get(position));
            }
        }

        // add AmountWatchers
        EditText litreEdit = (EditText) holder.row.findViewById(R.id.actual_litire_edit_txt);
        // The two EditTexts come from the layouts that buildRow inflated for cells 6 and 7; the
        // three difference TextViews are looked up by id in the same freshly built row.
        EditText amountEdit = (EditText) holder.row.findViewById(R.id.actual_amount_edit_txt);
        TextView diffLitreView = (TextView) holder.row.findViewById(R.id.add_reduce_diff_litre_txt);
        TextView diffAmountView = (TextView) holder.row.findViewById(R.id.add_reduce_diff_rm_txt);
        TextView diffPercentView = (TextView) holder.row.findViewById(R.id.add_reduce_diff_percent_txt);

        // Both watchers share the same five views and the same cell list; the boolean tells each
        // one which field it listens to. They are added while updating is still true, so the
        // setText calls below do not start them.
        litreEdit.addTextChangedListener(new AmountWatcher(litreEdit,amountEdit,diffLitreView,diffAmountView,diffPercentView,row,true));
        amountEdit.addTextChangedListener(new AmountWatcher(litreEdit,amountEdit,diffLitreView,diffAmountView,diffPercentView,row,false));

        // Cell 6 holds the starting litre value. When it is empty, the amount field keeps cell 7's
        // text and the difference views keep the texts of cells 8 to 10.
        CellData amountItem = row.get(6);
        if (amountItem!=null){
            String reducedDiffLitre = amountItem.getText();
            if (!TextUtils.isEmpty(reducedDiffLitre)){
                // Calculate the default value of amount
                CellData productItem = row.get(0); // get itemNumber
                if (!TextUtils.isEmpty(productItem.getProductType())){
                    // get the price of product
                    String price;
                    if (productItem.getProductType().equals("Diesel")){
                        price = dieselPrice;
                    } else {
                        price = petrolPrice;
                    }
                    float priceVal = Float.parseFloat(price);

                    if (!TextUtils.isEmpty(reducedDiffLitre)){
                        float reducedLitre = Float.parseFloat(reducedDiffLitre);
                        // Example: 40 litres at a price of 2.05 gives a default amount of 82.00.
                        float defaultAmount = priceVal*reducedLitre;
                        // Formatted with the default locale, so the decimal separator follows the
                        // device setting.
                        String defaultVal = String.format("%.2f",defaultAmount);

                        // default reduced diff litre
                        CellData reducedDiffLitreItem = row.get(4);
                        String reduceDiffLitre = null;
                        if (reducedDiffLitreItem!=null){
                            String totalLitre = reducedDiffLitreItem.getText();
                            if (!TextUtils.isEmpty(totalLitre)){
                                // Total litres minus entered litres, for example 50 - 40 = 10.00.
                                float reduceLitreVal = Float.parseFloat(totalLitre) - reducedLitre;
                                reduceDiffLitre = String.format("%.2f",reduceLitreVal);
                            }
                        }

                        // default reduced diff amount
                        CellData reducedDiffAmountItem = row.get(5);
                        String reduceDiffAmount = null;
                        String percentageVal = null;
                        if (reducedDiffAmountItem!=null){
                            String totalAmount = reducedDiffAmountItem.getText();
                            if (!TextUtils.isEmpty(totalAmount)){
                                float totalAmountVal = Float.parseFloat(totalAmount);
                                // Continuing the example, a total amount of 102.50 gives a
                                // difference of 20.50 and a percentage of 20.50 / 102.50 × 100 =
                                // 20.00. A total of zero gives Infinity or NaN text rather than an
                                // exception.
                                float reduceAmountVal = totalAmountVal - defaultAmount;
                                reduceDiffAmount = String.format("%.2f",reduceAmountVal);
                                // percentage value
                                float percentage = (reduceAmountVal/totalAmountVal)*100;
                                percentageVal = String.format("%.2f",percentage);
                            }
                        }

                        // The views are written only when all four values exist, so a row with an
                        // empty cell 4 or cell 5 keeps the texts buildRow put in.
                        if (!TextUtils.isEmpty(defaultVal) && !TextUtils.isEmpty(reduceDiffLitre)
                                && !TextUtils.isEmpty(reduceDiffAmount) && !TextUtils.isEmpty(percentageVal)){
                            amountEdit.setText(defaultVal);
                            // Moves the cursor to the end of the replaced text.
                            amountEdit.setSelection(defaultVal.length());
                            diffLitreView.setText(reduceDiffLitre);
                            diffAmountView.setText(reduceDiffAmount);
                            diffPercentView.setText(percentageVal);
                        }
                    }
                }
            }
        }

        // Lowered only after every setText above, because an EditText reports setText to its
        // watchers synchronously and they must find the flag raised.
        updating = false;
    }

    /**
     * Watches one of a row's two edit fields and recomputes the other field and the three
     * difference views from it. The results go through the watcher's own UpdateHandler, so they
     * are written after the current text callback returns. A row's litre watcher and amount
     * watcher hold the same view references and the same cell list.
     */
    private class AmountWatcher implements TextWatcher {

        EditText litreEdit;
        EditText amountEdit;
        TextView diffLitreView;
        TextView diffAmountView;
        TextView diffPercentView;
        ArrayList<CellData> cells;
        /**
         * True for the watcher on the litre field, false for the one on the amount field.
         */
        boolean isLitreField = false;

        public AmountWatcher(EditText litreEdit, EditText amountEdit, TextView diffLitreView, TextView diffAmountView,
                             TextView diffPercentView, ArrayList<CellData> cells, boolean isLitreField) {
            this.litreEdit = litreEdit;
            this.amountEdit = amountEdit;
            this.diffLitreView = diffLitreView;
            this.diffAmountView = diffAmountView;
            this.diffPercentView = diffPercentView;
            this.isLitreField = isLitreField;
            this.cells = cells;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Skips changes made during binding or by a handler write. The flag belongs to the
            // adapter, so while one row's update is pending, edits in every other row are ignored
            // too.
            if (updating) {
                return;
            }

            // Raised before any computing, so the handler's later setText calls on the sibling
            // field do not re-enter either watcher.
            updating = true;
            String actualLitre = "";
            String reduceDiffLitre = null;
            String reduceDiffAmount = null;
            String percentageVal = null;

            // Litre path: the typed text is a litre value, the amount is litres × price, and the
            // differences are measured against cells 4 and 5.
            if (isLitreField) {
                // Calculate the default value of amount
                CellData productItem = cells.get(0); // get itemNumber

                // With an empty product type nothing is computed or reported, and the check at the
                // end of the method lowers the flag.
                if (!TextUtils.isEmpty(productItem.getProductType())){

                    String price;
                    if (productItem.getProductType().equals("Diesel")){
                        price = dieselPrice;
                    } else {
                        price = petrolPrice;
                    }
                    // get the price of product
                    float priceVal = Float.parseFloat(price);
                    // Empty text takes the clearing branch below instead of being parsed.
                    if (!TextUtils.isEmpty(s.toString())){
                        // Text that is not a number, such as a lone ".", is ignored here.
                        float reducedLitre;
                        try {
                            reducedLitre = Float.parseFloat(s.toString());
                        } catch (NumberFormatException e) {
                            updating = false;
                            return;
                        }
                        // Example: 30 litres at 2.10 gives 63.00.
                        float defaultAmount = priceVal*reducedLitre;
                        String defaultVal = String.format("%.2f",defaultAmount);

                        // default reduced diff litre
                        CellData reducedDiffLitreItem = cells.get(4);
                        String diffLitre = null;
                        if (reducedDiffLitreItem!=null){
                            String totalLitre = reducedDiffLitreItem.getText();
                            if (!TextUtils.isEmpty(totalLitre)){
                                // Total litres from cell 4 minus the typed litres; the result is
                                // negative when more was entered than the total.
                                float reduceLitreVal = Float.parseFloat(totalLitre) - reducedLitre;
                                diffLitre = String.format("%.2f",reduceLitreVal);
                            }
                        }
                        // default reduced diff amount
                        CellData reducedDiffAmountItem = cells.get(5);
                        String diffAmount = null;
                        String diffPercent = null;
                        if (reducedDiffAmountItem!=null){
                            String totalAmount = reducedDiffAmountItem.getText();
                            if (!TextUtils.isEmpty(totalAmount)){
                                float totalAmountVal = Float.parseFloat(totalAmount);
                                // Total amount from cell 5 minus the computed amount, for example
                                // 100.00 - 63.00 = 37.00, which is 37.00 % of the total.
                                float reduceAmountVal = totalAmountVal - defaultAmount;
                                diffAmount = String.format("%.2f",reduceAmountVal);
                                // percentage value
                                float percentage = (reduceAmountVal/totalAmountVal)*100;
                                diffPercent = String.format("%.2f",percentage);
                            }
                        }

                        // Called for every parseable entry, even when no message is sent below. It
                        // reports cell 5's item number and item code together with the raw typed
                        // text.
                        if (listener!=null){
                            listener.onValuesChanged(reducedDiffAmountItem.getItemNumber(),s.toString(),reducedDiffAmountItem.getItemCode());
                        }

                        // Message 0 is sent only when cells 4 and 5 both had text; otherwise the
                        // amount field and the difference views keep their previous texts.
                        if (!TextUtils.isEmpty(defaultVal) && !TextUtils.isEmpty(diffLitre)
                                && !TextUtils.isEmpty(diffAmount) && !TextUtils.isEmpty(diffPercent)){
                            Log.e("1111111111111111111111","111111111111111111111");
                            // The results travel in a Bundle under keys that handleMessage reads
                            // back, so the key strings must match on both sides.
                            Message message = new Message();
                            message.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("actual_amount",defaultVal);
                            bundle.putString("reduce_diff_litre",diffLitre);
                            bundle.putString("add_reduce_diff_amount",diffAmount);
                            bundle.putString("Difference_add_reduce_diff_percet",diffPercent);
                            message.setData(bundle);
                            // The message is posted rather than applied here, so the amount field
                            // is written after this callback returns; the flag stays raised until
                            // handleMessage runs.
                            handler.sendMessage(message);
                        }
                    } else {
                        // send message
                        if (listener!=null){
                            // Clearing the litre field reports an empty litre for cell 0.
                            listener.onValuesChanged(productItem.getItemNumber(),"",productItem.getItemCode());
                        }
                        // Message 2 empties the difference views and the litre field but leaves
                        // the amount field as it is.
                        handler.sendEmptyMessage(2);
                    }
                }
            } else {

                // Amount path: the typed text is an amount, and litres = amount ÷ price.
                CellData productItem = cells.get(0); // get itemNumber
                // the listener reports the diff amount cell once it has been read
                CellData listenerItem = productItem;
                // Cell 0 is the default report target until the price branch below replaces it
                // with cell 5.
                String amountVal = s.toString();
                if (!TextUtils.isEmpty(amountVal)){
                    if (!TextUtils.isEmpty(productItem.getProductType())){

                        String price;
                        if (productItem.getProductType().equals("Diesel")){
                            price = dieselPrice;
                        } else {
                            price = petrolPrice;
                        }
                        // get the price of product
                        if (!TextUtils.isEmpty(price)){
                            // Here the price is checked for emptiness before parsing; an empty
                            // price skips all computing, so no message 1 can follow.
                            float priceVal = Float.parseFloat(price);
                            float amount;
                            // Text that is not a number, such as a lone ".", lowers the flag and
                            // returns without reporting.
                            try {
                                amount = Float.parseFloat(amountVal);
                            } catch (NumberFormatException e) {
                                updating = false;
                                return;
                            }

                            // Example: 41.00 at 2.05 gives 20.00 litres.
                            float reducedLitre = amount/priceVal;
                            // Locale.US keeps a dot as the decimal separator, because this string
                            // is parsed again below and also becomes the litre field's text.
                            String defaultVal = String.format(Locale.US, "%.2f",reducedLitre);

                            // default reduced diff litre
                            CellData reducedDiffLitreItem = cells.get(4);
                            if (reducedDiffLitreItem!=null){
                                String totalLitre = reducedDiffLitreItem.getText();
                                if (!TextUtils.isEmpty(totalLitre)){
                                    // Subtracts the rounded litre value, so the difference matches
                                    // what the litre field will show: 50 - 20.00 = 30.00.
                                    float reduceLitreVal = Float.parseFloat(totalLitre) - Float.parseFloat(defaultVal);
                                    reduceDiffLitre = String.format("%.2f",reduceLitreVal);
                                }
                            }

                            // default reduced diff amount
                            CellData reducedDiffAmountItem = cells.get(5);
                            listenerItem = reducedDiffAmountItem;
                            if (reducedDiffAmountItem!=null){
                                String totalAmount = reducedDiffAmountItem.getText();
                                if (!TextUtils.isEmpty(totalAmount)){
                                    float totalAmountVal = Float.parseFloat(totalAmount);
                                    // Here the typed amount itself is subtracted: 102.50 - 41.00 =
                                    // 61.50, which gives 60.00 %.
                                    float reduceAmountVal = totalAmountVal - amount;
                                    reduceDiffAmount = String.format("%.2f",reduceAmountVal);
                                    // percentage value
                                    float percentage = (reduceAmountVal/totalAmountVal)*100;
                                    percentageVal = String.format("%.2f",percentage);
                                }
                            }

                            // Set only when the whole price branch has run; it decides both the
                            // litre text given to the listener and whether message 1 is sent.
                            actualLitre = defaultVal;
                        }
                    }

                    // If the product type or the price is empty, actualLitre stays empty and cell
                    // 0 is reported instead of cell 5.
                    if (listener!=null){
                        listener.onValuesChanged(listenerItem.getItemNumber(),actualLitre,listenerItem.getItemCode());
                    }
                } else {
                    // send message
                    if (listener!=null){
                        listener.onValuesChanged(productItem.getItemNumber(),"",productItem.getItemCode());
                    }
                    // Clearing the amount field also empties the litre field, through message 2.
                    handler.sendEmptyMessage(2);
                }


                // Message 1 needs all four values, which requires non-empty cells 4 and 5 as well
                // as a price.
                if (!TextUtils.isEmpty(actualLitre) && !TextUtils.isEmpty(reduceDiffLitre)
                        && !TextUtils.isEmpty(reduceDiffAmount) && !TextUtils.isEmpty(percentageVal)){
                    Log.e("1111111111111111111111","111111111111111111111");
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("actual_litre",actualLitre);
                    bundle.putString("reduce_diff_litre",reduceDiffLitre);
                    bundle.putString("add_reduce_diff_amount",reduceDiffAmount);
                    bundle.putString("Difference_add_reduce_diff_percet",percentageVal);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            // While this watcher's handler still has a queued message, the flag stays raised and
            // handleMessage lowers it; with nothing queued it is lowered here. Only this watcher's
            // handler is checked.
            if (!handler.hasMessages(0) && !handler.hasMessages(1) && !handler.hasMessages(2)) {
                updating = false;
            }
            }

            @Override
            public void afterTextChanged (Editable s){
            }

            /**
             * Each watcher owns a handler bound to the looper of the thread that bound the row, so
             * its messages run on that thread after the current callback.
             */
            private UpdateHandler handler = new UpdateHandler();

            /**
             * Writes the computed texts into the row's views. The setText calls here re-enter the
             * watchers, which return at once because the flag is still raised.
             */
            private class UpdateHandler extends Handler {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // what 0 fills the amount side, 1 fills the litre side and 2 clears; any other
                    // value only lowers the flag.
                    int what = msg.what;
                    Bundle bundle = msg.getData();

                    String actualAmount;
                    String reduceDiffLitre;
                    String diffAmount;
                    String diffPercentage;
                    String actualLitre;

                    switch (what) {
                        case 0: // update amount
                            actualAmount = bundle.getString("actual_amount","");
                            reduceDiffLitre = bundle.getString("reduce_diff_litre","");
                            diffAmount = bundle.getString("add_reduce_diff_amount","");
                            diffPercentage = bundle.getString("Difference_add_reduce_diff_percet","");
                            // Cursor goes to the end of the new amount text.
                            amountEdit.setText(actualAmount);
                            amountEdit.setSelection(actualAmount.length());
                            diffLitreView.setText(reduceDiffLitre);
                            diffAmountView.setText(diffAmount);
                            diffPercentView.setText(diffPercentage);
                            break;
                        case 1: // update litre
                            actualLitre = bundle.getString("actual_litre","");
                            diffAmount = bundle.getString("add_reduce_diff_amount","");
                            reduceDiffLitre = bundle.getString("reduce_diff_litre","");
                            diffPercentage = bundle.getString("Difference_add_reduce_diff_percet","");
                            diffPercentView.setText(diffPercentage);
                            diffAmountView.setText(diffAmount);
                            diffLitreView.setText(reduceDiffLitre);
                            // Writing the litre field last still does not start its watcher,
                            // because the flag is raised until the end of this method.
                            litreEdit.setText(actualLitre);
                            litreEdit.setSelection(actualLitre.length());

                            break;
                        case 2: // clear
                            diffPercentView.setText("");
                            diffAmountView.setText("");
                            diffLitreView.setText("");
                            // The amount field is deliberately not touched by the clear case.
                            litreEdit.setText("");
                            break;
                    }
                    // Lowered after all writes, so their watcher callbacks were ignored; from here
                    // on, edits in any row are processed again.
                    updating = false;
                }
            }

        }

    /**
     * Replaces the list by reference; it must hold the entries required by the current height mode
     * before the next bind.
     */
    public void setRowHeights(ArrayList<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }

    /**
     * This setting also controls highlighting: true turns off the row 0 highlight.
     */
    public void setUseNextRowHeight(boolean useNext) {
        this.useNextRowHeight = useNext;
    }

    /**
     * Replaces the list by reference; each row needs one entry per cell, plus one when
     * useNextWidth is true.
     */
    public void setColumnWidths(ArrayList<Integer> columnWidths) {
        this.columnWidths = columnWidths;
    }

    public void setUseNextWidth(boolean useNextWidth) {
        this.useNextWidth = useNextWidth;
    }

    /** 创建ViewHolder */
    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // buildRow sets explicit sizes on the children instead.
        View view = LayoutInflater.from(context).inflate(R.layout.only_fuel_refuel_unlock_item, null);
        return  new RowHolder(view);
    }

    /**
     * Holds only the LinearLayout that buildRow fills; the cell views are recreated on every bind
     * rather than cached here.
     */
    class RowHolder extends RecyclerView.ViewHolder {
        LinearLayout row;

        public RowHolder(View itemView) {
            super(itemView);
            row = (LinearLayout) itemView.findViewById(R.id.unlock_linearlayout);
        }
    }

    /**
     * 动态构建每一行
     */
    private void buildRow(LinearLayout ll, List<CellData> row, boolean isHighlighted, int rowHeight) {
        // Clearing first lets every bind recreate the cell views and their edit fields from
        // scratch.
        ll.removeAllViews();
        // Each cell index picks its view: 0 and the default case show the cell's text, 5 shows a
        // computed amount, 6 and 7 inflate edit fields, and 8 to 10 inflate difference text
        // layouts.
        for (int i = 0; i < row.size(); i++) {
            if (i == 0) {
                String itemNumber = row.get(i).getText();
                TextView tv = new TextView(context);
                if (isHighlighted) {
                    tv.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, textColor));
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv.setGravity(Gravity.CENTER);
                tv.setText(itemNumber);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, while height and width are converted from dp.
                params.setMargins(5, 5, 5, 5);
                params.height = DensityUtil.dp2px(context, rowHeight);
                // With useNextWidth, column i reads entry i + 1 of the width list.
                if (useNextWidth) {
                    params.width = DensityUtil.dp2px(context, columnWidths.get(i + 1));
                } else {
                    params.width = DensityUtil.dp2px(context, columnWidths.get(i));
                }
                tv.setLayoutParams(params);
                ll.addView(tv);
            } else  if (i == 5){
                TextView tv = new TextView(context);
                if (isHighlighted) {
                    tv.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, textColor));
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv.setGravity(Gravity.CENTER);
                // Cell 5 does not show its own text. It shows cell 4's litres times the price
                // picked by cell 4's product type, for example 50 × 2.05 = 102.50, and it stays
                // blank when cell 4 is empty or has no product type.
                String reducedLitre = row.get(4).getText();
                CellData cellData = row.get(4);
                if(!TextUtils.isEmpty(reducedLitre)){
                    float litre = Float.parseFloat(reducedLitre);
                    String price = "";
                    if (!TextUtils.isEmpty(cellData.getProductType())){
                        if (cellData.getProductType().equals("Diesel")){
                            price = dieselPrice;
                        } else {
                            price = petrolPrice;
                        }
                    }
                    if (!TextUtils.isEmpty(price)){
                        float amount = litre * Float.parseFloat(price);
                        tv.setText(String.format("%.2f",amount));
                    }
                }
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 5);
                params.height = DensityUtil.dp2px(context, rowHeight);
                if (useNextWidth) {
                    params.width = DensityUtil.dp2px(context, columnWidths.get(i + 1));
                } else {
                    params.width = DensityUtil.dp2px(context, columnWidths.get(i));
                }
                tv.setLayoutParams(params);
                ll.addView(tv);
            } else if (i == 6) {
                // Inflated without a parent; the LayoutParams set below give the wrapper its size.
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.only_fuel_actual_litre_edit_layout, null);
                EditText litreEdit = (EditText) layout.findViewById(R.id.actual_litire_edit_txt);
                if (isHighlighted) {
                    litreEdit.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    litreEdit.setTextColor(ContextCompat.getColor(context, textColor));
                }
                litreEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                litreEdit.setGravity(Gravity.CENTER);
                String actuallitre =row.get(i).getText();
                // An empty cell 6 leaves the field as inflated.
                if (!TextUtils.isEmpty(actuallitre)){
                    litreEdit.setText(actuallitre);
                }
                LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(5, 5, 5, 5);
                param.height = DensityUtil.dp2px(context, rowHeight);
                if (useNextWidth) {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i + 1));
                } else {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i));
                }
                layout.setLayoutParams(param);
                ll.addView(layout);
            } else if (i == 7) {
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.only_fuel_actual_amount_edit_layout, null);
                EditText amountEdit = (EditText) layout.findViewById(R.id.actual_amount_edit_txt);
                if (isHighlighted) {
                    amountEdit.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    amountEdit.setTextColor(ContextCompat.getColor(context, textColor));
                }
                amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                amountEdit.setGravity(Gravity.CENTER);
                String amount = row.get(i).getText();
                // Cell 7 is written as it is, even when empty; onBindViewHolder may overwrite it
                // afterwards with a computed amount.
                amountEdit.setText(amount);
                LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(5, 5, 5, 5);
                param.height = DensityUtil.dp2px(context, rowHeight);
                if (useNextWidth) {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i + 1));
                } else {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i));
                }
                layout.setLayoutParams(param);
                ll.addView(layout);
            } else if (i==8){
                // Cells 8 to 10 each inflate a layout whose root is the TextView itself; the
                // watchers later find the difference views by id in this row.
                TextView litreTxt = (TextView) LayoutInflater.from(context).inflate(R.layout.only_fuel_add_reduce_diff_litre_layout, null);
                if (isHighlighted) {
                    litreTxt.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    litreTxt.setTextColor(ContextCompat.getColor(context, textColor));
                }
                litreTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                litreTxt.setGravity(Gravity.CENTER);
                litreTxt.setText(row.get(i).getText());
                LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(5, 5, 5, 5);
                param.height = DensityUtil.dp2px(context, rowHeight);
                if (useNextWidth) {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i + 1));
                } else {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i));
                }
                litreTxt.setLayoutParams(param);
                ll.addView(litreTxt);
            } else if (i==9){
                TextView amountTxt = (TextView) LayoutInflater.from(context).inflate(R.layout.only_fuel_add_reduce_diff_rm_layout, null);
                if (isHighlighted) {
                    amountTxt.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    amountTxt.setTextColor(ContextCompat.getColor(context, textColor));
                }
                amountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                amountTxt.setGravity(Gravity.CENTER);
                amountTxt.setText(row.get(i).getText());
                LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(5, 5, 5, 5);
                param.height = DensityUtil.dp2px(context, rowHeight);
                if (useNextWidth) {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i + 1));
                } else {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i));
                }
                amountTxt.setLayoutParams(param);
                ll.addView(amountTxt);
            } else if (i==10){
                TextView percentTxt = (TextView) LayoutInflater.from(context).inflate(R.layout.only_fuel_add_reduce_diff_percent_layout,null);

                if (isHighlighted) {
                    percentTxt.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    percentTxt.setTextColor(ContextCompat.getColor(context, textColor));
                }
                percentTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                percentTxt.setGravity(Gravity.CENTER);
                percentTxt.setText(row.get(i).getText());
                LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(5, 5, 5, 5);
                param.height = DensityUtil.dp2px(context, rowHeight);
                if (useNextWidth) {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i + 1));
                } else {
                    param.width = DensityUtil.dp2px(context, columnWidths.get(i));
                }
                percentTxt.setLayoutParams(param);
                ll.addView(percentTxt);
            } else {
                // Cells 1 to 4 and any cells past 10 are plain centered texts.
                TextView tv = new TextView(context);
                if (isHighlighted) {
                    tv.setTextColor(ContextCompat.getColor(context, selectedTextColor));
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, textColor));
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv.setGravity(Gravity.CENTER);
                tv.setText(row.get(i).getText());
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 5);
                params.height = DensityUtil.dp2px(context, rowHeight);
                if (useNextWidth) {
                    params.width = DensityUtil.dp2px(context, columnWidths.get(i + 1));
                } else {
                    params.width = DensityUtil.dp2px(context, columnWidths.get(i));
                }
                tv.setLayoutParams(params);
                ll.addView(tv);
            }
        }
    }

    public void setOnItemListener(LockTableView.OnItemLongClickListener listener) {
    }

    public void setOnGroupListener(LockTableView.OnItemClickListener listener) {
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position and row 0's highlight background cannot carry over to another row.
     */
    @Override
    public int getItemViewType(int position) {
        return  position;
    }

}
