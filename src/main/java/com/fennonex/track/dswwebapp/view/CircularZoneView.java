/*
 * Builds the panel for saving a circular zone, with a name, a zone type wheel, a speed, a highway
 * switch and a description, and forwards clicks on the add text, exit and highway buttons to one
 * Listener. createView inflates the layout, bindViews fills the public fields and gives the type
 * wheel its three-entry adapter, and setListeners then attaches relays. Until createView runs the
 * fields are null, and clear nulls them again together with the Context.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.fennonex.track.dswwebapp.R;

public class CircularZoneView {
    public TextView addCircularText;
    public EditText locationNameInput;
    public Button exitButton;
    public WheelVerticalView typeWheel;
    public EditText speedInput;
    public EditText descriptionInput;
    public Button highwayButton;

    private Listener listener;
    private Context context = null;

    public CircularZoneView(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflated with no parent, so the caller attaches the returned view. The order matters:
     * setListeners dereferences the buttons that bindViews assigns.
     */
    public View createView() {
        View saveButtonView = LayoutInflater.from(context).inflate(
                R.layout.save_circular_zone_button_layout, null);
        bindViews(saveButtonView);
        setListeners();
        return saveButtonView;
    }

    /**
     * Three separate relays send the add text, exit and highway button clicks to one Listener
     * method, which must tell them apart by the view passed in.
     */
    public void setListeners() {
        exitButton.setOnClickListener(new ClickRelay());
        addCircularText.setOnClickListener(new ClickRelay());
        highwayButton.setOnClickListener(new ClickRelay());
    }

    public interface Listener {
        public void onCircularZoneClick(View v);
    }

    public void bindViews(View saveButtonView) {
        this.addCircularText = (TextView) saveButtonView
                .findViewById(R.id.add_circular_txt);

        TextView titleText = (TextView) saveButtonView
                .findViewById(R.id.title_txt);

        this.exitButton = (Button) saveButtonView.findViewById(R.id.exit_btn);

        TextView locationNameText = (TextView) saveButtonView
                .findViewById(R.id.location_name_txt);
        this.locationNameInput = (EditText) saveButtonView
                .findViewById(R.id.location_name_input_txt);

        TextView typeText = (TextView) saveButtonView
                .findViewById(R.id.type_txt);
        this.typeWheel = (WheelVerticalView) saveButtonView.findViewById(R.id.type_spinnerwhell);
        // The adapter is built from the Context field, so bindViews must run before clear nulls
        // it.
        this.typeWheel.setViewAdapter(new TypeWheelAdapter(context));
        // Index 1 preselects "Unauthorised Zone". Index 0 would be "Speed Zone" and index 2 "Route
        // Deviation Zone".
        this.typeWheel.setCurrentItem(1);

        TextView speedText = (TextView) saveButtonView
                .findViewById(R.id.speed_txt);
        this.speedInput = (EditText) saveButtonView
                .findViewById(R.id.speed_input_txt);

        TextView isHightWayText = (TextView) saveButtonView
                .findViewById(R.id.is_highway_txt);
        this.highwayButton = (Button) saveButtonView
                .findViewById(R.id.is_hightway_btn);

        // The highway button's tag starts as the unselected switch drawable id. PoiAlertDialog
        // stores the same kind of value on its switch to record which drawable it shows.
        this.highwayButton.setTag(R.drawable.selector_btn_switch);

        TextView descriptionText = (TextView) saveButtonView
                .findViewById(R.id.description_txt);

        this.descriptionInput = (EditText) saveButtonView
                .findViewById(R.id.description_input_txt);

        // All three text inputs drop focus once they are bound.
        locationNameInput.clearFocus();
        speedInput.clearFocus();
        descriptionInput.clearFocus();
    }

    /**
     * Releases the Context and views. The fields stay null, and a cleared object is not shown
     * again: createView needs the Context, so callers make a new one.
     */
    public void clear() {
        context = null;
        addCircularText = null;
        locationNameInput = null;
        exitButton = null;
        typeWheel = null;
        speedInput = null;
        descriptionInput = null;
        highwayButton = null;
    }

    private class ClickRelay implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCircularZoneClick(v);
            }
        }
    }

    /**
     * Gives the wheel its three zone type labels. The item count is the array length, so valid
     * indexes are 0 to 2. Any other index throws from the array access in getItem and getItemText.
     */
    private class TypeWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {
        private String[] zoneTypes = {
                "Speed Zone",
                "Unauthorised Zone",
                "Route Deviation Zone"
        };

        protected TypeWheelAdapter(Context context) {
            super(context, R.layout.wheel_text_centered, 0);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent, int combineIndex) {
            // The base class builds or reuses the item view, and the next line writes the label
            // into the child with id text.
            View view = super.getItem(index, convertView, parent, combineIndex);
            ((TextView) view.findViewById(R.id.text)).setText(zoneTypes[index]);
            return view;
        }

        @Override
        public int getItemsCount() {
            return zoneTypes.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return zoneTypes[index];
        }
    }
}
