/*
 * Lists vehicle locations in a ListView, showing the vehicle number, time and address, with a
 * button on each row that opens Vehicle_Location_Activity for that vehicle. The activity receives
 * the entry's device id under deviceid and its vehicle number under vehicleno. A new row is
 * inflated on every getView call.
 */
package app.vehicle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Vehicle_Location_Activity;
import com.fennonex.track.dswwebapp.bean.LocationEntity;

import java.util.ArrayList;

import me.codeboy.android.aligntextview.CBAlignTextView;

public class VehicleLocationAdapter extends BaseAdapter {
    private ArrayList<LocationEntity> items;
    private LayoutInflater inflater;
    private Context context;

    public VehicleLocationAdapter(Context context, ArrayList<LocationEntity> items){
       this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.vehicle_location_address_item,null);
        TextView vehicleNoTxt = (TextView) view.findViewById(R.id.vehicle_no_txt);
        TextView dateTimeTxt = (TextView) view.findViewById(R.id.date_time_txt);
        // The view comes from the aligntextview library's CBAlignTextView, and only its TextView
        // methods are used.
        TextView addressLocationTxt = (CBAlignTextView) view.findViewById(R.id.address_location_txt);
        Button mapLocationBtn = (Button) view.findViewById(R.id.map_loaction_btn);
        final LocationEntity entry = items.get(position);
        // When a field is empty, the layout's default text stays in place.
        if(!TextUtils.isEmpty(entry.getVehicleNo())){
            vehicleNoTxt.setText(entry.getVehicleNo());
        }

        if(!TextUtils.isEmpty(entry.getTime())){
            dateTimeTxt.setText(entry.getTime());
        }

        if(!TextUtils.isEmpty(entry.getAddress())){
            addressLocationTxt.setText(entry.getAddress());
        }

        mapLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras come from the entry captured for this row, so each button opens the
                // vehicle on its own row.
                Intent myIntent = new Intent();
                myIntent.setClass(context,Vehicle_Location_Activity.class);
                myIntent.putExtra("deviceid",entry.getDeviceId());
                myIntent.putExtra("vehicleno",entry.getVehicleNo());
                context.startActivity(myIntent);
            }
        });

        return view;
    }


}
