/*
 * Shows vehicles as rows with a model name and a check button, where a tap moves the single
 * choice. Each entity's getType() holds the state, 1 meaning checked. getView draws from it and
 * tags the button with the drawable id; a tap on an unchecked button calls setAllChecked(false),
 * sets this entity to 1, requests a redraw and notifies the listener. Tapping a checked button
 * does nothing, so the choice can be moved but not cleared by tapping. setAllChecked can also be
 * called from outside to set every entity at once.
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

public class VehicleCheckAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private CheckListener listener;
    ArrayList<Vehicle_Info_Entity> vehicles;

    /**
     * Receives the position of the row just checked.
     */
    public interface CheckListener{
        public void onItemChecked(int position);
    }
    /**
     * The list is kept by reference, so setType calls change the caller's entities.
     */
    public VehicleCheckAdapter(Context context, ArrayList<Vehicle_Info_Entity> vehicles, CheckListener listener) {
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
        return position;
    }


    @Override
    public View getView( int position,  View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so the tag and drawable always come from the
        // entity.
        convertView = inflater.inflate(R.layout.vehicle_item, null);
        final Button checkBox= (Button) convertView.findViewById(R.id.vehicle_check_box);
        final TextView txt= (TextView) convertView.findViewById(R.id.vehicle_name_txt);
        Vehicle_Info_Entity vehicle=vehicles.get(position);

        // The selected drawable is used only when the item is non-null and getType() returns 1.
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
                         // Clearing first leaves this item as the only one at 1; the visible
                         // rows are redrawn so the old choice shows unchecked.
                         setAllChecked(false);
                         vehicles.get(position).setType(1);
                         notifyDataSetChanged();
                         // The tapped view changes right away; the redraw requested above draws
                         // the same state from the entity.
                         v.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                         v.setTag(R.drawable.selector_check_box_select_sel);
                         if(listener!=null)
                            listener.onItemChecked(position);
                         break;
                     // A tap on the checked row leaves both data and view unchanged.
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
     * Writes 1 to every entity when checkAll is true and 0 otherwise, and does nothing on an empty
     * list. Only the data changes, so callers call notifyDataSetChanged to update visible rows.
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
