/*
 * Two dialog fragments for the fine-location permission, each reading its settings from its
 * argument bundle ("requestCode", "finish"). The rationale dialog's OK asks for
 * ACCESS_FINE_LOCATION under the given request code, while the denied dialog only informs. When
 * "finish" is set, either one shows a toast and finishes the host activity on dismiss, unless a
 * request was just started.
 */
package com.fennonex.track.dswwebapp.tool;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.fennonex.track.dswwebapp.R;

/**
 * The location-permission dialogs.
 */
public class PermissionUtils {

    public static class RationaleDialog extends DialogFragment {

        /**
         * Set from the "finish" argument and cleared once OK starts a request; onDismiss reads it
         * to decide whether the host screen closes.
         */
        private boolean finishOnDismiss = false;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            // The arguments must be set before the dialog is shown, since a missing bundle makes
            // this line throw.
            final int requestCode = arguments.getInt("requestCode");
            finishOnDismiss = arguments.getBoolean("finish");
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permission_rationale_location)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    requestCode);
                            // Cleared so the dismiss that follows OK leaves the screen open for
                            // the permission result; Cancel or back keeps it set.
                            finishOnDismiss = false;
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishOnDismiss) {
                Toast.makeText(getActivity(), R.string.permission_required_toast,
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    public static class PermissionDeniedDialog extends DialogFragment {

        private boolean finishOnDismiss = false;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // OK has no action here, so with "finish" set every dismiss closes the screen.
            finishOnDismiss = getArguments().getBoolean("finish");
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.location_permission_denied)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishOnDismiss) {
                Toast.makeText(getActivity(), R.string.permission_required_toast,
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }
}
