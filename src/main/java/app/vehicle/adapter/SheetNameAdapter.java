/*
 * Lists sheet names with one highlighted at a time. setSelectedIndex stores the chosen position
 * and redraws every row; convert then colours each row by whether its layout position matches.
 */
package app.vehicle.adapter;

import android.support.v4.content.ContextCompat;

import com.fennonex.track.dswwebapp.R;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SheetNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

	/**
	 * Starts at 0. convert() compares it with helper.getLayoutPosition() to choose arc23 on white or arc_temp on arc_bg.
	 */
	private int selectedIndex = 0;

	public SheetNameAdapter(List<String> data) {
		super(R.layout.item_sheet, data);
	}

	/**
	 * Any int is accepted; an index with no matching row, such as -1, leaves every row
	 * unhighlighted.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * Text colour and background are both set on each bind, so a recycled row that was highlighted
	 * is reset.
	 */
	@Override protected void convert(BaseViewHolder helper, String item) {
		helper.setText(R.id.tv_sheet_name, item);
		helper.setTextColor(R.id.tv_sheet_name, ContextCompat.getColor(mContext,
			selectedIndex == helper.getLayoutPosition() ? R.color.arc23 : R.color.arc_temp));
		helper.getView(R.id.tv_sheet_name).setBackgroundColor(ContextCompat.getColor(mContext,
			selectedIndex == helper.getLayoutPosition() ? R.color.white : R.color.arc_bg));
	}
}
