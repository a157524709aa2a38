package app.vehicle.adapter;

import android.support.v4.content.ContextCompat;

import com.fennonex.track.dswwebapp.R;

import java.util.List;

import b.c.a.c.a.a_2;
import b.c.a.c.a.b_2;

public class SheetNameAdapter extends a_2<String, b_2> {

	/**
	 * Starts at 0. a() compares it with helper.f() to choose arc23 on white or arc_temp on arc_bg.
	 */
	private int selectedIndex = 0;

	public SheetNameAdapter(List<String> data) {
		super(R.layout.item_sheet, data);
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		c();
	}

	@Override protected void a(b_2 helper, String item) {
		helper.a(R.id.tv_sheet_name, item);
		helper.b(R.id.tv_sheet_name, ContextCompat.getColor(x,
			selectedIndex == helper.f() ? R.color.arc23 : R.color.arc_temp));
		helper.c(R.id.tv_sheet_name).setBackgroundColor(ContextCompat.getColor(x,
			selectedIndex == helper.f() ? R.color.white : R.color.arc_bg));
	}
}
