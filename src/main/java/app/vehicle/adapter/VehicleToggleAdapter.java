/*
 * Lists vehicles with model names and check buttons that toggle independently. Row state lives in
 * each entity's getType(), 1 for checked. getView draws from it, and a tap flips it, writes the
 * new value into the shared list and changes the button's drawable and tag in step. Checking a row
 * notifies the listener; unchecking does not. setAllChecked sets every entity at once and
 * getVehicles exposes the list, so a caller can set all, redraw, and later read which rows are
 * checked.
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

public class VehicleToggleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ToggleCheckListener listener;
    ArrayList<Vehicle_Info_Entity> vehicles;

    /**
     * Receives the position of a row that has just been checked.
     */
    public interface ToggleCheckListener {
        public void onItemChecked(int position);
    }

    /**
     * The list is kept by reference, so taps change the caller's entities.
     */
    public VehicleToggleAdapter(Context context, ArrayList<Vehicle_Info_Entity> vehicles, ToggleCheckListener listener) {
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
        final TextView vehicleTxt= (TextView) convertView.findViewById(R.id.vehicle_name_txt);
        // Items must be non-null, since getType() is read before any null test.
        Vehicle_Info_Entity vehicle=vehicles.get(position);

        // Any type other than 1 draws the unchecked drawable.
        if(vehicle.getType()==1){
            checkBox.setTag(R.drawable.selector_check_box_select_sel);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
        }else{
            checkBox.setTag(R.drawable.selector_check_box_select);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
        }

        // An empty model leaves the text as the layout defines it.
        if(vehicle!=null&& !TextUtils.isEmpty(vehicle.getModel())){
            vehicleTxt.setText(vehicle.getModel());
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an Integer drawable id, turned back into an int; a tag matching
                // neither case does nothing.
                switch(Integer.parseInt(v.getTag().toString())){
                    case R.drawable.selector_check_box_select:
                        // Writing into the list lets getVehicles report this tap at once.
                        vehicles.get(position).setType(1);
                        v.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                        v.setTag(R.drawable.selector_check_box_select_sel);
                        if(listener!=null)
                            listener.onItemChecked(position);
                        break;
                    case R.drawable.selector_check_box_select_sel:
                        // Unchecking writes 0 and does not notify the listener.
                        vehicles.get(position).setType(0);
                        v.setBackgroundResource(R.drawable.selector_check_box_select);
                        v.setTag(R.drawable.selector_check_box_select);
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    public ArrayList<Vehicle_Info_Entity> getVehicles() {
        return vehicles;
    }

    /**
     * Only the reference is replaced; rows are not redrawn here.
     */
    public void setVehicles(ArrayList<Vehicle_Info_Entity> vehicles) {
        this.vehicles = vehicles;
    }

    /**
     * Writes 1 or 0 to every entity and does nothing on an empty list; visible rows change only
     * after notifyDataSetChanged.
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
