/*
 * Lists vehicles for granting, each row with a toggle button whose drawable and tag follow the
 * item's type: 1 means selected, anything else unselected. Clicks update the entity in place, and
 * getItems returns the same list, so the caller can read which vehicles were chosen. No callback
 * fires when a button is toggled.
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

public class VehicleGrantAdapter extends BaseAdapter {
    private ArrayList<Vehicle_Info_Entity> items;
    private LayoutInflater inflater;
    private Context context = null;

    public VehicleGrantAdapter(Context context, ArrayList<Vehicle_Info_Entity> items){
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
        // A row is inflated fresh for every position and convertView is ignored, so the button
        // state is rebuilt from type each time.
        View view = inflater.inflate(R.layout.vehicle_grant_item,null);
        final Button checkBox = (Button) view.findViewById(R.id.vehicle_check_box);
        TextView textView = (TextView) view.findViewById(R.id.vehicle_name_txt);
        Vehicle_Info_Entity item = items.get(position);

        String name = item.getModel();
        // An empty model leaves the layout's default text in place.
        if(!TextUtils.isEmpty(name)){
            textView.setText(name);
        }

        if(item!=null&&item.getType()==1) {
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
            checkBox.setTag(R.drawable.selector_check_box_select_sel);
        }else{
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
            checkBox.setTag(R.drawable.selector_check_box_select);
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the drawable id of the current state; a click swaps it for the
                // other id and writes 1 or 0 to the item at this position. A tag that matches
                // neither id is ignored.
                switch (Integer.parseInt(checkBox.getTag().toString())) {
                    case R.drawable.selector_check_box_select:
                        checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                        checkBox.setTag(R.drawable.selector_check_box_select_sel);
                        items.get(position).setType(1);
                        break;
                    case R.drawable.selector_check_box_select_sel:
                        checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
                        checkBox.setTag(R.drawable.selector_check_box_select);
                        items.get(position).setType(0);
                        break;
                    default:
                        break;
                }

            }
        });




        return view;
    }

    /**
     * Returns the adapter's own list, with each type as the user last toggled it.
     */
    public ArrayList<Vehicle_Info_Entity> getItems() {
        return items;
    }
}
