/*
 * Shows a full-width, centered dialog describing one vehicle from a MapSite: number, GPS
 * date-time, speed with unit, location, latitude/longitude and event info. Builder.create reaches
 * the constructor, which builds and shows the dialog at once. It looks up the views before binding
 * their listeners. The close button only dismisses. The four action buttons dismiss and then pass
 * the clicked view and the same MapSite to VehicleInfoListener, so the caller tells them apart by
 * view.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import app.model.MapSite;

public class VehicleInfoDialog {
	
	//UI references
	public Dialog dialog = null;
	private TextView vehicleNoValue, dateTimeValue, speedValue, locationValue, latLngValue, eventInfoValue;
	private Button sendCommandButton, videoButton, shareButton, streetscapeButton;
	private Button closeButton;
	
	private VehicleInfoListener listener = null;
	private MapSite vehicleInfo = null;
	private Context context = null;

	/**
	 * Class that uses the builder pattern to construct a VehicleInfoDialog
	 */
	public static class Builder {
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = false;
		private int animation = 0;
		private MapSite vehicleInfo = null;

		//Context of the builder
		private Context context;
		
		//Hook
		private VehicleInfoListener listener = null;

		/**
		 * Stores the context, listener and vehicle as given, without null checks; a null vehicle
		 * leaves the value texts at their layout defaults.
		 */
		public Builder(Context context, VehicleInfoListener listener, MapSite vehicleInfo) {
			this.context = context;
			int blue = ContextCompat.getColor(context, R.color.indigo);
			int white = ContextCompat.getColor(context, R.color.white);
			int grayedWhite = ContextCompat.getColor(context, R.color.dark_indigo);
			int darkText = ContextCompat.getColor(context, R.color.orange);
			this.vehicleInfo = vehicleInfo;
			this.listener = listener;
		}

		//actual constructing 
		public VehicleInfoDialog create() {
			return new VehicleInfoDialog(this); 
		}

		//Setters
		public Builder setCancelOptions(boolean cancelable, boolean canceledOnTouchOutside) {
			this.cancelable = cancelable;
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
	}
	
	/**
	 * bindViews must run before bindClickListeners, because it assigns the button fields that
	 * bindClickListeners dereferences; in the other order, the first setOnClickListener hits null.
	 */
	public VehicleInfoDialog(Builder builder) {
		//set parameters
		listener = builder.listener;
		vehicleInfo = builder.vehicleInfo;
		
		context = builder.context;
		
		dialog = new Dialog(builder.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(builder.context).inflate(R.layout.vehicle_info_contents, null);
		dialog.setContentView(layout);
		
		bindViews(layout);
		bindClickListeners();
		
		//set animation after create dialog
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(dialog.getWindow().getAttributes());
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    lp.gravity = Gravity.CENTER;
	    dialog.getWindow().setAttributes(lp);
		if(builder.animation == 1)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
		else if(builder.animation == 2)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
		else if(builder.animation == 3)
				dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
		else if(builder.animation == 4)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
		else if(builder.animation == 5)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
		else if(builder.animation == 6)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
		else if(builder.animation == 7)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
		else if(builder.animation == 8)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
		
		//common parameters
		dialog.setCancelable(builder.cancelable);
		dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
		dialog.show();
	}
	
	//binding views
	public void bindViews(View v) {
		TextView vehicleNoLbl = (TextView)v.findViewById(R.id.vehicle_no_txt);
		vehicleNoValue = (TextView)v.findViewById(R.id.vehicle_no_value_txt);
		
		TextView dateTimeLbl = (TextView)v.findViewById(R.id.date_time_txt);
		dateTimeValue = (TextView)v.findViewById(R.id.date_time_value_txt);
		
		TextView speedLbl = (TextView)v.findViewById(R.id.speed_txt);
		speedValue = (TextView)v.findViewById(R.id.speed_value_txt);
		closeButton = (Button)v.findViewById(R.id.close_btn);
		
		TextView locationLbl = (TextView)v.findViewById(R.id.location_txt);
		locationValue = (TextView)v.findViewById(R.id.location_value_txt);
		
		TextView latLngLbl = (TextView)v.findViewById(R.id.lat_long_txt);
		latLngValue = (TextView)v.findViewById(R.id.lat_long_value_txt);
		
		TextView eventLbl = (TextView)v.findViewById(R.id.event_info_txt);
		eventInfoValue = (TextView)v.findViewById(R.id.event_info_value_txt);
		
		sendCommandButton = (Button)v.findViewById(R.id.send_command_btn);
		videoButton = (Button)v.findViewById(R.id.video_btn);
		shareButton = (Button)v.findViewById(R.id.share_btn);
		streetscapeButton = (Button)v.findViewById(R.id.streetscape_btn);
		
		//set texts
		if(vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.vehicleNo)) {
			vehicleNoValue.setText(vehicleInfo.vehicleNo);
		}
		
		if(vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.gpsDateTime)) {
			dateTimeValue.setText(vehicleInfo.gpsDateTime);
		}
		
		// For example, a speed of 60 shows "60 " followed by the speed_unit_txt string.
		if(vehicleInfo != null) {
			// speed is not checked for emptiness. It is always shown, followed by a space and the
			// unit string.
			speedValue.setText(vehicleInfo.speed + " " + context.getResources().getString(R.string.speed_unit_txt));
		}
		
		if(vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.locationText)) {
			locationValue.setText(vehicleInfo.locationText);
		}
		
		if(vehicleInfo != null && vehicleInfo.latitude != null) {
			// Only latitude is checked for null. The text shows latitude and longitude joined by a slash.
			latLngValue.setText("" + vehicleInfo.latitude + "/" + vehicleInfo.longitude);
		}
		
		if(vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.eventInfo)) {
			eventInfoValue.setText(vehicleInfo.eventInfo);
		}
	}
	
	/**
	 * Each action button gets its own ButtonClickListener, but all of them share this dialog's
	 * listener and vehicleInfo.
	 */
	public void bindClickListeners() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		sendCommandButton.setOnClickListener(new ButtonClickListener());
		videoButton.setOnClickListener(new ButtonClickListener());
		shareButton.setOnClickListener(new ButtonClickListener());
		streetscapeButton.setOnClickListener(new ButtonClickListener());
	}
	
	/**
	 * Dismisses first and then notifies, so with a null listener a click only closes the dialog.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			VehicleInfoDialog.this.dismiss();
			if(listener != null) {
				listener.onButtonClick(v, vehicleInfo);
			}
		}
	}
	
	/**
	 * The null check covers only the field; dismissing a Dialog that is already closed is allowed
	 * by the platform, so repeated calls are harmless.
	 */
	public void dismiss() {
		if(dialog != null)
			dialog.dismiss();
	}
	
	//Event hooks
	public interface VehicleInfoListener {
		void onButtonClick(View v, MapSite vehicleInfo);
	}
}
