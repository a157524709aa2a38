/*
 * Builds the panel for saving a circular geofence and passes its clicks to a caller-supplied
 * Listener. The caller constructs it with a Context and a Listener, then calls createView, which
 * inflates the layout, fills the public fields with the add text, the two inputs and the exit
 * button, and attaches click relays. Those fields are null until createView runs, and clear sets
 * them and the Context back to null.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

public class CircularGeoFenceView {
    public TextView addText;
    public EditText locationInput;
    public EditText secondLocationInput;
    public Button exitButton;

    private Listener listener;
    private Context context = null;

    public CircularGeoFenceView(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The layout is inflated with no parent, so the caller attaches the returned view itself.
     * bindViews must finish before setListeners, which uses the buttons bindViews finds.
     */
    public View createView() {
        View saveButtonView = LayoutInflater.from(context).inflate(
                R.layout.save_button_circular_geo_fence_layout, null);
        bindViews(saveButtonView);
        setListeners();
        return saveButtonView;
    }

    /**
     * Each view gets its own ClickRelay, and the Listener tells the add text from the exit button
     * by the view it receives.
     */
    public void setListeners() {
        exitButton.setOnClickListener(new ClickRelay());
        addText.setOnClickListener(new ClickRelay());
    }

    public interface Listener {
        public void onCircularGeoFenceClick(View v);
    }

    public void bindViews(View saveButtonView) {
        this.addText = (TextView) saveButtonView
                .findViewById(R.id.add_circular_txt);

        TextView titleText = (TextView) saveButtonView
                .findViewById(R.id.title_txt);

        TextView descriptionText = (TextView) saveButtonView
                .findViewById(R.id.description_name_txt);

        TextView locationText = (TextView) saveButtonView
                .findViewById(R.id.location_name_txt);

        this.locationInput = (EditText) saveButtonView
                .findViewById(R.id.location_input_txt);

        // This input is bound to the description input id, not a second location field.
        this.secondLocationInput = (EditText) saveButtonView
                .findViewById(R.id.description_input_txt);

        this.exitButton = (Button) saveButtonView.findViewById(R.id.exit_btn);
    }

    /**
     * Releases the Context and views. The fields stay null, and a cleared object is not shown
     * again: createView needs the Context, so callers make a new one.
     */
    public void clear() {
        context = null;
        addText = null;
        locationInput = null;
        secondLocationInput = null;
        exitButton = null;
    }

    private class ClickRelay implements OnClickListener {
        @Override
        public void onClick(View v) {
            // With a null Listener, clicks are ignored.
            if (listener != null) {
                listener.onCircularGeoFenceClick(v);
            }
        }
    }
}
