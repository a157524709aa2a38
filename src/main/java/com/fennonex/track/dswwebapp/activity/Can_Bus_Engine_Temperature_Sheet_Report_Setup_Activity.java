/*
 * Setup screen that takes the report parameters from the launching intent and passes them
 * unchanged to the engine temperature report screen when Next is pressed. It shows a maintenance
 * alert banner whenever shared preferences hold a non-empty message. The option button or layout
 * closes the screen through AppManager, and logout asks for confirmation first. initViews must run
 * before bindClickListeners, because the listeners attach to the views that initViews looks up.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;

/**
 * 发动机温度setup页面
 */
public class Can_Bus_Engine_Temperature_Sheet_Report_Setup_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in initViews. It is used to build the alert TextView and the Intent that starts
	 * LoginActivity.
	 */
	private Context context;
	private RelativeLayout optionLayout;
	private Button optionButton;
	private Button logoutButton;
	private Button nextButton;
	private HorizontalMarqueeView marqueeView;
	private RelativeLayout bannerLayout;
	private EditText xAxis1RangeEdit;
	private EditText xAxis2RangeEdit;
	private EditText xAxis3RangeEdit;
	private EditText xAxis4RangeEdit;
	private EditText xAxis5RangeEdit;
	private EditText xAxis6RangeEdit;
	private EditText xAxis7RangeEdit;
	private EditText xAxis8RangeEdit;
	private EditText xAxis9RangeEdit;
	/**
	 * beginTime through methodType are copied from intent extras without checks. A missing extra
	 * is stored as null and forwarded as null.
	 */
	private String beginTime;
	private String endTime;
	private String deviceId;
	private String vehicleNo;
	private String originalBeginTime;
	private String originalEndTime;
	private String methodType;
	/**
	 * Created on the first resume that finds a non-empty message, then reused, so only its text
	 * changes on later resumes.
	 */
	private TextView alertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engine_temprature_report_setup);
		// Must come first: bindClickListeners calls setOnClickListener on the buttons and layout
		// that initViews assigns, and would fail on null fields otherwise.
		initViews();
		bindClickListeners();
		// Registering with AppManager lets finishActivity and finishAllActivities close this
		// screen later.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//显示警告消息
		SharedPreferences sharedPreferences = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
		// An empty default means no stored message, which takes the else branch and hides the
		// banner.
		String alertMsg = sharedPreferences.getString("maintenace_alert_msg", "");
		if (!TextUtils.isEmpty(alertMsg)) {
			// The null check adds the view to the marquee queue once, however many times the
			// screen resumes.
			if (alertView == null) {
				alertView = new TextView(context);
				alertView.setTextColor(getResources().getColor(R.color.red));
				marqueeView.addViewInQueue(alertView);
			}
			alertView.setText(alertMsg.toString());
			marqueeView.startScroll();
			marqueeView.setVisibility(View.VISIBLE);
			bannerLayout.setVisibility(View.VISIBLE);
		} else {
			marqueeView.stopScroll();
			marqueeView.setVisibility(View.GONE);
			bannerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The banner is hidden when the screen leaves view, and onResume decides again whether to
		// show it.
		if (bannerLayout != null) {
			bannerLayout.setVisibility(View.GONE);
		}
	}

	public void initViews() {
		context = this;
		methodType=getIntent().getStringExtra("method_type");
		deviceId = getIntent().getStringExtra("deviceid");
		vehicleNo = getIntent().getStringExtra("vehicleno");
		beginTime = getIntent().getStringExtra("begin_time");
		endTime = getIntent().getStringExtra("end_time");
		originalBeginTime = getIntent().getStringExtra("Original_time_begin_time");
		originalEndTime = getIntent().getStringExtra("Original_time_end_time");
		optionButton = (Button) findViewById(R.id.option_btn);
		TextView titleTextView = (TextView) findViewById(R.id.title_txt);
		logoutButton = (Button) findViewById(R.id.login_out_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
		bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
		xAxis1RangeEdit = (EditText) findViewById(R.id.x_axis_1_bar_rang_edit);
		xAxis2RangeEdit = (EditText) findViewById(R.id.x_axis_2_bar_rang_edit);
		xAxis3RangeEdit = (EditText) findViewById(R.id.x_axis_3_bar_rang_edit);
		xAxis4RangeEdit = (EditText) findViewById(R.id.x_axis_4_bar_rang__edit);
		xAxis5RangeEdit = (EditText) findViewById(R.id.x_axis_5_bar_rang__edit);
		xAxis6RangeEdit = (EditText) findViewById(R.id.x_axis_6_bar_rang__edit);
		xAxis7RangeEdit = (EditText) findViewById(R.id.x_axis_7_bar_rang__edit);
		xAxis8RangeEdit = (EditText) findViewById(R.id.x_axis_8_bar_rang__edit);
		xAxis9RangeEdit = (EditText) findViewById(R.id.x_axis_9_bar_rang__edit);
		optionLayout = (RelativeLayout) findViewById(R.id.option_layout);

		xAxis1RangeEdit.clearFocus();
		xAxis2RangeEdit.clearFocus();
		xAxis3RangeEdit.clearFocus();
		xAxis4RangeEdit.clearFocus();
		xAxis5RangeEdit.clearFocus();
		xAxis6RangeEdit.clearFocus();
		xAxis7RangeEdit.clearFocus();
		xAxis8RangeEdit.clearFocus();
		xAxis9RangeEdit.clearFocus();

	}

	public void bindClickListeners() {
		optionButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		SharedPreferences.Editor editor = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE).edit();
		switch (id) {
		// The option button and the option layout both close only this screen.
		case R.id.option_btn:
		case R.id.option_layout:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.login_out_btn:
			showLogoutDialog();
			break;
		case R.id.next_btn:
			// The seven extras go out under the same keys they were read from, so the report
			// screen gets exactly what this screen received.
			Intent reportIntent = new Intent();
			reportIntent.putExtra("method_type", methodType);
			reportIntent.putExtra("deviceid", deviceId);
			reportIntent.putExtra("vehicleno", vehicleNo);
			reportIntent.putExtra("begin_time", beginTime);
			reportIntent.putExtra("end_time", endTime);
			reportIntent.putExtra("Original_time_begin_time", originalBeginTime);
			reportIntent.putExtra("Original_time_end_time", originalEndTime);
			reportIntent.setClass(this, Can_Bus_Engine_Temperature_Report_Activity.class);
			startActivity(reportIntent);
			break;
		}
	}

	public void showLogoutDialog() {//弹出退出对话框
		AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this); //弹出提示用户是否退出的提示框
		logoutDialog.setTitle("Notice");
		logoutDialog.setMessage("Are you sure to logout ?");
		// Tapping outside the dialog or pressing back dismisses it without logging out.
		logoutDialog.setCancelable(true);
		logoutDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int button) {
				// Every activity registered with AppManager is finished before LoginActivity
				// starts, so the login screen opens with none of them left behind it.
				AppManager.getInstance().finishAllActivities();
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				dia.dismiss();
			}
		});
		// Cancel only closes the dialog and leaves the session as it is.
		logoutDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int button) {
				dia.dismiss();
			}
		});
		AlertDialog dialog = logoutDialog.create();
		dialog.show();

	}
}
