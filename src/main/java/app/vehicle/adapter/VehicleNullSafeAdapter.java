/*
 * Lists vehicles with a model name and a check button, where a tap selects one vehicle. Each
 * entity's getType() holds the state, 1 meaning checked. getView draws null entries as unchecked
 * and leaves their text as the layout defines it. A tap on an unchecked button clears every entity
 * with setAllChecked(false), sets this one to 1, redraws only the tapped button and notifies the
 * listener. Other rows keep their old drawing until the list is redrawn some other way, and
 * tapping a checked button changes nothing.
 */
package app.vehicle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;

import java.util.ArrayList;

public class VehicleNullSafeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private NullSafeCheckListener listener;
    ArrayList<Vehicle_Info_Entity> vehicles;

    /**
     * Receives the position of the newly checked row.
     */
    public interface NullSafeCheckListener{
        public void onItemChecked(int position);
    }
    /**
     * The list is kept by reference, so taps change the caller's entities.
     */
    public VehicleNullSafeAdapter(Context context, ArrayList<Vehicle_Info_Entity> vehicles, NullSafeCheckListener listener) {
        this.context=context;
        inflater= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.vehicles=vehicles;
        this.listener=listener;
    }
    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }


    @Override
    public View getView( int position,  View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so its drawing comes only from the entity.
        convertView = inflater.inflate(R.layout.vehicle_item, null);
        final Button checkBox= (Button) convertView.findViewById(R.id.vehicle_check_box);
        final TextView txt= (TextView) convertView.findViewById(R.id.vehicle_name_txt);
        Vehicle_Info_Entity vehicle=vehicles.get(position);

        // A null item, or any getType() other than 1, draws the unselected drawable.
        if(vehicle!=null&&vehicle.getType()==1){
            checkBox.setTag(R.drawable.selector_check_box_select_sel);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
        }else{
            checkBox.setTag(R.drawable.selector_check_box_select);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
        }

        // A null entity or an empty model leaves the text as the layout defines it.
        if(vehicle!=null&& !TextUtils.isEmpty(vehicle.getModel())){
            txt.setText(vehicle.getModel());
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an Integer drawable id, turned back into an int through toString and
                // parseInt.
                switch(Integer.parseInt(v.getTag().toString())){
                    case R.drawable.selector_check_box_select:
                        // Clearing all before setType(1) leaves exactly this item at 1. A null entry
                        // anywhere in the list makes this throw.
                        setAllChecked(false);
                        vehicles.get(position).setType(1);
                        // Only this button is redrawn; with no notifyDataSetChanged, a previously
                        // checked row still looks checked until its view is rebuilt.
                        v.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                        v.setTag(R.drawable.selector_check_box_select_sel);
                        if(listener!=null)
                            listener.onItemChecked(position);
                        break;
                    // A tap on the checked row changes neither data nor view.
                    case R.drawable.selector_check_box_select_sel:
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Only the reference is replaced; rows are not redrawn here.
     */
    public void setVehicles(ArrayList<Vehicle_Info_Entity> vehicles) {
        this.vehicles = vehicles;
    }

    /**
     * Writes 1 or 0 to every entity, does nothing on an empty list, and needs each entry to be
     * non-null. Visible rows update only after notifyDataSetChanged.
     */
    public void setAllChecked(boolean checkAll){
        for(int i=0;i<vehicles.size();i++){
            if(checkAll){
                vehicles.get(i).setType(1);
            }else{
                vehicles.get(i).setType(0);
            }
        }
    }
}
