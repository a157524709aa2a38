/*
 * Checks Dsw_Fragment, the vehicle status page. After login its list holds the three vehicles; the
 * active and stop status entries narrow and restore it, and onTimeSelected updates the first idle
 * band's label and the speed text. The second test calls the static statusCode directly with
 * thresholds {3, 10, 30}, covering word and numeric statuses and the edges between idle bands.
 */
package com.fennonex.track.dswwebapp.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.ServedClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Page 0 lists the vehicles of a tapped status, shows the idle dialog's choice and splits idling vehicles by it. */
@RunWith(RobolectricTestRunner.class)
public class DswPageTest extends ServedClass {
    @Test
    public void aTappedStatusListsItsVehiclesAndTheIdleDialogsChoiceIsShown() throws Exception {
        // Logs in and waits until the three named vehicles are loaded.
        LocationPagesTest.loginAndCheck("ABC-101", "ABC-102", "HV-201");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dsw_Fragment page = new Dsw_Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View view = page.getView();
        final ListView list = (ListView) view.findViewById(R.id.dsw_vehicle_list);
        LocationPagesTest.idleUntil(() -> list.getAdapter().getCount() == 3);
        // The fragment publishes itself in the static instance field once it is attached.
        assertEquals(page, Dsw_Fragment.instance);

        // the seed's vehicles all end their day stopped
        view.findViewById(R.id.active_layout).performClick();
        // Tapping active leaves no rows, and tapping stop brings all three back.
        LocationPagesTest.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        view.findViewById(R.id.stop_layout).performClick();
        LocationPagesTest.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());

        // Of the four values, the test checks only that the first idle band then shows the second
        // value as "12 Min" and that the speed text reads 90.
        page.onTimeSelected("4", "12", "40", "9");
        assertEquals("12 Min", ((TextView) view.findViewById(R.id.idle_one_layout)
                .findViewById(R.id.dsw_vehicle_item_min_value_txt)).getText().toString());
        assertEquals("90", ((TextView) view.findViewById(R.id.speed_xt)).getText().toString());
    }

    @Test
    public void idleVehiclesAreSplitByTheIdleThresholds() {
        // Idle minutes below the first threshold give 0, 3 gives 1, 12 and 29 give 2, and 30 gives
        // 3.
        int[] thresholds = {3, 10, 30};
        assertEquals(0, Dsw_Fragment.statusCode("Moving", "0", thresholds));
        assertEquals(0, Dsw_Fragment.statusCode("Idle", "2", thresholds));
        assertEquals(1, Dsw_Fragment.statusCode("Idle", "3", thresholds));
        assertEquals(2, Dsw_Fragment.statusCode("Idle", "29", thresholds));
        assertEquals(3, Dsw_Fragment.statusCode("Idle", "30", thresholds));
        // A numeric status "1" is banded like Idle, so 12 minutes gives 2. "6" gives 6 even with
        // empty minutes, and an unknown word gives -1.
        assertEquals(2, Dsw_Fragment.statusCode("1", "12", thresholds));
        assertEquals(4, Dsw_Fragment.statusCode("Stop", "0", thresholds));
        assertEquals(6, Dsw_Fragment.statusCode("6", "", thresholds));
        assertEquals(-1, Dsw_Fragment.statusCode("Towed", "", thresholds));
    }
}
