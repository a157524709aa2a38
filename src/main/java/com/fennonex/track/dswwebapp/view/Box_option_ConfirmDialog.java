/*
 * Builds a BaseDialog from confirm_layout with a title and message read from its arguments; Cancel
 * only closes it, while OK closes it and opens the overlay-permission screen for this package.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.fennonex.track.dswwebapp.R;

/**
 * Asks the user to let the app draw over other apps (the head-up alerts need it). OK opens the
 * system's overlay setting for this app; the activity learns the outcome in onActivityResult.
 */
public class Box_option_ConfirmDialog extends BaseDialog {

    public static Box_option_ConfirmDialog create(Context context, String title, String message) {
        // Title and message travel in the fragment arguments, which the system keeps when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        Box_option_ConfirmDialog dialog = new Box_option_ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.confirm_layout;
    }

    @Override
    public void onBindView(ViewHolder holder, final BaseDialog dialog) {
        holder.setText(R.id.title, getArguments().getString("title"));
        holder.setText(R.id.message, getArguments().getString("message"));
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The package: URI opens the settings screen on this app's own entry.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                // Started from the activity with request code 0, so the result reaches the
                // activity's onActivityResult rather than this fragment.
                getActivity().startActivityForResult(intent, 0);
            }
        });
    }
}
