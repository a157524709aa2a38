/*
 * Builds and immediately shows a full-width zone-menu dialog from layout_alert_zone, through a
 * builder that supplies the context and a click callback. The hide-all switch takes its look from
 * a saved boolean. Clicks on the three zone buttons check a saved permission flag on each click:
 * without it a timed warning dialog appears and nothing else happens; with it the menu closes and
 * the click is passed on. The exit button only closes the menu.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;
import com.fennonex.track.dswwebapp.R;

import app.vehicle.callback.ViewClickListener;

public class ZoneDialog implements OnClickListener {
    public Dialog dialog = null;

    private ViewClickListener listener;
    private Button exitButton, addCircularButton, addIrregularButton, zoneListButton, hideAllSwitch;
    private SimpleStyleDialog styledDialog;
    private Context context;
    /**
     * Created on the constructing thread, so its Looper runs the delayed warning dismissal.
     * Construction must happen on a thread that has a Looper.
     */
    private Handler handler = new Handler();

    public static class ZoneDialogBuilder {
        private Context context;

        /**
         * Codes 1 to 8 select a window animation in the constructor. Any other value, including
         * the default 0, keeps the window's own.
         */
        private int animation = 0;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;

        private ViewClickListener listener;

        public ZoneDialogBuilder(Context context, ViewClickListener l) {
            this.context = context;
            this.listener = l;
            ContextCompat.getColor(context, R.color.indigo);
            ContextCompat.getColor(context, R.color.white);
            ContextCompat.getColor(context, R.color.dark_indigo);
            ContextCompat.getColor(context, R.color.orange);
        }

        /**
         * No separate show call is needed: the ZoneDialog constructor already shows the dialog.
         */
        public ZoneDialog create() {
            return new ZoneDialog(this, listener);
        }
    }

    public ZoneDialog(ZoneDialogBuilder builder, ViewClickListener listener) {
        this.listener = listener;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(builder.context).inflate(R.layout.layout_alert_zone, null);
        dialog.setContentView(layout);
        this.context = builder.context;
        // The window's current attributes are copied first, so only width, height and gravity
        // change.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        // 动画
        if (builder.animation == 1) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
        } else if (builder.animation == 2) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
        } else if (builder.animation == 3) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
        } else if (builder.animation == 4) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
        } else if (builder.animation == 5) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
        } else if (builder.animation == 6) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
        } else if (builder.animation == 7) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
        } else if (builder.animation == 8) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
        }

        exitButton = (Button) layout.findViewById(R.id.exit_btn);
        addCircularButton = (Button) layout.findViewById(R.id.submit_add_circular_zone_btn);
        addIrregularButton = (Button) layout.findViewById(R.id.submit_add_irregular_zone_btn);
        zoneListButton = (Button) layout.findViewById(R.id.submit_zone_list_btn);
        hideAllSwitch = (Button) layout.findViewById(R.id.show_zone_hide_all_switch);

        // The same "montitorcenter" file holds the permission flag read on click.
        SharedPreferences sp = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
        // When the flag is absent or false, the switch uses the unselected drawable. The tag
        // records which drawable id is showing.
        if (!sp.getBoolean("show_hide_all_zone", false)) {
            hideAllSwitch.setBackgroundResource(R.drawable.selector_btn_switch);
            hideAllSwitch.setTag(R.drawable.selector_btn_switch);
        } else {
            hideAllSwitch.setBackgroundResource(R.drawable.selector_btn_switch_sel);
            hideAllSwitch.setTag(R.drawable.selector_btn_switch_sel);
        }

        // Listeners are attached before dialog.show(), so the first visible frame already
        // responds.
        setListeners();

        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        dialog.show();
    }

    /**
     * Only the exit button uses this listener. The other buttons use ZoneClickListener.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit_btn) {
            dismiss();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private class ZoneClickListener implements OnClickListener {
        public void onClick(View v) {
            // The permission flag is reread on every click, so a changed value applies without
            // rebuilding the dialog.
            SharedPreferences sp = context.getSharedPreferences("montitorcenter", Context.MODE_PRIVATE);
            boolean isHavePermission = sp.getBoolean("isAddGeoFence", false);

            int id = v.getId();
            // Only these three ids need the permission and close the menu. The hide-all switch
            // skips both and goes straight to the callback.
            if (id == R.id.submit_add_circular_zone_btn || id == R.id.submit_add_irregular_zone_btn || id == R.id.submit_zone_list_btn) {
                if (!isHavePermission) {
                    showWarning(context.getResources().getString(R.string.have_no_permission_txt));
                    // With no permission, the menu stays open and the callback is not called.
                    return;
                }
                dismiss();
            }

            // A null listener turns these clicks into menu-close only.
            if (listener != null) {
                listener.onViewClick(v);
            }
        }
    }

    public void setListeners() {
        exitButton.setOnClickListener(this);
        // Each button gets its own ZoneClickListener instance. They hold no state, so they behave
        // the same.
        addCircularButton.setOnClickListener(new ZoneClickListener());
        addIrregularButton.setOnClickListener(new ZoneClickListener());
        zoneListButton.setOnClickListener(new ZoneClickListener());
        hideAllSwitch.setOnClickListener(new ZoneClickListener());
    }

    public void showWarning(String text) {
        // Only one warning is tracked at a time: an earlier one is dismissed before the new one is
        // built.
        if (this.styledDialog != null) {
            this.styledDialog.dismiss();
            this.styledDialog = null;
        }
        this.styledDialog = new SimpleStyleDialog(context).setTitle(context.getResources().getString(R.string.txt_Warning)).setMessage(text);
        // An exception from show() is discarded, and the timed dismissal is still posted.
        try {
            this.styledDialog.show();
        } catch (Exception ex) {
        }
        // After 3000 ms this dismisses the warning it was posted for, not a later one.
        final SimpleStyleDialog shownDialog = this.styledDialog;
        handler.postDelayed(new Runnable() {
            public void run() {
                shownDialog.dismiss();
                // Also removes any queued copies of this same runnable from the handler.
                handler.removeCallbacks(this);
            }
        }, 3000);
    }
}
