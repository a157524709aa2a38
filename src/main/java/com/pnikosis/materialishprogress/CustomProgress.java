/*
 * Load builds a CustomProgress from custom_progress with the Custom_Progress style. It sets the
 * message, the cancel behaviour and the window placement, then returns the dialog unshown.
 */
package com.pnikosis.materialishprogress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

/**
 * The app's loading dialog: a spinning ProgressWheel above a message. Load builds it; the caller
 * shows and dismisses it.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgress Load(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
        // Content must be set before findViewById can find the message view.
        dialog.setContentView(R.layout.custom_progress);
        TextView messageText = (TextView) dialog.findViewById(R.id.message);
        messageText.setText(message);
        dialog.setCancelable(cancelable);
        // cancelable decides whether the back key can cancel the dialog and so reach this
        // listener.
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim of 0.2 only lightly darkens the screen behind; setAttributes applies it together
        // with the centre gravity.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
