/*
 * Backs a list of geofence entries, one row each with a name and a two-state check button. getView
 * draws each row from the entry's getType(), where 1 means checked, and stores the drawable
 * resource id as the button's tag. A tap reads that tag to pick the new state, writes 1 or 0 back
 * into the shared list and swaps drawable and tag together. Checking a row sends its position to
 * the listener; unchecking does not. Because state lives in the entities rather than the views,
 * callers read the result from the list.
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
import com.fennonex.track.dswwebapp.bean.Gefence_Name_Entity;

import java.util.ArrayList;

public class GeofenceNameAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private GeofenceCheckListener listener;
    ArrayList<Gefence_Name_Entity> geofences;

    /**
     * Called only when a row goes from unchecked to checked, with that row's list position.
     */
    public interface GeofenceCheckListener{
        public void onGeofenceChecked(int position);
    }

    /**
     * The list is kept by reference, so taps change the caller's own entities.
     */
    public GeofenceNameAdapter(Context context, ArrayList<Gefence_Name_Entity> geofences, GeofenceCheckListener listener) {
        this.context=context;
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.geofences=geofences;
        this.listener=listener;
    }
    @Override
    public int getCount() {
        return geofences.size();
    }

    @Override
    public Object getItem(int position) {
        return geofences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }


    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {

        // A new row is inflated on every call and the passed-in view is not reused, so each row's
        // tag and drawable come only from the entity.
        convertView = inflater.inflate(R.layout.vehicle_item, null);
        final Button checkBox= (Button) convertView.findViewById(R.id.vehicle_check_box);
        final TextView vehicleTxt= (TextView) convertView.findViewById(R.id.vehicle_name_txt);
        // Entries must be non-null, since getType() is read before any null test.
        Gefence_Name_Entity geofence = geofences.get(position);

        // getType() equal to 1 shows the selected drawable; any other value shows the unselected one.
        if(geofence.getType() ==1){
            // Tag and background are always set as a pair; the click handler treats the tag as the
            // record of what is drawn.
            checkBox.setTag(R.drawable.selector_check_box_select_sel);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select_sel);
        }else{
            checkBox.setTag(R.drawable.selector_check_box_select);
            checkBox.setBackgroundResource(R.drawable.selector_check_box_select);
        }

         // A null or empty name leaves the text as the layout defines it.
         if(geofence!=null&&!TextUtils.isEmpty(geofence.getName())){
             vehicleTxt.setText(geofence.getName());
         }

         checkBox.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The tag holds an Integer resource id; toString and parseInt turn it back into
                 // an int to match the drawable cases. A tag matching neither case does nothing.
                 switch(Integer.parseInt(v.getTag().toString())){
                     case R.drawable.selector_check_box_select:
                         geofences.get(position).setType(1);
                         v.setBackgroundResource(R.drawable.selector_check_box_select_sel);
                         v.setTag(R.drawable.selector_check_box_select_sel);
                         if(listener!=null)
                            listener.onGeofenceChecked(position);
                         break;
                     case R.drawable.selector_check_box_select_sel:
                         // Unchecking writes 0 but does not call the listener.
                         geofences.get(position).setType(0);
                         v.setBackgroundResource(R.drawable.selector_check_box_select);
                         v.setTag(R.drawable.selector_check_box_select);
                         break;
                 }
             }
         });
        return convertView;
    }

    /**
     * Returns the live list, so callers see the getType() values set by taps.
     */
    public ArrayList<Gefence_Name_Entity> getGeofences() {
        return geofences;
    }

    /**
     * Only the reference is replaced; rows are not redrawn until notifyDataSetChanged is called.
     */
    public void setGeofences(ArrayList<Gefence_Name_Entity> geofences) {
        this.geofences = geofences;
    }
}
