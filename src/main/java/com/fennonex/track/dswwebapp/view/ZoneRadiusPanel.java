/*
 * Builds the radius-setting bar from set_zone_circular_button_layout. It forwards taps on next and
 * cancel to onRadiusPanelClick and each radius edit to onRadiusPanelChanged. createView calls
 * bindViews and then bindListeners. That order matters, because bindListeners dereferences
 * nextButton, cancelButton and radiusEdit, which only bindViews assigns. Unlike the
 * coordinate-and-radius panel, this one leaves focus as the layout sets it. clearViews releases
 * the context and widget references.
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
 * 圆形区域半径设置按钮栏
 */
public class ZoneRadiusPanel {
	
	private Context context = null;
	private ZoneRadiusCallback callback = null;
	public ZoneRadiusPanel(Context context, ZoneRadiusCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	public TextView nextButton;
	public TextView cancelButton;
	public EditText radiusEdit;
	public EditText latLngEdit;
	
	public interface ZoneRadiusCallback {
		void onRadiusPanelClick(View v);
		void onRadiusPanelChanged(String radius);
	}
	
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing null as the root leaves attaching the view to the caller.
		View view = inflater.inflate(R.layout.set_zone_circular_button_layout, null);
		bindViews(view);
		bindListeners();
		return view;
	}
	
	public void bindListeners() {
		nextButton.setOnClickListener(new ZoneRadiusClickListener());
		cancelButton.setOnClickListener(new ZoneRadiusClickListener());
		// The text watcher reports after each change, passing the field's full text as a String.
		// Parsing, and handling an empty or non-numeric value, are left to the callback.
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
				// Without a callback, radius edits are ignored.
				if(callback!=null){
					callback.onRadiusPanelChanged(radius);
				}
			}
		});
	}
	
	public void bindViews(View view) {
		latLngEdit = (EditText) view.findViewById(R.id.lat_lng_value_txt);
		nextButton = (TextView) view.findViewById(R.id.next_txt);
		TextView unitText = (TextView) view.findViewById(R.id.unit_txt);
		cancelButton = (TextView) view.findViewById(R.id.cancel_txt);
		radiusEdit = (EditText) view.findViewById(R.id.radius_input_txt);
	}
	
	/**
	 * The watcher and click listeners stay on the widgets, and only the panel's own references are
	 * dropped.
	 */
	public void clearViews() {
		context = null;
		latLngEdit = null;
		radiusEdit = null;
		nextButton = null;
		cancelButton = null;
	}
	
	private class ZoneRadiusClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons report through this method, and the view passed in is the only way to
			// tell them apart.
			if(callback!=null){
				callback.onRadiusPanelClick(v);
			}
		}
	}
}
