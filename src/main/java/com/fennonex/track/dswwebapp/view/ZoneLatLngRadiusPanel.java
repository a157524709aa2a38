/*
 * Builds the circular-zone panel from set_zone_circular_button_layout. It holds a coordinate
 * field, a radius field, and next and cancel buttons. createView inflates the layout, bindViews
 * looks up the widgets and drops focus from both edit fields, and bindListeners connects them.
 * Button taps go to onButtonClick with the tapped view. Every edit of the radius field goes to
 * onRadiusChanged as raw text. bindListeners relies on bindViews having filled radiusEdit,
 * nextButton and cancelButton. clearViews nulls those fields together with the context.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

/**
 * 设置圆形区域
 */
public class ZoneLatLngRadiusPanel {

    private Context context = null;
    private ZoneLatLngCallback callback = null;

    public ZoneLatLngRadiusPanel(Context context, ZoneLatLngCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public TextView nextButton;
    public TextView cancelButton;
    public EditText radiusEdit;
    public EditText latLngEdit;
    
    public interface ZoneLatLngCallback {

        void onButtonClick(View v);
        void onRadiusChanged(String radius);
    }

    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the caller decides where the returned view is attached.
        View view = inflater.inflate(R.layout.set_zone_circular_button_layout, null);
        bindViews(view);
        bindListeners();
        return view;
    }
    

    public void bindViews(View view) {
        latLngEdit = (EditText) view.findViewById(R.id.lat_lng_value_txt);
        radiusEdit = (EditText) view.findViewById(R.id.radius_input_txt);
        // Focus is cleared right after lookup so that neither field starts out as the focused
        // input.
        latLngEdit.clearFocus();
        radiusEdit.clearFocus();
        nextButton = (TextView) view.findViewById(R.id.next_txt);
        TextView unitText = (TextView) view.findViewById(R.id.unit_txt);
        cancelButton = (TextView) view.findViewById(R.id.cancel_txt);
    }
    
    public void clearViews() {
        context = null;
        latLngEdit = null;
        radiusEdit = null;
        nextButton = null;
        cancelButton = null;
    }

    /**
     * Both the next and cancel buttons use instances of this listener, so the callback must
     * compare the view to tell them apart.
     */
    private class ZoneLatLngClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onButtonClick(v);
            }
        }
    }

    public void bindListeners() {
        nextButton.setOnClickListener(new ZoneLatLngClickListener());
        cancelButton.setOnClickListener(new ZoneLatLngClickListener());
        // Only afterTextChanged is used. It sends the whole current text on every change, unparsed
        // and unvalidated, so clearing the field sends "" and typing "150" sends "1", "15", "150".
        radiusEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public void afterTextChanged(Editable s) {
                String radius = s.toString();
                if(callback!=null){
                    callback.onRadiusChanged(radius);
                }
            }
        });
    }
}
