/*
 * Shows a dialog with four wheel pickers: three list 60 entries labelled "1 Min" to "60 Min", and
 * one lists speeds. Each wheel starts at an index stored as a string in the "montitorcenter"
 * preferences, or at a fixed default when the key is empty or absent. Builder.create calls the
 * constructor, which both builds and shows the dialog. The yes and cancel texts share one click
 * handler. Cancel closes the dialog and reports onCancel. Yes saves all four indexes and reports
 * them through IdleTimeListener, but only when the first three wheels are in strictly rising
 * order; otherwise it shows a toast and stays open.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.application.AppContext;

public class IdleTimeDialog implements View.OnClickListener {
	
	//UI references
	public Dialog dialog = null;

	//Context
	private Context context = null;
		
	//Callbacks
	private IdleTimeListener listener = null;

	private WheelVerticalView firstWheel,secondWheel,thirdWheel,fourthWheel ;
	/**
	 * Created with the constructing thread's Looper, so construction needs a Looper thread.
	 */
	private Handler mhandler=new Handler();
	private TextView yes_txt,cancel_txt;
	
	/**
	 * Only setCancelable changes a field here, and it stores only the first argument; animation
	 * stays 0, which matches none of the animation branches.
	 */
	public static class Builder {
		private boolean cancelable = true;
		private int animation = 0;
		
		private Context context;
		private IdleTimeListener listener = null;
    

		public Builder(Context context, IdleTimeListener listener) {
			new IdleMarkerOne() {};
			new IdleMarkerTwo() {};
			new IdleMarkerThree() {};
			this.context = context;
			this.listener = listener;
			int blue = ContextCompat.getColor(context, R.color.indigo);
			int white = ContextCompat.getColor(context, R.color.white);
			int grayedWhite = ContextCompat.getColor(context, R.color.dark_indigo);
			int darkText = ContextCompat.getColor(context, R.color.orange);
		}
		
		public Builder setText(String text) {
			return this;
		}
		
		public Builder setTextWithListener(String text, IdleMarkerThree markerThree) {
			return this;
		}
		
		/**
		 * Passes its own context and listener along, so builder.context and the context parameter
		 * in the constructor are the same object.
		 */
		public IdleTimeDialog create() {
			return new IdleTimeDialog(this, context, listener); 
		}

		//Setters
		public Builder setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
			this.cancelable = cancelable;
			return this;
		}
		
	}
	
	public interface IdleMarkerThree {
		
	}
	
	public interface IdleMarkerTwo {
		
	}
	
	public interface IdleMarkerOne {
		
	}
	
	/**
	 * Reads the four wheel positions from preferences while building, and ends by showing the
	 * dialog, so creating an instance displays it at once.
	 */
	public IdleTimeDialog(Builder builder, Context context, IdleTimeListener listener) {
		this.context = context;
		this.listener = listener;
		
		//UI
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//Create the dialog
		dialog = new Dialog(builder.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Init views
		View layout = LayoutInflater.from(builder.context).inflate(R.layout.layout_idle_dialog, null);
		dialog.setContentView(layout);

		yes_txt = (TextView) layout.findViewById(R.id.yes_txt);
		cancel_txt=(TextView) layout.findViewById(R.id.cancel_txt);
		
		RelativeLayout topLayout = (RelativeLayout) layout.findViewById(R.id.topLayout);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(dialog.getWindow().getAttributes());
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    lp.gravity = Gravity.CENTER;
	    dialog.getWindow().setAttributes(lp);
		//set animation after create dialog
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
		
		// The indexes are stored as decimal strings; the "" default is how an unset key is
		// detected below.
		SharedPreferences settings = this.context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		String select_idle_spinner_index = settings.getString("select_idle_spinner_index", "");
		String select_idle_one_spinner_index = settings.getString("select_idle_one_spinner_index", "");
		String select_idle_tow_spinner_index = settings.getString("select_idle_tow_spinner_index", "");
		String speed_spinner_index = settings.getString("speed_spinner_index", "");
		
		//-- first idle spinner
		firstWheel = (WheelVerticalView) layout.findViewById(R.id.idle_spinnerwhell);
		firstWheel.setViewAdapter(new IdleWheelAdapter(this.context));
		// An empty value selects index 2, which is "3 Min". Otherwise the string is parsed with
		// Integer.parseInt, which throws NumberFormatException on non-numeric text.
		if (TextUtils.isEmpty(select_idle_spinner_index)){
			firstWheel.setCurrentItem(2);
		}else{
			firstWheel.setCurrentItem(Integer.parseInt(select_idle_spinner_index));
		}
		
		//-- second idle spinner
		secondWheel = (WheelVerticalView) layout.findViewById(R.id.idle_one_spinnerwhell);
		secondWheel.setViewAdapter(new MinuteWheelAdapter(this.context));
		// The default index 9 is "10 Min", which stays above the first wheel's default of index 2.
		if (TextUtils.isEmpty(select_idle_one_spinner_index)){
			secondWheel.setCurrentItem(9);
		}else{
			secondWheel.setCurrentItem(Integer.parseInt(select_idle_one_spinner_index));
		}
		
		//-- third idle spinner
		thirdWheel = (WheelVerticalView) layout.findViewById(R.id.idle_tow_spinnerwhell);
		thirdWheel.setViewAdapter(new PauseWheelAdapter(this.context));
		// The default index 29 is "30 Min", so the defaults 2 < 9 < 29 already pass the
		// rising-order check in onClick.
		if (TextUtils.isEmpty(select_idle_tow_spinner_index)){
			thirdWheel.setCurrentItem(29);
		}else{
			thirdWheel.setCurrentItem(Integer.parseInt(select_idle_tow_spinner_index));
		}
		
		//-- Speed fourth spinner
		fourthWheel = (WheelVerticalView) layout.findViewById(R.id.speed_spinnerwhell);
		fourthWheel.setViewAdapter(new SpeedWheelAdapter(this.context));
		if (TextUtils.isEmpty(speed_spinner_index)){
			// The default index 8 shows "80 Km", because the speed adapter labels index i as i*10
			// Km.
			fourthWheel.setCurrentItem(8);
		}else{
			fourthWheel.setCurrentItem(Integer.parseInt(speed_spinner_index));
		}
		
		dialog.setCancelable(builder.cancelable);
		// Outside touches never cancel this dialog, whatever the builder holds.
		dialog.setCanceledOnTouchOutside(false);
		// Must follow the findViewById calls for yes_txt and cancel_txt, which it dereferences.
		bindClickListeners();	
		dialog.show();
	}
	
	//Close dialog
	public void dismiss() {
		if(dialog != null)
			dialog.dismiss();
	}
	
	//UI Bindings
	public void bindClickListeners() {
		cancel_txt.setOnClickListener(this);
		yes_txt.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// All four wheel positions are read before the switch, for either button, though only yes
		// uses them.
		SharedPreferences.Editor saveSettings = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).edit();
		int firstIndex = firstWheel.getCurrentItem();
		int secondIndex = secondWheel.getCurrentItem();
		int thirdIndex = thirdWheel.getCurrentItem();
		int speedIndex= fourthWheel.getCurrentItem();
		int id = v.getId();
		switch(id) {
		case R.id.cancel_txt:
			// Closes the dialog before notifying, so the listener runs with the dialog already
			// dismissed.
			dismiss();
			if(listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.yes_txt:
			// each idle threshold must be below the next one
			if (firstIndex <secondIndex && secondIndex<thirdIndex)
			{
			// Saves under the same keys the constructor reads, so the next dialog opens at these
			// positions.
			saveSettings.putString("select_idle_spinner_index", firstIndex+"");
			saveSettings.putString("select_idle_one_spinner_index", secondIndex+"");
			saveSettings.putString("select_idle_tow_spinner_index", thirdIndex+"");
			saveSettings.putString("speed_spinner_index", speedIndex+"");
			// commit() writes synchronously, so the values are stored before the listener runs.
			saveSettings.commit();
			if(listener != null) {
				// The three idle values are sent as index + 1, matching their labels, while speed
				// is sent as the raw index. For example, wheels at 2, 9, 29 and 8 report "3",
				// "10", "30" and "8".
				listener.onTimeSelected("" + (firstIndex+1),"" + (secondIndex+1),"" + (thirdIndex+1),"" + (speedIndex));
			}
			dismiss();
			}else
				AppContext.instance.showToast(context.getResources().getString(R.string.alarm_warm_setting_idle));
			break;
		}
	}
	
	/**
	 * Receives decimal strings built in onClick; onCancel fires only from the cancel text.
	 */
	public interface IdleTimeListener {
		void onTimeSelected(String idleTime,String idleOneTime,String idleTowTime,String speedTime);
		
		void onCancel();

	}
	
	
	/**
	 * Backs the first wheel with 60 labels, where index i reads (i + 1) + " Min", for example 0
	 * gives "1 Min" and 59 gives "60 Min".
	 */
	private class IdleWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {

		private String[] items = null;
		
		protected IdleWheelAdapter(Context context) {
			super(context, R.layout.wheel_text_centered, 0);
			items = new String[60];
			for (int i = 0; i < items.length; i++) {
				items[i] = (i + 1) + " Min";
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent, int tag) {
			// The superclass creates or reuses the row view from wheel_text_centered; only its
			// R.id.text child gets the label.
			View view = super.getItem(index, cachedView, parent, tag);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(items[index]);
			return view;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		protected CharSequence getItemText(int idx) {
			return items[idx];
		}
	}
	
	/**
	 * Same 60 minute labels as IdleWheelAdapter, used by the second wheel.
	 */
	private class MinuteWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {

		private String[] items = null;
		
		protected MinuteWheelAdapter(Context context) {
			super(context, R.layout.wheel_text_centered, 0);
			items = new String[60];
			for (int i = 0; i < items.length; i++) {
				items[i] = (i + 1) + " Min";
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent, int tag) {
			View view = super.getItem(index, cachedView, parent, tag);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(items[index]);
			return view;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		protected CharSequence getItemText(int idx) {
			return items[idx];
		}
	}
	
	/**
	 * Same 60 minute labels again, used by the third wheel.
	 */
	private class PauseWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {

		private String[] items = null;
		
		protected PauseWheelAdapter(Context context) {
			super(context, R.layout.wheel_text_centered, 0);
			items = new String[60];
			for (int i = 0; i < items.length; i++) {
				items[i] = (i + 1) + " Min";
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent, int tag) {
			View view = super.getItem(index, cachedView, parent, tag);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(items[index]);
			return view;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		protected CharSequence getItemText(int idx) {
			return items[idx];
		}
	}
	
	/**
	 * Backs the speed wheel with 17 slots; the loop fills indexes 1 to 16 with i*10 + " Km", for
	 * example 8 gives "80 Km" and 16 gives "160 Km".
	 */
	private class SpeedWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {

		
		private String[] items = null;
		
		protected SpeedWheelAdapter(Context context) {
			super(context, R.layout.wheel_text_centered, 0);
			items = new String[17];
			for (int i = 1; i < items.length; i++) {
				items[i] = (i*10) + " Km";
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent, int tag) {
			View view = super.getItem(index, cachedView, parent, tag);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(items[index]);
			return view;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		protected CharSequence getItemText(int idx) {
			return items[idx];
		}
	}
}
