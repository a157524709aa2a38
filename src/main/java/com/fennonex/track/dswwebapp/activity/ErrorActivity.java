/*
 * Shows a crash screen built from the intent that launched it, with CrashHelper supplying the
 * error text, the image resource and the activity class to restart. The check button opens a
 * dialog with the error text and a copy action that puts the same text on the clipboard. The back
 * key is intercepted and replaced by a dialog that either finishes this screen or restarts or
 * closes the app.
 */
package com.fennonex.track.dswwebapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.crash.CrashHelper;

import com.fennonex.track.dswwebapp.R;

public class ErrorActivity extends BaseActivity {
    /**
     * Holds the text read in onCreate. The details dialog and the clipboard copy both read this
     * field, so it stays empty until onCreate has run.
     */
    String errorDetails = "";

    private void copyErrorDetails() {
        // From API 11 the content clipboard takes a labelled ClipData. Older releases only offer
        // the text clipboard, which takes the string directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label), errorDetails);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(errorDetails);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_error_activity);
        // Read before the button listener can fire, because the dialog message and the copy action
        // both depend on it.
        errorDetails = CrashHelper.getErrorDetails(this, getIntent());
        Button btnCheck = (Button) findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ErrorActivity.this)
                        .setTitle(getResources().getString(R.string.customactivityoncrash_error_activity_error_details))
                        .setCancelable(true)
                        .setMessage(errorDetails)
                        .setPositiveButton(getResources().getString(R.string.btn_back_txt), null)
                        .setNeutralButton(getResources().getString(R.string.customactivityoncrash_error_activity_error_details_copy), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                copyErrorDetails();
                            }
                        });
                builder.show();
            }

        });
        int drawableResourceId = CrashHelper.getErrorDrawableId(this.getIntent());
        ImageView imageView = (ImageView) findViewById(R.id.oncrash_error_image);
        // The theme-aware getDrawable overload exists from API 21, so earlier releases use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageDrawable(getResources().getDrawable(drawableResourceId, getTheme()));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(drawableResourceId));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the screen stays open unless the user picks
        // an action. Cancelling the dialog leaves everything as it was.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.prompt_txt))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.sign_out_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNeutralButton(getResources().getString(R.string.customactivityoncrash_error_activity_restart_app), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Class<? extends Activity> restartActivityClass = CrashHelper.getRestartActivityClass(getIntent());

                            // When the intent carries no restart class there is nothing to
                            // relaunch, so the app is closed instead.
                            if (restartActivityClass != null) {
                                Intent intent = new Intent(ErrorActivity.this, restartActivityClass);
                                CrashHelper.restartApplication(ErrorActivity.this, intent);
                            } else {
                                CrashHelper.closeApplication(ErrorActivity.this);
                            }
                        }
                    })
                    .show();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
}
