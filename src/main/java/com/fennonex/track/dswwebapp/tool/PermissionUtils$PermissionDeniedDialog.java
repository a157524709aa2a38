package com.fennonex.track.dswwebapp.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.fennonex.track.dswwebapp.R;

/**
 * Shows the location-denied message. The "finish" argument decides whether closing the dialog also
 * ends the host activity.
 */
public class PermissionUtils$PermissionDeniedDialog extends DialogFragment {

    private boolean finishOnDismiss = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        finishOnDismiss = getArguments().getBoolean("finish");
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.location_permission_denied)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including the OK button, because OK has no listener of its
        // own.
        if (finishOnDismiss) {
            Toast.makeText(getActivity(), R.string.permission_required_toast,
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
}
