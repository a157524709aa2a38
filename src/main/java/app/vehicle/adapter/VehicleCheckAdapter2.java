/*
 * Shows vehicles in a ListView, each row with a button that toggles between a selected and an
 * unselected drawable. The button's tag stores the drawable resource id of its current state. Each
 * click flips the tag, the drawable and the entity's type between 1 and 0, then reports the row
 * position to the OnCheckChangeListener. The selection is kept in the entities of the list that
 * was passed in, so the caller reads it from there.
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

public class VehicleCheckAdapter2 extends BaseAdapter {
    ArrayList<Vehicle_Info_Entity> items;
    private LayoutInflater inflater;
    private Context context;
    private OnCheckChangeListener listener;
    /**
     * Called after every toggle in either direction with the row position; the item's type then
     * holds the new state.
     */
    public interface OnCheckChangeListener{
        void onItemChecked(int pos);
    }

    public VehicleCheckAdapter2(Context context, ArrayList<Vehicle_Info_Entity> items,OnCheckChangeListener listener){
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.listener = listener;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row's state is
        // rebuilt from the item's current type.
        View view = inflater.inflate(R.layout.vehicle_item,null);
        final Button checkBox = (Button) view.findViewById(R.id.vehicle_check_box);
        TextView vehicleName = (TextView) view.findViewById(R.id.vehicle_name_txt);
        final Vehicle_Info_Entity vehicle = items.get(position);
        // type 1 marks the vehicle as selected; any other value shows the unselected drawable.
        if(vehicle.getType()==1){
            checkBox.setTag(R.drawable.selector_check_box_select_sel);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
        }else{
            checkBox.setTag(R.drawable.selector_check_box_select);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
        }

        // A missing model leaves the layout's default name text in place.
        if(vehicle!=null&&!TextUtils.isEmpty(vehicle.getModel())){
            vehicleName.setText(vehicle.getModel());
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is parsed back from its string form; a tag that matches neither drawable
                // falls through to default, and the click does nothing.
                switch (Integer.parseInt(view.getTag().toString())){
                    case R.drawable.selector_check_box_select:
                        // The tag is updated along with the item, so the next click on the same
                        // button toggles it back.
                        items.get(position).setType(1);
                        view.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                        view.setTag(R.drawable.selector_check_box_select_sel);
                        if(listener!=null){
                            listener.onItemChecked(position);
                        }
                        break;
                    case R.drawable.selector_check_box_select_sel:
                        items.get(position).setType(0);
                        view.setBackgroundResource(R.drawable.selector_check_box_select);
                        view.setTag(R.drawable.selector_check_box_select);
                        if(listener!=null){
                            listener.onItemChecked(position);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        return view;
    }

    /**
     * This only replaces the list, so the caller has to call notifyDataSetChanged before the rows
     * change.
     */
    public void setItems(ArrayList<Vehicle_Info_Entity> items) {
        this.items = items;
    }
}
