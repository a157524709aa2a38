/*
 * Lets the user pick one of four refresh intervals, stored as the keys "30seconds", "1minutes",
 * "2minutes" and "2.5minutes". Only the OK button saves the pick, under "refresh_setting" in the
 * "montitorcenter" preferences, and then sends a local broadcast. initViews highlights the saved
 * key and defaults to "2.5minutes" when nothing is saved. The four option buttons behave as a
 * radio group: a click sets one selected background and resets the other three. onViewCreated
 * calls initViews before bindListeners, because the listeners are attached to fields that
 * initViews fills.
 */
package com.fennonex.track.dswwebapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennonex.track.dswwebapp.R;

public class Refresh_Settings_Fragement extends Fragment implements View.OnClickListener{
	private Context context;
    private Button  thirtySecondsButton;
    private Button  oneMinuteButton;
    private Button  twoMinutesButton;
    private Button  twoPointFiveMinutesButton;
	private Button  okButton;
	/**
	 * Holds the pending choice, which is saved only by OK. It stays null if the saved value
	 * matches none of the four keys.
	 */
	private String selectedRefresh = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view to its
		// container.
		View view = inflater.inflate(R.layout.refresh_setting_activity, null);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		getUserVisibleHint();
	}
	
	public void bindListeners(){
		thirtySecondsButton.setOnClickListener(this);
		oneMinuteButton.setOnClickListener(this);
		twoMinutesButton.setOnClickListener(this);
		twoPointFiveMinutesButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
        bindListeners();
	}
	
	public void initViews(View view){
		context = this.getActivity();
		// The saved key is read before the buttons are found, and only the button that matches it
		// is highlighted. The others keep their layout background.
		SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		String savedRefresh = sharedPre.getString("refresh_setting","");
		thirtySecondsButton = (Button)view.findViewById(R.id.thirty_seconds_btn);
		oneMinuteButton = (Button)view.findViewById(R.id.one_minutes_btn);
		twoMinutesButton = (Button)view.findViewById(R.id.tow_minutes_btn);
		twoPointFiveMinutesButton = (Button)view.findViewById(R.id.tow_point_five_minutes_btn);
		okButton = (Button)view.findViewById(R.id.ok_btn);
        // With nothing saved, 2.5 minutes is shown and selected, but it is written to preferences
        // only when OK is pressed.
        if(TextUtils.isEmpty(savedRefresh)){
        	selectedRefresh = "2.5minutes";
			twoPointFiveMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
			// Each tag mirrors the drawable id of the button's background; nothing in this class
			// reads the tags back.
			twoPointFiveMinutesButton.setTag(R.drawable.selector_check_box_select_sel);
		}else if(savedRefresh.equals("30seconds")){
			selectedRefresh = "30seconds";
        	thirtySecondsButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
			thirtySecondsButton.setTag(R.drawable.selector_check_box_select_sel);
		}else if(savedRefresh.equals("1minutes")){
			selectedRefresh = "1minutes";
        	oneMinuteButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
			oneMinuteButton.setTag(R.drawable.selector_check_box_select_sel);
		}else if(savedRefresh.equals("2minutes")){
			selectedRefresh = "2minutes";
			twoMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
			twoMinutesButton.setTag(R.drawable.selector_check_box_select_sel);
        }else if(savedRefresh.equals("2.5minutes")){
			selectedRefresh = "2.5minutes";
			twoPointFiveMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
			twoPointFiveMinutesButton.setTag(R.drawable.selector_check_box_select_sel);
        }
	}
	
	@Override
	public void onClick(View view) {
		// An editor is created on every click, but only the OK case writes through it.
		SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		switch (view.getId()){
		    // Each option case selects its own button and resets the other three, so after any
		    // option click exactly one button shows the selected drawable. Pressing the same
		    // option twice leaves it selected.
		    case R.id.thirty_seconds_btn:
		    	selectedRefresh = "30seconds";
		    	thirtySecondsButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
		    	thirtySecondsButton.setTag(R.drawable.selector_check_box_select_sel);
		    	oneMinuteButton.setBackgroundResource(R.drawable.selector_check_box_select);
		    	oneMinuteButton.setTag(R.drawable.selector_check_box_select);
		    	twoMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select);
		    	twoMinutesButton.setTag(R.drawable.selector_check_box_select);
				twoPointFiveMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select);
				twoPointFiveMinutesButton.setTag(R.drawable.selector_check_box_select);
		    	break;
			case R.id.one_minutes_btn:
				selectedRefresh = "1minutes";
				thirtySecondsButton.setBackgroundResource(R.drawable.selector_check_box_select);
				thirtySecondsButton.setTag(R.drawable.selector_check_box_select);
				oneMinuteButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
				oneMinuteButton.setTag(R.drawable.selector_check_box_select_sel);
				twoMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select);
				twoMinutesButton.setTag(R.drawable.selector_check_box_select);
				twoPointFiveMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select);
				twoPointFiveMinutesButton.setTag(R.drawable.selector_check_box_select);
				break;
			case R.id.tow_minutes_btn:
				selectedRefresh = "2minutes";
				thirtySecondsButton.setBackgroundResource(R.drawable.selector_check_box_select);
				thirtySecondsButton.setTag(R.drawable.selector_check_box_select);
				oneMinuteButton.setBackgroundResource(R.drawable.selector_check_box_select);
				oneMinuteButton.setTag(R.drawable.selector_check_box_select);
				twoMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
				twoMinutesButton.setTag(R.drawable.selector_check_box_select_sel);
				twoPointFiveMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select);
				twoPointFiveMinutesButton.setTag(R.drawable.selector_check_box_select);
				break;
			case R.id.tow_point_five_minutes_btn:
				selectedRefresh = "2.5minutes";
				thirtySecondsButton.setBackgroundResource(R.drawable.selector_check_box_select);
				thirtySecondsButton.setTag(R.drawable.selector_check_box_select);
				oneMinuteButton.setBackgroundResource(R.drawable.selector_check_box_select);
				oneMinuteButton.setTag(R.drawable.selector_check_box_select);
				twoMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select);
				twoMinutesButton.setTag(R.drawable.selector_check_box_select);
				twoPointFiveMinutesButton.setBackgroundResource(R.drawable.selector_check_box_select_sel);
				twoPointFiveMinutesButton.setTag(R.drawable.selector_check_box_select_sel);
				break;
			case R.id.ok_btn:
					// commit writes synchronously, so "refresh_setting" already holds the new key
					// when the broadcast goes out. If no option was ever matched or clicked,
					// selectedRefresh is still null here.
					editor.putString("refresh_setting", selectedRefresh);
					editor.commit();
					Intent intent = new Intent();
					// OK leaves the button states as they are; the broadcast action alone signals
					// that the setting has changed.
					intent.setAction("com.fennonex.track.dswwebapp.switch.set");
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
		}
	}
}
