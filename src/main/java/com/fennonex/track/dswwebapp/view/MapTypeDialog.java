/*
 * Shows a small dialog with no title at the top of the screen, with two buttons that switch the
 * stored map type between ordinary and satellite. The builder collects the context, the listener
 * and the cancel options, and create() passes it to the constructor. The constructor inflates the
 * layout, finds the buttons, highlights the one that matches the stored value, wires the click
 * handler and shows the dialog at once. The choice is kept under the key map_type in the
 * montitorcenter preferences; initViews and every click read it, and a click that changes it
 * writes it back. The listener hears only about clicks that change the stored type.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fennonex.track.dswwebapp.R;

public class MapTypeDialog {
	public Dialog dialog = null;

	public static interface  OnMapTypeClickListener {
		 void map_type_click(View view);
	}
	
	/**
	 * Holds the options until create() is called; cancelable defaults to true and
	 * canceledOnTouchOutside to false.
	 */
	public static class MapTypeDialogBuilder {

		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = false;
		private Context context;
		private int animationStyle = 0;
		private OnMapTypeClickListener listener;

		public MapTypeDialogBuilder(Context context, OnMapTypeClickListener listener) {
			this.context = context;
			this.listener = listener;
			ContextCompat.getColor(context, R.color.indigo);
			ContextCompat.getColor(context, R.color.white);
			ContextCompat.getColor(context, R.color.dark_indigo);
			ContextCompat.getColor(context, R.color.orange);
		}

		
		/**
		 * Because the constructor calls show(), this both builds and displays the dialog, and each
		 * call opens a new window.
		 */
		public MapTypeDialog create() {
			return new MapTypeDialog(this);
		}

		/**
		 * Returns this builder so the call can be chained before create().
		 */
		public MapTypeDialogBuilder setCancelOptions(
				boolean cancelable,
				boolean canceledOnTouchOutside) {
			this.cancelable = cancelable;
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
	}

	private Button ordinaryMapButton;
	private Button satelliteMapButton;
	

	private Context context = null;

	
	public OnMapTypeClickListener listener;
	
	/**
	 * Order matters here: setContentView comes before the window attributes, and initViews must
	 * run before bindClickListeners, which uses the buttons that initViews finds.
	 */
	public MapTypeDialog(final MapTypeDialogBuilder builder) {
		listener = builder.listener;
		context = builder.context;
		dialog = new Dialog(builder.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(builder.context).inflate(
				R.layout.map_itype_window, null);
		dialog.setContentView(layout);
	    // set the dialog at the top of the screen
		WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps the window's other settings, so only its size
		// and gravity change.
		windowLayoutParams.copyFrom(dialog.getWindow().getAttributes());
		windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowLayoutParams.gravity = Gravity.TOP;
		dialog.getWindow().setAttributes(windowLayoutParams);

		initViews(layout);
		bindClickListeners();

		if (builder.animationStyle == 1)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
		else if (builder.animationStyle == 2)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
		else if (builder.animationStyle == 3)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
		else if (builder.animationStyle == 4)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
		else if (builder.animationStyle == 5)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
		else if (builder.animationStyle == 6)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
		else if (builder.animationStyle == 7)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
		else if (builder.animationStyle == 8)
			dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;

		dialog.setCancelable(builder.cancelable);
		dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
		
		dialog.show();
	}

	/**
	 * Highlights the button for the stored map type. An empty value is treated as ordinary, and
	 * any value other than ordinary or satellite leaves both buttons with their layout
	 * backgrounds.
	 */
	public void initViews(View layout) {
		
		ordinaryMapButton = (Button) layout.findViewById(R.id.ordinary_map_btn);
		satelliteMapButton = (Button) layout.findViewById(R.id.satellite_map_btn);
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		String map_type = sharedPreferences.getString("map_type", "");// 通过key到Share_Prefs取出对应value
		if(!TextUtils.isEmpty(map_type)){
			if(map_type.equals("ordinary")){
				ordinaryMapButton.setBackgroundResource(R.drawable.selector_btn_ordinary_map_sel);
			}else if(map_type.equals("satellite")){
				satelliteMapButton.setBackgroundResource(R.drawable.selector_btn_satellite_map_sel);
			}
		}else{
			ordinaryMapButton.setBackgroundResource(R.drawable.selector_btn_ordinary_map_sel);
		}

	}

	public void bindClickListeners() {
		ordinaryMapButton.setOnClickListener(new MapTypeClickHandler());
		satelliteMapButton.setOnClickListener(new MapTypeClickHandler());
	}

	/**
	 * One handler serves both buttons and tells them apart by view id; commit() writes the
	 * preference synchronously before the highlight and the listener are updated.
	 */
	private class MapTypeClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			SharedPreferences sharedPreferences = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			final String mapType = sharedPreferences.getString("map_type", "");// 通过key到Share_Prefs取出对应value
		    switch(id){
		    case R.id.ordinary_map_btn:
		    	// Acts only when a type is already stored and it is not ordinary, for example a
		    	// stored satellite; with nothing stored, initViews has already highlighted
		    	// ordinary and the tap changes nothing.
		    	if(!TextUtils.isEmpty(mapType)){
		    		if(TextUtils.isEmpty(mapType) || !mapType.equals("ordinary")){
		    			editor.putString("map_type", "ordinary");
						editor.commit();
						ordinaryMapButton.setBackgroundResource(R.drawable.selector_btn_ordinary_map_sel);
						satelliteMapButton.setBackgroundResource(R.drawable.selector_btn_satellite_map);
						if(listener != null){
							listener.map_type_click(v);
						}
		    		}
		    	}
				break;
			case R.id.satellite_map_btn:
				// Tapping satellite when satellite is already stored returns without writing or
				// notifying; an empty or ordinary value falls through and switches the type.
				if(!TextUtils.isEmpty(mapType) && mapType.equals("satellite")){
					return;
				}
				editor.putString("map_type", "satellite");
				editor.commit();
				satelliteMapButton.setBackgroundResource(R.drawable.selector_btn_satellite_map_sel);
				ordinaryMapButton.setBackgroundResource(R.drawable.selector_btn_ordinary_map);
				if(listener != null){
					listener.map_type_click(v);
				}
				break;
		    }
		}
		
	};	
	
	/**
	 * Closes the window that the constructor opened.
	 */
	public void dismiss(){
		if(this.dialog != null){
			this.dialog.dismiss();
		}
		
	}

}
