/*
 * Hosts the app's main screen: a pager of eighteen fragment pages, a bottom row of five tab
 * buttons and a title bar whose icons, title and back arrow change with the page. Tab taps, back
 * taps and local page-switch broadcasts all end in viewPager.setCurrentItem. Its page-change
 * callback runs selectPage, which restyles the bars and records the page being left in the
 * "montitorcenter" preferences. Each onStart posts a message that builds a fresh executor and runs
 * two background tasks: one fills the title bar with the user's company name and logo from the
 * local content provider, and the other asks a SOAP web service for maintenance alerts and scrolls
 * them in a red marquee banner. onStop cancels both tasks, shuts the executor down and hides the
 * banner, and onDestroy unregisters the broadcast receiver.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.DriverLocationRecord;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.fragment.Alert_Event_Select_Fragement;
import com.fennonex.track.dswwebapp.fragment.Analysis_Report_Fragment;
import com.fennonex.track.dswwebapp.fragment.Can_Bus_Report_Fragement;
import com.fennonex.track.dswwebapp.fragment.Dsw_Fragment;
import com.fennonex.track.dswwebapp.fragment.Fuel_Analysis_Report_Fragement;
import com.fennonex.track.dswwebapp.fragment.Geo_Fence_Zone_Report_Fragement;
import com.fennonex.track.dswwebapp.fragment.Geo_fence_Fragment;
import com.fennonex.track.dswwebapp.fragment.Harvester_Report_Fragement;
import com.fennonex.track.dswwebapp.fragment.Hazardous_Report_Fragement;
import com.fennonex.track.dswwebapp.fragment.History_Fragment;
import com.fennonex.track.dswwebapp.fragment.Home_Fragement;
import com.fennonex.track.dswwebapp.fragment.Last_Location_Fragment;
import com.fennonex.track.dswwebapp.fragment.Real_time_Last_Location_Fragment;
import com.fennonex.track.dswwebapp.fragment.Refresh_Settings_Fragement;
import com.fennonex.track.dswwebapp.fragment.Reports_Fragment;
import com.fennonex.track.dswwebapp.fragment.Setting_Fragment;
import com.fennonex.track.dswwebapp.fragment.Special_Report_Fragement;
import com.fennonex.track.dswwebapp.fragment.Video_Live_History_Fragement;
import com.fennonex.track.dswwebapp.service.LocalService;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;
import com.fennonex.track.dswwebapp.view.IdleTimeDialog;
import com.fennonex.track.dswwebapp.view.JustifyTextView;
import com.fennonex.track.dswwebapp.view.NoScrollViewPager;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Page indices 0 to 17 are positions in fragments, fixed by the add order in TabFragmentAdapter.
 * SwitchReceiver, onClick and selectPage all hard-code these numbers, so inserting or reordering a
 * fragment means updating all three.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private FragmentManager fragmentManager = null;
	private RadioButton reportsButton, homeButton, settingButton, geoFenceButton, historyButton;
	private Button logoutButton, optionButton;
	private JustifyTextView optionText;
	private TextView titleText;
	private ImageView titleImage, backImage;
	private RelativeLayout backLayout;
	/**
	 * Filled only by the TabFragmentAdapter constructor; getCount and getItem read it directly, so
	 * its size is the pager's page count.
	 */
	private ArrayList<Fragment> fragments = null;
	/**
	 * Written only in selectPage; the back-arrow and Home-tap branches in onClick decide their
	 * target from it.
	 */
	private int currentIndex = 0;// 当前显示的Fragment的Index
	public static IdleTimeDialog optionDialog;

	private SwitchReceiver switchReceiver = null;
	private Context context = null;
	private NoScrollViewPager viewPager;
	/**
	 * Created in bindViews during onCreate. onStart and SwitchReceiver send to it without a null
	 * check, so bindViews must keep running before either can fire.
	 */
	private MainHandler handler = null;
	/**
	 * These three are set by MainHandler's message 0 on each start and cancelled or shut down in
	 * onStop, so each visible period gets its own executor and task pair.
	 */
	private UserInfoTask userInfoTask;
	private MaintenanceAlertTask maintenanceTask;
	private ExecutorService executor;
	private TabFragmentAdapter pagerAdapter;
	private HorizontalMarqueeView marqueeView;
	private RelativeLayout bannerLayout;

	/**
	 * Runs before onCreate, so no views exist yet: the handler stays null until bindViews, and the
	 * fragment list stays empty until TabFragmentAdapter is built in bindListeners.
	 */
	public MainActivity() {
		fragmentManager = getSupportFragmentManager();
		handler = null;
		fragments = new ArrayList<Fragment>();
		switchReceiver = new SwitchReceiver();
		currentIndex = 0;
	}

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent through that manager inside
	 * this process reach the receiver. Each action listed here needs a matching branch in
	 * SwitchReceiver.onReceive, or it is received and ignored. Called once from onCreate and
	 * paired with the unregister in onDestroy.
	 */
	public void registerSwitchReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.dsw");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.set");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.switch.home");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.alert_event_select");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.refresh_setting");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.real.time.map");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.last.location.map");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.can_bus_report");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.fuel_analysis_report");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.analysis_report");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.geo_fence_zone_report");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.hazardous_report");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.special_report");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.video_live_history");
		intentFilter.addAction("com.fennonex.track.dswwebapp.switch.harvester_report");
		LocalBroadcastManager.getInstance(this).registerReceiver(this.switchReceiver, intentFilter);
	}

	/**
	 * Stops the marquee animation and collapses both the marquee and the banner that holds it.
	 * Called from onStop, so no scrolling is left running once the screen is stopped.
	 */
	public void hideMarquee() {
		if (marqueeView != null) {
			marqueeView.stopScroll();
		}
		marqueeView.setVisibility(View.GONE);
		bannerLayout.setVisibility(View.GONE);
	}

	/**
	 * Turns each page-switch action into a what=1 message carrying the target page under "index",
	 * which MainHandler turns into setCurrentItem. Mapping: home 1, dsw 0, set 3,
	 * alert_event_select 6, refresh_setting 7, real.time.map 8, last.location.map 9,
	 * can_bus_report 10, fuel_analysis_report 11, analysis_report 12, geo_fence_zone_report 13,
	 * hazardous_report 14, special_report 15, video_live_history 16, harvester_report 17. No
	 * action targets pages 2, 4 or 5.
	 */
	private class SwitchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences sharedPre = MainActivity.this.context.getSharedPreferences("montitorcenter",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPre.edit();

			String action = intent.getAction();
			if (action.equals("com.fennonex.track.dswwebapp.switch.switch.home")) {
				// Sending through the handler, rather than calling setCurrentItem here, queues the
				// switch as a separate main-thread message that runs after onReceive returns.
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 1);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action.equals("com.fennonex.track.dswwebapp.switch.dsw")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 0);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.alert_event_select")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 6);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.refresh_setting")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 7);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.real.time.map")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 8);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.last.location.map")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 9);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action.equals("com.fennonex.track.dswwebapp.switch.set")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 3);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.can_bus_report")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 10);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.fuel_analysis_report")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 11);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.analysis_report")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 12);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.geo_fence_zone_report")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 13);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.hazardous_report")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 14);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.special_report")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 15);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.video_live_history")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 16);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (action
					.equals("com.fennonex.track.dswwebapp.switch.harvester_report")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("index", 17);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Must run after setContentView, since every lookup reads the main_tab_activity layout. It
	 * also sets context and creates the handler, and later code reads both without a null check.
	 */
	public void bindViews() {
		context = this;
		// The handler holds the activity only through a weak reference, and handleMessage drops
		// messages once that reference is cleared.
		handler = new MainHandler(this);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager_fragment_pager);
		homeButton = (RadioButton) findViewById(R.id.rb_home);
		geoFenceButton = (RadioButton) findViewById(R.id.rb_geo_fence);
		settingButton = (RadioButton) findViewById(R.id.rb_setting);
		reportsButton = (RadioButton) findViewById(R.id.rb_reports);
		historyButton = (RadioButton) findViewById(R.id.rb_history);
		backLayout = (RelativeLayout) findViewById(R.id.backlayout);
		marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
		bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
		optionText = (JustifyTextView) findViewById(R.id.option_txt);
		titleText = (TextView) findViewById(R.id.title_txt);
		optionButton = (Button) findViewById(R.id.option_image);
		titleImage = (ImageView) findViewById(R.id.title_imge);
		backImage = (ImageView) findViewById(R.id.back_image);
		logoutButton = (Button) findViewById(R.id.login_out_btn);
	}

	/**
	 * Must follow bindViews, because it attaches listeners to the views found there. Building
	 * TabFragmentAdapter is what fills fragments, so the pager has its eighteen pages only once
	 * setAdapter runs here.
	 */
	public void bindListeners() {
		homeButton.setOnClickListener(this);
		geoFenceButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		reportsButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		pagerAdapter = new TabFragmentAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		// setCurrentItem calls from onClick and MainHandler reach selectPage through this
		// listener, which restyles the tab icons and title bar for the new page.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * Builds and shows a new dialog on each call. On OK it finishes every activity registered with
	 * AppManager, this one included, then starts LoginActivity from the same context; Cancel only
	 * dismisses.
	 */
	public void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Notice");
		builder.setMessage("Are you sure to logout ?");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SharedPreferences userPre = getSharedPreferences("montitorcenter", MODE_PRIVATE);
				// The finish runs before the login screen is started, so the login activity does
				// not yet exist when activities are closed.
				AppManager.getInstance().finishAllActivities();
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Routes the tab buttons, back controls, logout and option buttons. Tabs and back act only
	 * through viewPager.setCurrentItem, and the styling follows in selectPage via the page-change
	 * listener. Previous_Index and horstory_dsw are read once up front for the back and Home
	 * branches.
	 */
	@Override
	public void onClick(View v) {
		SharedPreferences userPre = getSharedPreferences("montitorcenter", MODE_PRIVATE);
		SharedPreferences.Editor editor = userPre.edit();
		String userid = userPre.getString("userid", "");
		int previousIndex = userPre.getInt("Previous_Index", 0);
		String historyDsw = userPre.getString("horstory_dsw", "");

		switch (v.getId()) {
		case R.id.backlayout:
		case R.id.back_image:
			// Back targets: report pages 10 to 15 and 17 return to Reports (4), and the video page
			// 16 returns to whatever page was open before it. The alert-event page (6) and
			// refresh-settings page (7) return to Settings (3). On any other page the back
			// controls do nothing.
			if (currentIndex == 10 || currentIndex == 11 || currentIndex == 12 || currentIndex == 13 || currentIndex == 15 || currentIndex == 14 || currentIndex == 17) {
				viewPager.setCurrentItem(4);
			} else if (currentIndex == 16) {
				// selectPage writes Previous_Index on each page change. For example, opening page
				// 16 from Home stores 1, so back returns to page 1. The default 0 applies if the
				// key was never written.
				viewPager.setCurrentItem(previousIndex);
			} else if (currentIndex == 6) {
				viewPager.setCurrentItem(3);
			} else if (currentIndex == 7) {
				viewPager.setCurrentItem(3);
			}
			break;
		case R.id.login_out_btn:
			showLogoutDialog();
			break;
		case R.id.option_image:
			
			// The dialog is built only once and kept in the static optionDialog, so later taps
			// reuse it. The field is static, so onDestroy clears it with this activity instance.
			if (optionDialog == null) {
				// Dsw_Fragment.instance is read when the dialog is first built. Because the dialog
				// is cached, later taps keep the instance that was passed at that time.
				IdleTimeDialog.Builder builder = new IdleTimeDialog.Builder(this,Dsw_Fragment.instance);
				builder.setText(getResources().getString(R.string.one_minutes_txt));
				builder.setCancelable(true, true);
				builder.setTextWithListener("OK", new IdleTimeDialog.IdleMarkerThree() {
				});
				optionDialog = builder.create();
			}
			optionDialog.dialog.show();
			
			break;
		case R.id.rb_home:
			// Tapping Home on page 0 always goes to page 1. From any other page, a non-empty
			// horstory_dsw sends it to page 0 instead. selectPage(1) removes that key, so after a
			// visit to page 1 Home leads to page 1 until the key is written again.
			if (currentIndex == 0) {
				viewPager.setCurrentItem(1);
			} else {
				if (!TextUtils.isEmpty(historyDsw)) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(1);
				}
			}

			break;
		case R.id.rb_setting:
			viewPager.setCurrentItem(3);
			break;
		case R.id.rb_reports:
			viewPager.setCurrentItem(4);
			break;
		case R.id.rb_history:
			viewPager.setCurrentItem(5);
			break;
		case R.id.rb_geo_fence:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * Each fragment is created once here and kept in fragments for the activity's life. getItem
	 * returns these stored instances rather than building new ones. The add order defines page
	 * indices 0 to 17 and must stay in step with the numbers used elsewhere in this class.
	 */
	private class TabFragmentAdapter extends FragmentPagerAdapter {
		public TabFragmentAdapter(FragmentManager fm) {
			super(fm);
			// Index 0. Each later add takes the next index: Home 1, Geo_fence 2, Setting 3,
			// Reports 4, History 5, alert event select 6, refresh settings 7, real-time last
			// location 8, last location 9, then the report, video and harvester pages 10 to 17 in
			// the order written.
			Dsw_Fragment dsw_Fragment = new Dsw_Fragment();
			fragments.add(dsw_Fragment);

			Home_Fragement home_fragement = new Home_Fragement();
			fragments.add(home_fragement);

			Geo_fence_Fragment geoFenceFragment = new Geo_fence_Fragment();
			fragments.add(geoFenceFragment);

			Setting_Fragment setting_fragment = new Setting_Fragment();
			fragments.add(setting_fragment);

			Reports_Fragment reports_fragment = new Reports_Fragment();
			fragments.add(reports_fragment);

			History_Fragment history_fragment = new History_Fragment();
			fragments.add(history_fragment);

			Alert_Event_Select_Fragement alert_event_select_fragement = new Alert_Event_Select_Fragement();
			fragments.add(alert_event_select_fragement);

			Refresh_Settings_Fragement refresh_settings_fragement = new Refresh_Settings_Fragement();
			fragments.add(refresh_settings_fragement);

			Real_time_Last_Location_Fragment real_time_last_location_fragment = new Real_time_Last_Location_Fragment();
			fragments.add(real_time_last_location_fragment);

			Last_Location_Fragment last_location_fragment = new Last_Location_Fragment();
			fragments.add(last_location_fragment);

			Can_Bus_Report_Fragement can_bus_report_fragement = new Can_Bus_Report_Fragement();
			fragments.add(can_bus_report_fragement);

			Fuel_Analysis_Report_Fragement fuel_analysis_report_fragement = new Fuel_Analysis_Report_Fragement();
			fragments.add(fuel_analysis_report_fragement);

			Analysis_Report_Fragment analysis_report_fragment = new Analysis_Report_Fragment();
			fragments.add(analysis_report_fragment);

			Geo_Fence_Zone_Report_Fragement geo_fence_zone_report_fragement = new Geo_Fence_Zone_Report_Fragement();
			fragments.add(geo_fence_zone_report_fragement);

			Hazardous_Report_Fragement hazardous_report_fragement = new Hazardous_Report_Fragement();
			fragments.add(hazardous_report_fragement);

			Special_Report_Fragement special_report_fragement = new Special_Report_Fragement();
			fragments.add(special_report_fragement);

			Video_Live_History_Fragement video_live_history_fragement = new Video_Live_History_Fragement();
			fragments.add(video_live_history_fragement);

			Harvester_Report_Fragement harvester_report_fragement = new Harvester_Report_Fragement();
			fragments.add(harvester_report_fragement);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	/**
	 * Order matters: the layout must exist before bindViews looks up views, the views before
	 * bindListeners attaches to them, and the adapter before selectInitialPage picks a page. The
	 * handler created in bindViews is needed by onStart, which the framework runs after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_activity);
		bindViews();
		bindListeners();
		registerSwitchReceiver();
		selectInitialPage();
		Intent intent = new Intent();
		intent.setClass(this, LocalService.class);
		// From Android O on, startForegroundService is required to launch a service while the app
		// may be in the background. The platform then expects LocalService to call startForeground
		// shortly after it starts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(intent);
		} else {
			startService(intent);
		}
		// Registers this activity, so logout and the Back key can close it through
		// AppManager.finishAllActivities.
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * Back finishes every activity registered with AppManager instead of closing only this one.
	 * For that key it returns false without calling super, so the default onKeyDown handling does
	 * not run. All other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AppManager.getInstance().finishAllActivities();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts message 0 instead of starting the tasks directly, and MainHandler then builds a new
	 * executor and both tasks. A new executor is needed on each start because onStop shuts the
	 * previous one down, and a shut-down executor rejects new work.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		handler.sendEmptyMessage(0);
	}

	/**
	 * Cancels and forgets both tasks, stops the executor with shutdownNow, and drops every queued
	 * handler message, including a pending page switch or a message 0 that has not yet run.
	 * cancel(true) interrupts a running doInBackground, and AsyncTask then calls onCancelled
	 * instead of onPostExecute.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (userInfoTask != null) {
			userInfoTask.cancel(true);
			userInfoTask = null;
		}
		if (maintenanceTask != null) {
			maintenanceTask.cancel(true);
			maintenanceTask = null;
		}
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		hideMarquee();
	}

	/**
	 * Pairs with the registration in onCreate; after this, page-switch broadcasts no longer reach
	 * the handler.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.switchReceiver);
		// The static dialog is bound to this instance's window; showing it later would crash.
		optionDialog = null;
		super.onDestroy();
	}

	/**
	 * Opens the page named by the launching intent's page_index extra, or Home (1) when the extra
	 * is absent. It calls selectPage directly, so the bars are styled even when the requested page
	 * is the one the pager already shows, as page 0 is right after setAdapter.
	 */
	public void selectInitialPage() {
		Intent inputIntent = getIntent();
		int clickPageIndex = inputIntent.getIntExtra("page_index", 1);
		selectPage(clickPageIndex);
	}

	/**
	 * Only onPageSelected acts; the two scroll callbacks are left empty.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			selectPage(position);
		}
	}

	/**
	 * The central page switch. It records the page being left as Previous_Index, updates
	 * currentIndex, sets the five tab icons and the title bar for the new page, then moves the
	 * pager if it is not already there. It is reached both directly and from onPageSelected.
	 */
	private void selectPage(int position) {
		SharedPreferences userPre = getSharedPreferences("montitorcenter", MODE_PRIVATE);
		String userid = userPre.getString("userid", "");
		SharedPreferences.Editor editor = userPre.edit();

		// Only a real change is recorded, so selecting the current page again keeps the older
		// value. Example: going from 1 to 16 stores 1, and a second selectPage(16) leaves it at 1
		// rather than storing 16. commit writes the value before this method returns.
		if (currentIndex != position) {
			editor.putInt("Previous_Index", currentIndex);
			editor.commit();
		}

		currentIndex = position;

		// Three title bar layouts follow. Page 0 shows its title text with the option button;
		// pages 1 to 5 and 8 show the company name and logo that UserInfoTask loads; pages 6, 7
		// and 10 to 17 show a back arrow and a page title. The selected icon goes to Home on 0, 1,
		// 8 and 16, Geo fence on 2, Settings on 3, 6 and 7, Reports on 4, 10 to 15 and 17, and
		// History on 5. Position 9 has no case, so the bars keep the previous page's state.
		switch (position) {
		case 0:
			homeButton.setChecked(true);
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home_sel),
					null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			optionButton.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.dsw_txt));
			titleImage.setVisibility(View.GONE);
			break;
		case 1:
			// Landing on Home clears horstory_dsw, so the next Home tap from another page goes to
			// page 1 rather than page 0.
			editor.remove("horstory_dsw");
			editor.commit();
			homeButton.setChecked(true);
			Drawable homeDrawable = getResources().getDrawable(R.drawable.selector_btn_home_sel);
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					homeDrawable, null, null);

			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);

			break;
		case 2:
			// Only pages 0, 1 and 2 call setChecked. The other cases change only the drawables, so
			// the radio group's checked button stays as an earlier page left it.
			geoFenceButton.setChecked(true);
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence_sel),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			break;
		case 3:

			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings_sel),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			break;
		case 4:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports_sel),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			break;
		case 5:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history_sel),
					null, null);

			optionText.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			break;
		case 6:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			// Pages 6 and 7 keep the Settings icon selected, which matches the back arrow that
			// onClick sends to page 3.
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings_sel),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			optionButton.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.alert_event_select_txt));
			titleImage.setVisibility(View.GONE);
			break;
		case 7:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings_sel),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.refresh_settings_txt));
			titleImage.setVisibility(View.GONE);
			break;
		case 8:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home_sel), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			break;

		case 10:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports_sel),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.can_bus_report_txt));
			titleImage.setVisibility(View.GONE);
			break;

		case 11:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports_sel),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.fuel_analysis_report_txt));
			titleImage.setVisibility(View.GONE);
			break;

		case 12:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports_sel),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.analy_report_txt));
			titleImage.setVisibility(View.GONE);
			break;

		case 13:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports_sel),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.geo_fence_zone_report_txt));
			titleImage.setVisibility(View.GONE);
			break;
		case 14:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports_sel),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.hazardous_report_txt));
			titleImage.setVisibility(View.GONE);
			break;
		case 15:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports_sel),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.special_report_txt));
			titleImage.setVisibility(View.GONE);
			break;
		case 16:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home_sel), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			// The video page shows a back arrow that returns to Previous_Index rather than a fixed
			// tab, which is why selectPage stores the page being left.
			optionText.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.video_txt));
			titleImage.setVisibility(View.GONE);
			break;
		case 17:
			homeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_home), null, null);
			geoFenceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.selector_btn_geo_fence),
					null, null);
			settingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_settings),
					null, null);
			reportsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_reports_sel),
					null, null);
			historyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.selector_btn_history),
					null, null);

			optionText.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			optionButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.harvester_report_txt));
			titleImage.setVisibility(View.GONE);
			break;
		}
		// setCurrentItem fires onPageSelected, which calls selectPage again. On that second pass
		// the pager already shows position, so this check stops the recursion.
		if (position != viewPager.getCurrentItem()) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Loads the signed-in user's row from the local user table off the main thread, then shows the
	 * company name and logo in the title bar on the main thread. The open cursor passes from
	 * doInBackground to onPostExecute, or to onCancelled if the task was cancelled, and each path
	 * closes it.
	 */
	private class UserInfoTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			SharedPreferences sharedPre = getSharedPreferences("montitorcenter",Context.MODE_PRIVATE);

			String userid = sharedPre.getString("userid", "");
			Cursor cursor = null;
			// With no stored userid, no query runs and null is returned, so the title bar keeps
			// its current text and image.
			if (!TextUtils.isEmpty(userid)) {
				cursor = getContentResolver().query(DbTables.UserTable.contentUri, null,
						DbTables.UserTable.idColumn + "=?",
						new String[] { userid }, null);
			}

			return cursor;
		}

		@Override
		protected void onCancelled(Object object) {
			if (object != null) {
				((Cursor) object).close();
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if (object != null) {
				Cursor cursor = (Cursor) object;
				try {
					// Only the first row is read. getCount rules out an empty result, and
					// moveToNext moves from before-first to row 0.
					if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
						String username = cursor
								.getString(cursor
										.getColumnIndex(DbTables.UserTable.username));
						String company_name = cursor
								.getString(cursor
										.getColumnIndex(DbTables.UserTable.companyName));
						byte[] logo = cursor
								.getBlob(cursor
										.getColumnIndex(DbTables.UserTable.companyLogo));

						// A null blob leaves the previous logo in place. decodeByteArray returns
						// null for bytes it cannot decode, and setImageBitmap then shows no image.
						if (logo != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
							titleImage.setImageBitmap(bitmap);
						}
						if (!TextUtils.isEmpty(company_name)) {
							optionText.setText(company_name);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}
	
	/**
	 * Builds one scrolling line from all records, numbered by list position. Records with vehicle
	 * A and maintenance X, then vehicle B and maintenance Y, give "1.Vehicle No: A,Maintenance:X
	 * 2.Vehicle No: B,Maintenance:Y ". A null record is skipped but still uses up its number. The
	 * vehicle number shown comes from getVehicleNo() and the maintenance text from getTire().
	 */
	public void showMaintenanceAlert(ArrayList<DriverLocationRecord> datas){
		StringBuffer alertMsg = new StringBuffer();
		// Null or empty input only hides the banner; the marquee view's own visibility and
		// scrolling are left as they were.
		if(datas != null && datas.size()>0){
			ArrayList<String> maintenanceList = new ArrayList<String>();
			for(int i=0;i<datas.size();i++){
				DriverLocationRecord record = datas.get(i);
				if(record != null){
					String vehicleNo = record.getVehicleNo();
					String location = record.getLocation();
					String maintenance = record.getTire();
					String status = record.getStatus();
					String recordDate = record.getRecordDate();
					
					alertMsg.append((i+1)+".Vehicle No: "+vehicleNo+",Maintenance:"+maintenance+" ");
				}
			}
			
			// The text is empty only when every record was null. It is saved under
			// maintenace_alert_msg before being shown, replacing any earlier saved message.
			if(!TextUtils.isEmpty(alertMsg.toString())){
				SharedPreferences sharedPre = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPre.edit();
				
				editor.putString("maintenace_alert_msg", alertMsg.toString());
				editor.commit();
				
				// Each call queues one new red TextView into the marquee and restarts scrolling;
				// views queued by earlier calls are not removed here.
				TextView textView = new TextView(context);
				textView.setText(alertMsg.toString());
				textView.setTextColor(getResources().getColor(R.color.red));
				marqueeView.addViewInQueue(textView);
				marqueeView.startScroll();
				marqueeView.setVisibility(View.VISIBLE);
				bannerLayout.setVisibility(View.VISIBLE);
			}else{
				marqueeView.stopScroll();
				marqueeView.setVisibility(View.GONE);
				bannerLayout.setVisibility(View.GONE);
			}
			
		}else{
			bannerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Collects the user's vehicles and role, asks the web service for today's maintenance alerts,
	 * parses them against the vehicle list and passes the result to showMaintenanceAlert. The
	 * result travels in the alerts field, not the return value, which stays null. When the call or
	 * parse yields nothing, alerts stays null or empty and showMaintenanceAlert hides the banner.
	 */
	private class MaintenanceAlertTask extends AsyncTask{

		private ArrayList<DriverLocationRecord> alerts = null;
		
		@Override
		protected Object doInBackground(Object... params) {
			
			
			// Both values come from the shared "montitorcenter" preferences. The user name is sent
			// to the service, and the id filters the local vehicle and user tables.
			SharedPreferences sharedPre = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
			String userName = sharedPre.getString("username", "");
			String userId = sharedPre.getString("userid", "");
			
			ArrayList<Vehicle_Info_Entity> deviceList = new ArrayList<Vehicle_Info_Entity>();
			
			
			Cursor cursor = null;
			try{
				cursor = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null,
						DbTables.VehicleTable.userId + "=?", new String[]{userId}, null);
				// Each row becomes one Vehicle_Info_Entity holding device id, vehicle number,
				// internal and external IP and the user id. The finished list goes to ReportParser
				// together with the service reply.
				while(cursor != null && cursor.getCount()>0 && cursor.moveToNext()){
					Vehicle_Info_Entity vehicle = new Vehicle_Info_Entity();
					
					String deviceId = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
					String vehicleNo = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.vehicleNo));
					String iemi = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.deviceId));
					String ipaddress = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipInternal));
					String ipUrl = cursor.getString(cursor.getColumnIndex(DbTables.VehicleTable.ipExtend));
					
					vehicle.setDeviceId(deviceId);
					vehicle.setVehicleNo(vehicleNo);
					vehicle.setDeviceId(iemi);
					vehicle.setIpInternal(ipaddress);
					vehicle.setIpExtend(ipUrl);
					vehicle.setUserId(userId);
					
					deviceList.add(vehicle);
				}
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
			
			
			// currDate is the device's local date in year-month-day form with zero-padded fields,
			// taken in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currDate = sdf.format(new Date());
			
			
			
			// isMaster is true only when the user row's type equals master in any letter case. A
			// missing row or an empty type sends false.
			boolean isMaster = false;
			// The cursor variable is reused here; the vehicle query's cursor was already closed in
			// the finally block above.
			try{
				cursor = context.getContentResolver().query(DbTables.UserTable.contentUri, null,
						DbTables.UserTable.idColumn + "=?", new String[]{userId}, null);
				if(cursor != null && cursor.getCount()>0 && cursor.moveToNext()){
					String userType = cursor.getString(cursor.getColumnIndex(DbTables.UserTable.userType));
					if(!TextUtils.isEmpty(userType) && userType.equalsIgnoreCase("master")){
						isMaster = true;
					}
				}
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			

			// Builds a SOAP 1.2 request with the dotNet flag set. The operation name appears in
			// both the action header and the body element, and the three properties are sent in
			// the order added.
			String soapaction = "http://tempuri.org/" + "fn_GetMaintenanceAlert";  
			org.ksoap2.serialization.SoapObject soapobject = new org.ksoap2.serialization.SoapObject("http://tempuri.org/", "fn_GetMaintenanceAlert"); 
			soapobject.addProperty("UserName", userName);
			soapobject.addProperty("isMaster", isMaster);
			soapobject.addProperty("currDate", currDate);
			org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(org.ksoap2.SoapEnvelope.VER12);  
			envelope.bodyOut = soapobject;
			envelope.dotNet = true;
			// The transport is given a 40000 ms timeout. A slow call can hold the executor's
			// single worker for that long.
			org.ksoap2.transport.HttpTransportSE httpTransport = new org.ksoap2.transport.HttpTransportSE("http://service.example/AppWebService/Service1.asmx", 40000);
			try{
				// Any failure here is printed and swallowed. The code below then finds no
				// SoapObject in bodyIn and leaves alerts null.
				httpTransport.call(soapaction, envelope);  
			}catch(Exception ex){
				ex.printStackTrace();
			}
			org.ksoap2.serialization.SoapObject requestResponseObject = envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject ? (org.ksoap2.serialization.SoapObject)envelope.bodyIn : null;
			String xmldata = null;
			if(requestResponseObject != null){
				// The reply's first property holds the XML text that ReportParser reads.
				xmldata = requestResponseObject.getProperty(0).toString();
			}
			
			if(!TextUtils.isEmpty(xmldata)){
				// getBytes uses the platform default charset, which is UTF-8 on Android, so the
				// parser receives the reply as UTF-8 bytes.
				ByteArrayInputStream stream = new ByteArrayInputStream(xmldata.getBytes());
				alerts = ReportParser.parseMaintenanceAlerts(context, stream, deviceList);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs only when the task was not cancelled, so after onStop this no longer updates
			// the banner.
			showMaintenanceAlert(alerts);
		}
		
	}

	/**
	 * The no-argument constructor binds to the looper of the creating thread. bindViews runs on
	 * the main thread, so both message cases here can touch views and start AsyncTasks. Message 0
	 * starts the background work and message 1 switches pages.
	 */
	private class MainHandler extends Handler {
		WeakReference<MainActivity> activityRef = null;

		public MainHandler(MainActivity activity) {
			super();
			activityRef = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages that arrive after the weak reference has been cleared are dropped.
			if (activityRef != null && activityRef.get() != null) {
				switch (msg.what) {
				case 0:
					LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
					// With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor never grows past
					// its core size. This pool therefore runs one thread, and the two tasks
					// execute in submission order, user info first.
					executor = new ThreadPoolExecutor(1, 8, 0,TimeUnit.MILLISECONDS, queue);
					userInfoTask = new UserInfoTask();
					userInfoTask.executeOnExecutor(executor);
					
					maintenanceTask = new MaintenanceAlertTask();
					maintenanceTask.executeOnExecutor(executor);
					break;
				case 1:
					Bundle data = msg.getData();
					int index = data.getInt("index", 0);
					// setCurrentItem reaches selectPage through the page-change listener, and
					// ViewPager clamps an out-of-range index to the first or last page.
					// notifyDataSetChanged then asks the pager to recheck its pages; with
					// getItemPosition left at its default, the existing pages stay in place.
					viewPager.setCurrentItem(index);
					if (pagerAdapter != null) {
						pagerAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
}
