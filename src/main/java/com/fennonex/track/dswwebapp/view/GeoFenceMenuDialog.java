/*
 * Shows a full-width, centered geo-fence menu dialog as soon as the object is constructed. The
 * menu has three action buttons, three on/off switches and an exit button. Each switch's starting
 * look comes from a boolean in the "montitorcenter" preferences. All seven buttons share one click
 * handler, which checks the "isAddGeoFence" preference before letting any action button through;
 * when that is false, a warning shows for three seconds and the ViewClickListener is not called.
 * The exit button and the switches always go through to that listener.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import app.vehicle.callback.ViewClickListener;

public class GeoFenceMenuDialog implements View.OnClickListener {
	
	//UI references
	public Dialog dialog = null;
	private Button exitButton, circularFenceButton, irregularFenceButton, fenceListButton;
	private Button showAllSwitch, showNameSwitch, latLngSwitch;
	
	private Context context = null;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so the delayed warning close
	 * runs on that thread; constructing on a thread without a Looper throws.
	 */
	private Handler handler=new Handler();
	//Warning dialog
	private SimpleStyleDialog warningDialog = null;
	
	/**
	 * May be null; onClick checks it before forwarding a click.
	 */
	private ViewClickListener listener = null;
	
	/**
	 * Offers only the constructor and create, so every dialog is cancelable, does not cancel on an
	 * outside touch, and has animation 0, which selects none of the animation branches.
	 */
	public static class Builder {
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = false;
		private int animation = 0;
		
		private Context context;
		private ViewClickListener listener = null;

		public Builder(Context context, ViewClickListener listener) {
			this.context = context;
			this.listener = listener;
			
			int blue = ContextCompat.getColor(context, R.color.indigo);
			int white = ContextCompat.getColor(context, R.color.white);
			int grayedWhite = ContextCompat.getColor(context, R.color.dark_indigo);
			int darkText = ContextCompat.getColor(context, R.color.orange);
		}
		
		/**
		 * The result is already on screen, because the constructor ends by calling show().
		 */
		public GeoFenceMenuDialog create() {
			return new GeoFenceMenuDialog(this, listener); 
		}
		
		
	}
	
	public GeoFenceMenuDialog(Builder builder, ViewClickListener listener) {
		this.listener = listener;
		dialog = new Dialog(builder.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(builder.context).inflate(R.layout.layout_alert_geofence, null);
		dialog.setContentView(layout);
		context = builder.context;
		
		// Copies the current window attributes first, so only width, height and gravity change and
		// the other attributes keep their values.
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
		
		// Missing keys read as false, which gives the plain, unselected switch drawable.
		SharedPreferences settings = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		boolean hide_all_geo_fence_switch = settings.getBoolean("hide_all_geo_fence_switch", false);
		boolean hide_all_geo_fence_name_switch = settings.getBoolean("hide_all_geo_fence_name_switch", false);
		boolean lat_lng_on_map_when_click_switch = settings.getBoolean("lat_lng_on_map_when_click_switch", false);
		
		//UI bindings
		exitButton = (Button)layout.findViewById(R.id.exit_btn);
		
		circularFenceButton = (Button)layout.findViewById(R.id.submit_add_circular_geo_fence_btn);
		irregularFenceButton = (Button)layout.findViewById(R.id.submit_add_irregular_geo_fence_btn);
		fenceListButton = (Button)layout.findViewById(R.id.submit_geo_fencing_list_btn);

		showAllSwitch = (Button)layout.findViewById(R.id.show_hide_all_geo_fence_switch);
		showNameSwitch = (Button)layout.findViewById(R.id.show_hide_all_geo_fence_name_switch);
		latLngSwitch = (Button)layout.findViewById(R.id.display_lat_lng_on_map_when_click_switch);
		
		//Initialize switches
		if(hide_all_geo_fence_switch==false) {
			showAllSwitch.setBackgroundResource(R.drawable.selector_btn_switch);
			showAllSwitch.setTag(R.drawable.selector_btn_switch);
		} else {
			showAllSwitch.setBackgroundResource(R.drawable.selector_btn_switch_sel);
			showAllSwitch.setTag(R.drawable.selector_btn_switch_sel);
		}
		if(hide_all_geo_fence_name_switch==false) {
			showNameSwitch.setBackgroundResource(R.drawable.selector_btn_switch);
			showNameSwitch.setTag(R.drawable.selector_btn_switch);
		} else {
			showNameSwitch.setBackgroundResource(R.drawable.selector_btn_switch_sel);
			showNameSwitch.setTag(R.drawable.selector_btn_switch_sel);
		}
		if(lat_lng_on_map_when_click_switch==false) {
			latLngSwitch.setBackgroundResource(R.drawable.selector_btn_switch);
			latLngSwitch.setTag(R.drawable.selector_btn_switch);
		} else {
			latLngSwitch.setBackgroundResource(R.drawable.selector_btn_switch_sel);
			latLngSwitch.setTag(R.drawable.selector_btn_switch_sel);
		}
		
		// Must come after the findViewById calls above, because it uses the button fields; calling
		// it earlier would dereference null.
		bindClickListeners();
		
		dialog.setCancelable(builder.cancelable);
		dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The permission flag is read again on every click, so a change saved elsewhere applies
		// without rebuilding the dialog.
		SharedPreferences settings = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		boolean isAddGeoFence = settings.getBoolean("isAddGeoFence", false);
		switch(id) {
		case R.id.exit_btn:
			dismiss();
			break;
		case R.id.submit_add_circular_geo_fence_btn:
			// The early return skips the listener call below, so a denied click only shows the
			// warning and leaves the menu open.
			if(!isAddGeoFence) {
				showWarning(context.getResources().getString(R.string.have_no_permission_txt));
				return;
			} else {
				dismiss();
			}
			break;
		case R.id.submit_add_irregular_geo_fence_btn:
			if(!isAddGeoFence) {
				showWarning(context.getResources().getString(R.string.have_no_permission_txt));
				return;
			} else {
				dismiss();
			}
			break;
		case R.id.submit_geo_fencing_list_btn:
			if(!isAddGeoFence) {
				showWarning(context.getResources().getString(R.string.have_no_permission_txt));
				return;
			} else {
				dismiss();
			}
			break;
		// The three switches land here; this class does not change their drawable or tag, it only
		// forwards the click.
		default:
			break;
		}
		// Reached by exit, by permitted action buttons after dismissing, and by the switches.
		if(listener != null) {
			listener.onViewClick(v);
		}
	}
	
	public void dismiss() {
		if(dialog != null)
			dialog.dismiss();
	}
	
	public void bindClickListeners() {
		exitButton.setOnClickListener(this);
		circularFenceButton.setOnClickListener(this);
		irregularFenceButton.setOnClickListener(this);
		fenceListButton.setOnClickListener(this);
		showAllSwitch.setOnClickListener(this);
		showNameSwitch.setOnClickListener(this);
		latLngSwitch.setOnClickListener(this);
	}
	
	public void showWarning(String message) {
		// Closes any earlier warning first, so a quick second denied click never stacks two
		// warnings.
		if(warningDialog != null) {
			warningDialog.dismiss();
			warningDialog = null;
		}
			warningDialog = new SimpleStyleDialog(context)
			.setTitle(context.getResources().getString(R.string.txt_Warning))
			.setMessage(message);
		// Any exception from show() is swallowed, and the three-second close is still scheduled.
		try{
			warningDialog.show();
		}catch(Exception e) {
		}
		final SimpleStyleDialog shownDialog = warningDialog;
		// Closes this warning 3000 ms later, even if it was already closed by a newer call.
		handler.postDelayed(new Runnable() {
			public void run() {
				// Closes the warning it was posted for, not a later one.
				shownDialog.dismiss();
				handler.removeCallbacks(this);
			}
		}, 3000);	
	}
}
