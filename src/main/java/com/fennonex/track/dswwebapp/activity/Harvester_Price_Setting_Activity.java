/*
 * Collects a price, unit and currency, requiring only that the price is non-empty, and passes them
 * with the caller's source_type to the vehicle picker. Each resume shows any stored maintenance
 * alert as a scrolling banner, and each stop hides it. Logout closes every registered screen and
 * opens the login screen. Warnings close themselves after three seconds through the one Handler,
 * whose pending work onStop clears.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.AppManager;
import com.fennonex.track.dswwebapp.view.HorizontalMarqueeView;

/**
 * Price setting of the harvester reports: the price, its unit and currency go with the report kind
 * ("source_type") to Harvester_Select_Vehicle_Activity, which hands them to Harvester_Report_Activity.
 */
public class Harvester_Price_Setting_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Same object as this; kept for dialogs and intents built inside listeners.
     */
    private Context context;
    private Button optionBtn;
    private Button loginOutBtn;
    private Button nextBtn;
    private RelativeLayout optionLayout;
    private EditText priceEdit;
    private EditText unitEdit;
    private EditText currencyEdit;
    private HorizontalMarqueeView marqueeView;
    private RelativeLayout bannerLayout;
    /**
     * Read once from the starting intent and forwarded unchanged, so it is null when the caller
     * sent none.
     */
    private String sourceType;
    /**
     * Only the warning's auto-dismiss is posted here, so clearing all of its work affects nothing
     * else.
     */
    private Handler handler = new Handler();
    private SimpleStyleDialog styleDialog;
    /**
     * Created on the first resume that finds an alert and reused, so later resumes update one view
     * instead of queueing more.
     */
    private TextView marqueeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_harvester_price_setting);
        // Must run before the listeners are set, since it fills the fields they are set on.
        initViews();
        optionBtn.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        loginOutBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Registering lets AppManager close this screen, here and at logout.
        AppManager.getInstance().addActivity(this);
    }

    public void initViews() {
        context = this;
        sourceType = getIntent().getStringExtra("source_type");
        optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
        optionBtn = (Button) findViewById(R.id.option_btn);
        loginOutBtn = (Button) findViewById(R.id.login_out_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        priceEdit = (EditText) findViewById(R.id.price_edit);
        unitEdit = (EditText) findViewById(R.id.unit_edit);
        currencyEdit = (EditText) findViewById(R.id.currency_edit);
        marqueeView = (HorizontalMarqueeView) findViewById(R.id.mMarqueeView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The option button and its surrounding layout both close this screen through
            // AppManager.
            case R.id.option_btn:
            case R.id.option_layout:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.login_out_btn:
                showLogoutDialog();
                break;
            case R.id.next_btn:
                String price = priceEdit.getText().toString();
                // Only emptiness is checked; the texts go on unparsed.
                if (TextUtils.isEmpty(price)) {
                    showWarningDialog(getString(R.string.price_can_not_empty_txt));
                    return;
                }
                // Unit and currency may be empty strings; only the price was checked.
                Intent intent = new Intent();
                intent.setClass(context, Harvester_Select_Vehicle_Activity.class);
                intent.putExtra("price", price);
                intent.putExtra("unit", unitEdit.getText().toString());
                intent.putExtra("currency", currencyEdit.getText().toString());
                intent.putExtra("source_type", sourceType);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The alert text is read from shared preferences on every resume, so a change shows the
        // next time the screen comes back.
        SharedPreferences pre = getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        String content = pre.getString("maintenace_alert_msg", "");
        // A missing or empty alert hides the banner and stops the scroll.
        if (!TextUtils.isEmpty(content)) {
            if (marqueeTxt == null) {
                marqueeTxt = new TextView(context);
                marqueeTxt.setTextColor(getResources().getColor(R.color.red));
                marqueeView.addViewInQueue(marqueeTxt);
            }
            marqueeTxt.setText(content);
            // Scrolling restarts each resume, because onStop hid the banner.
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
        // Hidden on stop so the banner shows again only if the next onResume still finds an alert.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        // A warning still open keeps showing, since its timed dismiss is dropped here.
        handler.removeCallbacksAndMessages(null);
    }

    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("Are you sure to logout ?");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Every registered screen is closed first, then the login screen is started from
                // this activity's context.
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
        builder.create().show();
    }

    /**
     * One warning at a time, closing itself after three seconds.
     */
    public void showWarningDialog(String content) {
        // Only one warning is kept; dismiss errors, such as a window already gone, are ignored.
        if (styleDialog != null) {
            try {
                styleDialog.dismiss();
            } catch (Exception e) {
            }
        }
        styleDialog = new SimpleStyleDialog(context)
                .setTitle(getString(R.string.txt_Warning))
                .setMessage(content);
        // A failed show is ignored and the timer is still set.
        try {
            styleDialog.show();
        } catch (Exception e) {
        }
        // Drops any earlier timer, so a three-second timer left from an older warning cannot close
        // this new one early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Reads the field when the timer fires, so it closes whichever warning is
                    // current then.
                    styleDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }, 3000);
    }
}
