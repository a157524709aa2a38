/*
 * Lists vehicles with a model name and a check button. getView draws each button from the entity's
 * getType(), 1 meaning checked, and tags it with the drawable id. A tap on an unchecked button
 * calls setAllChecked(false), which sets every entity to 0, including the tapped one. It then
 * draws only the tapped button as checked and passes its position to the listener. So after a tap
 * every entity has type 0, and the tapped position reaches the caller only through the listener.
 * Tapping a checked button does nothing.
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

public class VehicleSimpleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private SimpleCheckListener listener;
    ArrayList<Vehicle_Info_Entity> vehicles;

    /**
     * Receives the position of the tapped row.
     */
    public interface SimpleCheckListener{
        public void onItemChecked(int position);
    }
    /**
     * The list is kept by reference, so setAllChecked changes the caller's entities.
     */
    public VehicleSimpleAdapter(Context context, ArrayList<Vehicle_Info_Entity> vehicles, SimpleCheckListener listener) {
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
        Vehicle_Info_Entity vehicle = vehicles.get(position);
        // Any type other than 1, such as 0 or 2, draws the unchecked drawable.
        if (vehicle.getType() == 1) {
            checkBox.setTag(R.drawable.selector_check_box_select_sel);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
        } else {
            checkBox.setTag(R.drawable.selector_check_box_select);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
        }

         // An empty model leaves the text as the layout defines it.
         if(vehicle!=null&&!TextUtils.isEmpty(vehicle.getModel())){
             vehicleTxt.setText(vehicle.getModel());
         }

         checkBox.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The tag is an Integer drawable id, turned back into an int through toString and
                 // parseInt.
                 switch(Integer.parseInt(v.getTag().toString())){
                     case R.drawable.selector_check_box_select:
                         // Every entity, this one included, ends at 0; other rows keep their
                         // drawing until the list is redrawn.
                         setAllChecked(false);
                         v.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                         v.setTag(R.drawable.selector_check_box_select_sel);

                         if(listener!=null)
                            listener.onItemChecked(position);
                         break;
                     // A tap on a checked button leaves data and view unchanged.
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
