/*
 * Shows vehicle rows from a database cursor and writes each row's checked flag back through the
 * content resolver. newView inflates the row layout; bindView reads the id, checked flag and
 * vehicle number from the cursor's current row, draws the button to match and tags it with the
 * drawable id. A tap writes the opposite flag for that id to the vehicle table's content URI,
 * updates tag and drawable to match, then passes the id to the listener whether the row was
 * checked or unchecked.
 */
package app.vehicle.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.headsup.dbhelper.DbTables;

public class VehicleCursorAdapter extends CursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    private CursorCheckListener listener;

    public interface CursorCheckListener {
        public void onItemChecked(int id);
    }

    /**
     * The listener must not be null, since every tap calls it.
     */
    public VehicleCursorAdapter(Context context, Cursor c, CursorCheckListener listener) {
        super(context, c);
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The id is copied into a final local so the click handler keeps this row's value after
        // the cursor moves on to other rows.
        final int id = cursor.getInt(cursor.getColumnIndex(DbTables.VehicleTable.idColumn));
        int checked = cursor.getInt(cursor.getColumnIndex(DbTables.VehicleTable.checked));
        cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
        String vehicleNo = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));

        final Button checkBox = (Button) view.findViewById(R.id.vehicle_check_box);
        TextView vehicleTxt = (TextView) view.findViewById(R.id.vehicle_name_txt);
        vehicleTxt.setText(vehicleNo);
        // Only 0 shows unchecked; any other value, such as 1 or 2, shows the selected drawable.
        if (checked == 0) {
            checkBox.setTag(R.drawable.selector_check_box_select);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
        } else {
            checkBox.setTag(R.drawable.selector_check_box_select_sel);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each tap and holding only the checked column, so no other column
                // is written.
                ContentValues values = new ContentValues();
                switch (Integer.parseInt(v.getTag().toString())) {
                    case R.drawable.selector_check_box_select:
                        values.put(DbTables.VehicleTable.checked, 1);
                        // Matches rows whose id column equals this row's id, passed as a string
                        // argument; id 7 gives the selection idColumn=? with arguments {"7"}.
                        context.getContentResolver().update(
                                DbTables.VehicleTable.contentUri, values, DbTables.VehicleTable.idColumn + "=?",
                                new String[]{id + ""}
                        );
                        // Tag and drawable are set from the tap rather than reloaded from the
                        // database, and they match the value just written.
                        checkBox.setTag(R.drawable.selector_check_box_select_sel);
                        checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                        break;
                    case R.drawable.selector_check_box_select_sel:
                        values.put(DbTables.VehicleTable.checked, 0);
                        context.getContentResolver().update(
                                DbTables.VehicleTable.contentUri, values, DbTables.VehicleTable.idColumn + "=?",
                                new String[]{id + ""}
                        );
                        checkBox.setTag(R.drawable.selector_check_box_select);
                        checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
                        break;
                }
                // Runs after checking and unchecking alike, and passes the database id rather than
                // a list position.
                listener.onItemChecked(id);
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent; bindView fills in the content.
        return inflater.inflate(R.layout.vehicle_item, null);
    }
}
