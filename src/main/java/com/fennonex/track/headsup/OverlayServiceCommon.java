/*
 * Unbound service that keeps at most one card in a top-gravity overlay window. Each start removes
 * any card still shown, builds a new one from the intent extras, and restarts a single hide timer
 * on the main-thread handler. hide removes the card and stops the service, whether it is reached
 * by the timer, the action button or a tap on the card.
 */
package com.fennonex.track.headsup;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.headsup.dbhelper.DbTables;
import com.fennonex.track.headsup.util.OverlayPermissionUtil;

/**
 * Shows an alert as a head-up card over other apps: the intent's "title" and "text", and, when
 * "actionCount" is at least 1, a button labelled "action2title" with the icon "action2icon" that
 * sends the intent's "action" PendingIntent. A tap on the card acknowledges the alert it shows (the
 * user's shown alerts of that event, is_testing 2 to 3, which LocalService then reports to the
 * server) and closes it; it also closes by itself after a few seconds. Without the overlay
 * permission nothing is shown.
 */
public class OverlayServiceCommon extends Service {
    /**
     * How long a card stays up, in milliseconds, counted from the latest start.
     */
    private static final long SHOW_MS = 6000;
    private final Handler handler = new Handler();
    private WindowManager windowManager;
    /**
     * The card currently added to the window manager, or null; removeCard relies on it to avoid
     * removing the same view twice.
     */
    private View card;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            removeCard();
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing overlay permission stops the service without showing
        // anything.
        if (intent == null || !OverlayPermissionUtil.isPermissionGranted(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A card left from an earlier start is replaced, not stacked.
        removeCard();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        card = LayoutInflater.from(this).inflate(R.layout.headsup_card, null);
        ((TextView) card.findViewById(R.id.headsup_title)).setText(intent.getStringExtra("title"));
        ((TextView) card.findViewById(R.id.headsup_text)).setText(intent.getStringExtra("text"));
        Button actionButton = (Button) card.findViewById(R.id.headsup_action_btn);
        final PendingIntent action = intent.getParcelableExtra("action");
        // The button needs both a positive actionCount and a non-null action; otherwise it is
        // hidden.
        if (intent.getIntExtra("actionCount", 0) > 0 && action != null) {
            actionButton.setText(intent.getStringExtra("action2title"));
            actionButton.setCompoundDrawablesWithIntrinsicBounds(intent.getIntExtra("action2icon", 0), 0, 0, 0);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        action.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    hide.run();
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
        }
        final String title = intent.getStringExtra("title");
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues values = new ContentValues();
                values.put(DbTables.AlertWarmTable.isTesting, 3);
                // With no stored user id, the empty string is matched.
                String userId = getSharedPreferences("montitorcenter", MODE_PRIVATE).getString("userid", "");
                // Moves this user's rows for the event matching the card title from is_testing 2
                // to 3.
                getContentResolver().update(DbTables.AlertWarmTable.contentUri, values, DbTables.AlertWarmTable.userId + "=? and "
                        + DbTables.AlertWarmTable.isTesting + "=? and " + DbTables.AlertWarmTable.eventEnglish + "=?",
                        new String[]{userId, "2", title});
                hide.run();
            }
        });
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, TYPE_PHONE before it;
        // FLAG_NOT_FOCUSABLE leaves key input to the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(card, params);
        // Clearing first keeps a single pending hide: a second alert at 4 s gets a fresh 6 s
        // rather than closing 2 s later.
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, SHOW_MS);
        return START_NOT_STICKY;
    }

    private void removeCard() {
        if (card != null) {
            windowManager.removeView(card);
            card = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending hide from running after the service is gone.
        handler.removeCallbacks(hide);
        removeCard();
        super.onDestroy();
    }
}
