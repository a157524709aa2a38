/*
 * Lists vehicles with model names and check buttons that toggle independently, so any number may
 * be checked. Each tap flips that entity's getType() between 0 and 1 and swaps the button's
 * drawable and tag to match. Only checking reaches the listener. getVehicles hands back the list
 * the taps write into, so callers can read every row's state.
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

public class VehicleSwitchAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private SwitchCheckListener listener;
    ArrayList<Vehicle_Info_Entity> vehicles;

    /**
     * Called with the row's position when it is checked, never when it is unchecked.
     */
    public interface SwitchCheckListener{
        public void onItemChecked(int position);
    }
    /**
     * The list is kept by reference, so taps change the caller's entities.
     */
    public VehicleSwitchAdapter(Context context, ArrayList<Vehicle_Info_Entity> vehicles, SwitchCheckListener listener) {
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
    public View getView(final int position,  View convertView, ViewGroup parent) {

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
                         // setType(1) changes the shared list, so getVehicles reflects the tap at once.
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
     * Returns the same list the adapter draws from; changes made through it show in rows after a
     * redraw.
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
}
