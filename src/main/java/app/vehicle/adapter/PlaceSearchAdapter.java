/*
 * Shows place search results as rows with a title and an address. The adapter keeps its own list,
 * set through setItems, and getCount, getItem and getView all read that list instead of the
 * ArrayAdapter's internal storage. Each row is a new inflation of the layout passed to the
 * constructor.
 */
package app.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Textsearch_PlaceSearchEntity;

import java.util.ArrayList;

public class PlaceSearchAdapter extends ArrayAdapter {
    Context context;
    private LayoutInflater inflater;
    private int layoutRes;
    /**
     * Starts empty, so getCount returns 0 before setItems is first called.
     */
    private ArrayList<Textsearch_PlaceSearchEntity> items= new ArrayList<Textsearch_PlaceSearchEntity>();
    public PlaceSearchAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        this.context=context;
        this.layoutRes=layoutRes;
        inflater= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must not be null, since getCount calls size() on it; rows change only after
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<Textsearch_PlaceSearchEntity> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout given to the constructor must contain the citytxt and vicinitytxt text views.
        convertView = inflater.inflate(layoutRes, null);
        TextView cityText= (TextView) convertView.findViewById(R.id.citytxt);
        TextView vicinityText= (TextView) convertView.findViewById(R.id.vicinitytxt);
        String itemcity=items.get(position).getTitle();
        String itemvicinity=items.get(position).getAddress();
        cityText.setText(itemcity);
        vicinityText.setText(itemvicinity);
        return convertView;
    }
}
