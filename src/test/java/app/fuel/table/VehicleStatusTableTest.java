/*
 * Builds a VehicleStatusTable in a Robolectric activity from a heading row and one vehicle row of
 * TableRecord cells, shows it, and taps one control of each kind: the lock cell, the vehicle
 * number, the time cell in the status area and a heading. The four listeners given to the
 * constructor all append a short text to one list. The final assertion therefore checks both that
 * each tap was reported and the order in which the taps arrived.
 */
package app.fuel.table;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.TableRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleStatusTableTest {

    /**
     * rowId carries the vehicle id for the data row's first two cells and numbers the status
     * columns in the heading row, from 1 for Status to 9 for Alert; rowLock is the lock state.
     */
    private static TableRecord record(String label, int rowId, int rowLock) {
        TableRecord record = new TableRecord();
        record.setLabel(label);
        record.setRowId(rowId);
        record.setRowLock(rowLock);
        return record;
    }

    @Test
    public void lockColumnAndStatusCellsReportTheirTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        activity.setContentView(content);
        ArrayList<ArrayList<TableRecord>> rows = new ArrayList<>();
        // The first row is read as headings: its first two cells head the lock column, the other
        // nine head status columns 1 to 9.
        rows.add(new ArrayList<>(Arrays.asList(record("topicname", 0, 0), record("lock_icon", 0, 0),
                record("Status", 1, 0), record("Ign", 2, 0), record("Eng", 3, 0), record("Arm", 4, 0), record("Time", 5, 0),
                record("Speed", 6, 0), record("PTO", 7, 0), record("Trailer", 8, 0), record("Alert", 9, 0))));
        // The first two cells carry id 101, which the lock callback reports as lockId; the other
        // values fill the status columns in heading order.
        rows.add(new ArrayList<>(Arrays.asList(record("1", 101, 0), record("WXY 1234", 101, 0), record("x", 0, 0),
                record("true", 0, 0), record("1", 0, 0), record("false", 0, 0), record("2026-12-16 08:00", 0, 0),
                record("54", 0, 0), record("1", 0, 0), record("1", 0, 0), record("0", 0, 0))));
        List<String> taps = new ArrayList<>();
        VehicleStatusTable table = new VehicleStatusTable(activity, content, rows, new LockColumnAdapter.CellClickListener() {
            @Override
            public void onRowLockChanged(int lockId, int tvTag) {
                // The tag is compared with selector_btn_check_lock; the row built with rowLock 0
                // reports that tag, hence "unlocked".
                taps.add("lock " + lockId + (tvTag == R.drawable.selector_btn_check_lock ? " unlocked" : " locked"));
            }

            @Override
            public void onCheckChanged(TableRecord cell) {
                taps.add("vehicle " + cell.getLabel());
            }
        }, record -> taps.add("time " + record.getLabel()), column -> taps.add("column " + column));
        table.setMinRowHeight(50);
        table.setTableHeadTextColor(R.color.black);
        table.setTableContentTextColor(R.color.black);
        table.show();
        // show posts its work to the main looper; idling lets the recycler views lay out their
        // rows so getChildAt(0) finds one.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView lock = (RecyclerView) table.getTableScrollView().findViewById(R.id.lock_recyclerview);
        LinearLayout lockRow = (LinearLayout) lock.getChildAt(0).findViewById(R.id.lock_linelayout);
        // The lock row's first child is the lock control; its tap is the first entry expected in
        // taps.
        lockRow.getChildAt(0).performClick();
        TextView vehicle = (TextView) lockRow.getChildAt(2).findViewById(R.id.vehicle_no_txt);
        assertEquals("WXY 1234", vehicle.getText().toString());
        vehicle.performClick();
        RecyclerView status = (RecyclerView) table.getTableScrollView().findViewById(R.id.main_recyclerview);
        LinearLayout statusRow = (LinearLayout) status.getChildAt(0).findViewById(R.id.unlock_linearlayout);
        // Status cells alternate with 1dp dividers: icon, ignition, engine, arm, then the time.
        statusRow.getChildAt(8).performClick();
        // a PTO value other than -1 and 0 is engaged
        assertEquals(R.drawable.pto_on, shadowOf(statusRow.findViewById(R.id.vehicle_pto_image).getBackground()).getCreatedFromResId());
        ((LinearLayout) content.getChildAt(0)).getChildAt(0).findViewWithTag(3).performClick();

        // The expected order is the order of the four taps above.
        assertEquals(Arrays.asList("lock 101 unlocked", "vehicle WXY 1234", "time 2026-12-16 08:00", "column 3"), taps);
    }
}
