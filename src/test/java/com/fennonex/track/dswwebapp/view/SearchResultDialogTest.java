/*
 * Builds a SearchResultDialog through its Builder for two places. It reads the rows straight from
 * the ListView's adapter, then clicks the second row. The test checks that the listener receives
 * that same place object and that the dialog is not showing afterwards.
 */
package com.fennonex.track.dswwebapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Textsearch_PlaceSearchEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Place search: the results dialog lists each place's name and address, and a picked row goes to the listener. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultDialogTest {
    /**
     * Set only by the listener, so it stays null unless a row click reaches onPlaceSelected.
     */
    private Textsearch_PlaceSearchEntity picked;

    /**
     * Sets only the title and address, which the row shows in citytxt and vicinitytxt
     * respectively.
     */
    private static Textsearch_PlaceSearchEntity place(String name, String address) {
        Textsearch_PlaceSearchEntity place = new Textsearch_PlaceSearchEntity();
        place.setTitle(name);
        place.setAddress(address);
        return place;
    }

    @Test
    public void listsPlacesAndHandsOnThePickedOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<Textsearch_PlaceSearchEntity> places = new ArrayList<>();
        places.add(place("Central Depot", "1 Jalan Ampang"));
        places.add(place("North Yard", "22 Jalan Ipoh"));
        SearchResultDialog dialog = new SearchResultDialog.Builder(activity, places, new SearchResultDialog.PlaceSelectListener() {
            public void onPlaceSelected(Textsearch_PlaceSearchEntity place) { picked = place; }
        }).build();

        // The dialog field exposes the underlying dialog, so its list can be found by id.
        ListView list = (ListView) dialog.dialog.findViewById(R.id.seach_result_listview);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row for position 1 without the list
        // being laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("North Yard", ((TextView) row.findViewById(R.id.citytxt)).getText().toString());
        assertEquals("22 Jalan Ipoh", ((TextView) row.findViewById(R.id.vicinitytxt)).getText().toString());

        // Position 1 and id 1 select the second place, "North Yard".
        list.performItemClick(row, 1, 1);
        // assertSame requires the very instance from places, not an equal copy.
        assertSame(places.get(1), picked);
        // The dialog is expected not to be showing once a place has been picked.
        assertEquals(false, dialog.dialog.isShowing());
    }
}
