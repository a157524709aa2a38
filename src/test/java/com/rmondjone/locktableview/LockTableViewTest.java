/*
 * Builds a LockTableView over four PoiCell rows, whose first row is the header, and shows it
 * inside a LinearLayout. It then walks the resulting view tree. The header is the first child of
 * the added container. Each data row in the table's scroll view is a fixed first cell followed by
 * a HorizontalScrollView that holds the remaining cells. A click on a plain cell goes to the
 * item-click listener, and a click on the last cell goes to the delete listener.
 */
package com.rmondjone.locktableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fuel.table.FuelTable;
import app.model.PoiCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockTableViewTest {

    /**
     * Uses the same text for both value and name, so a null text gives a cell with neither.
     */
    private static ArrayList<PoiCell> row(String... texts) {
        ArrayList<PoiCell> cells = new ArrayList<>();
        for (String text : texts) {
            PoiCell cell = new PoiCell();
            cell.setValue(text);
            cell.setName(text);
            cells.add(cell);
        }
        return cells;
    }

    @Test
    public void showsRowsUnderLockedHeaderWithLockedFirstColumnAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        activity.setContentView(content);
        // The header row plus three data rows; row "1" has a null description, which is checked
        // against the placeholder text.
        ArrayList<ArrayList<PoiCell>> rows = new ArrayList<>(Arrays.asList(
                row("No", "Name", "Description", "Delete"),
                row("0", "Depot", "Main yard", "Delete"),
                row("1", "Fuel station", null, "Delete"),
                row("2", "Farm", "North gate", "Delete")));
        List<PoiCell> deleted = new ArrayList<>();
        // The cast gives the method reference FuelTable.OnDeleteListener as its type, so deleted
        // collects each PoiCell passed to that listener.
        LockTableView<PoiCell> table = new LockTableView<>(activity, content, rows, (FuelTable.OnDeleteListener) deleted::add);
        // Cells without text show "N/A" instead.
        table.setNullableString("N/A");
        List<Integer> clicked = new ArrayList<>();
        table.setOnItemClickListener(new LockTableView.OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                clicked.add(position);
            }
        });
        table.show();
        // Runs pending main-thread work so the scroll view has created its row views before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Content's first child is the table's container, and that container's first child is the
        // header row.
        ViewGroup header = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("No", ((TextView) header.getChildAt(0)).getText().toString());
        // The adapter holds 3 items, the data rows only, without the header.
        assertEquals(3, table.getTableScrollView().getAdapter().getItemCount());
        assertEquals(3, table.getTableScrollView().getChildCount());
        // Child 1 is the second data row, the one whose No is "1".
        ViewGroup second = (ViewGroup) table.getTableScrollView().getChildAt(1);
        assertEquals("1", ((TextView) second.getChildAt(0)).getText().toString());
        assertTrue(second.getChildAt(1) instanceof HorizontalScrollView);
        // The HorizontalScrollView holds a single container whose children are Name, Description
        // and Delete, at indexes 0 to 2.
        ViewGroup scrolled = (ViewGroup) ((HorizontalScrollView) second.getChildAt(1)).getChildAt(0);
        assertEquals("N/A", ((TextView) scrolled.getChildAt(1)).getText().toString());

        scrolled.getChildAt(0).performClick();
        // Clicking that row's Name cell reports position 2, its index in rows counting the header,
        // not its adapter index 1.
        assertEquals(Arrays.asList(2), clicked);
        // A plain cell click must not reach the delete listener.
        assertTrue(deleted.isEmpty());
        scrolled.getChildAt(2).performClick();
        // The Delete cell passes its own PoiCell, rows.get(2).get(3), to the listener.
        assertEquals(Arrays.asList(rows.get(2).get(3)), deleted);
    }
}
