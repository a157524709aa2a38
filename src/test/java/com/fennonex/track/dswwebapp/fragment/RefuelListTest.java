package com.fennonex.track.dswwebapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.bin.david.form.data.ArrayTableData;
import com.fennonex.track.dswwebapp.AppDriver;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Only_Fuel_Price_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Only_Fuel_Refuel_List_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.Cell;

/** The refuel list, from the only-fuel vehicle picker to the report table of the stand-in's refuels. */
public class RefuelListTest extends AppDriver {

    @Test
    public void refuelsOfThePickedVehicleInItsRangeShowPricedInTheRefuelList() throws Exception {
        new ReportFamiliesTest().login();
        Intent prices = new Intent(app, Only_Fuel_Price_Select_Vehicle_Activity.class)
                .putExtra("petrol", "2.00").putExtra("diesel", "3.00").putExtra("source", "fuel_theft_report");
        Activity picker = Robolectric.buildActivity(Only_Fuel_Price_Select_Vehicle_Activity.class, prices).setup().get();
        ReportFamiliesTest.tick(picker, "ABC-102");
        ((TextView) picker.findViewById(R.id.begin_date_value_txt))
                .setText(new SimpleDateFormat("yyyy/MM/dd 00:00").format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
        picker.findViewById(R.id.submit_btn).performClick();
        Activity list = ReportFamiliesTest.next(picker);
        assertEquals(Only_Fuel_Refuel_List_Activity.class, list.getClass());
        ReportFamiliesTest.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity report = ReportFamiliesTest.next(list);

        // the van's one rise in three days, 30.0 l to 62.5 l, at the petrol price
        ArrayTableData<Cell> rows = ReportFamiliesTest.table(report, "ABC-102");
        assertEquals(2, rows.getRowCount());
        assertEquals("Amount", rows.getColumns().get(5).getDatas().get(0).getContents());
        assertEquals("32.5", rows.getColumns().get(1).getDatas().get(1).getContents());
        assertEquals("65.00", rows.getColumns().get(5).getDatas().get(1).getContents());
        try (Cursor kept = app.getContentResolver().query(Uri.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/fn_getrefuelreport"),
                null, "device_id=?", new String[]{"860002"}, null)) {
            assertEquals(1, kept.getCount());
        }
    }
}
