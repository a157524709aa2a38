/*
 * Binds farmer entries to RecyclerView rows, putting the title, vehicle number and reformatted
 * start and end times into views reached through ItemViewHolder. The adapter keeps the list by
 * reference, and setItems only swaps it, so the caller has to notify the adapter before the rows
 * change.
 */
package app.vehicle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.FarmerEntry;
import com.fennonex.track.dswwebapp.view.ItemViewHolder;

import java.util.ArrayList;

public class FarmerListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<FarmerEntry> items;

    public FarmerListAdapter(Context context, ArrayList<FarmerEntry> items){
        inflater = LayoutInflater.from(context);
        this.items = items;
    }



    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        if(items!=null){
            return items.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.farmerlist_item_layout,parent,false);
        return new ItemViewHolder(rootView);
    }

    public void setItems(ArrayList<FarmerEntry> items) {
        this.items = items;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position comes straight from RecyclerView and is assumed to lie within the current list.
        FarmerEntry entry = items.get(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        TextView deleteTxt = (TextView) holder.rootView.findViewById(R.id.item_delete);
        // The delete control carries the row's position as its tag, so a click on it identifies
        // the entry itself.
        deleteTxt.setTag(position);
        String startTime = entry.getStartTime();
        String endTime = entry.getEndTime();
        // A time shaped like yyyy-MM-ddTHH:mm:ss+hh:mm becomes yyyy/MM/dd HH:mm:ss: T turns into a
        // space, every hyphen into a slash, and everything from the first plus sign on is cut off.
        // A non-empty time with no plus sign makes indexOf return -1, and substring then throws.
        if(!TextUtils.isEmpty(startTime)){
            startTime = startTime.replaceAll("T"," ");
            startTime = startTime.replaceAll("-","/");
            int index = startTime.indexOf("+");
            startTime = startTime.substring(0,index);
        }
        if(!TextUtils.isEmpty(endTime)){
            endTime = endTime.replaceAll("T"," ");
            endTime = endTime.replaceAll("-","/");
            int index = endTime.indexOf("+");
            endTime = endTime.substring(0,index);
        }
        // Null or empty times reach setText unchanged, because the reformatting above skips them.
        holder.setText(R.id.farmer_title_value_txt,entry.getFarmerTitle());
        holder.setText(R.id.vehicle_no_value_txt,entry.getVehicleNo());
        holder.setText(R.id.start_time_value_txt,startTime);
        holder.setText(R.id.end_time_value_txt,endTime);
    }
}
