/*
 * A confirmation dialog that shows a title and message taken from its arguments and, on OK, starts
 * the fine-location permission flow. onCreate copies the "title" and "message" arguments into
 * fields that onBindView later writes into the layout. OK either opens
 * Geo_fence_Fragment.Geofence_ExplainFragment when the platform says a rationale is due, or
 * requests the permission with request code 1, whose result callback closes the dialog.
 */
package com.fennonex.track.dswwebapp.view;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.fragment.Geo_fence_Fragment;

public class Location_ConfirmDialog extends BaseDialog {

    private String title;
    private String message;;

    @Override
    public int getLayoutId() {
        return R.layout.confirm_layout;
    }

    @Override
    public void onViewCreated(View rootView) {
    }

    @Override
    public void onBindView(ViewHolder holder, final BaseDialog dialog) {
        holder.setText(R.id.title, title);
        holder.setText(R.id.message, message);
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
            public void onClick(View v) {
                // 需要说明时先显示解释对话框，否则直接申请定位权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    dialog.dismiss();
                    Geo_fence_Fragment.Geofence_ExplainFragment explainFragment
                            = Geo_fence_Fragment.Geofence_ExplainFragment.newInstance();
                    explainFragment.show(getFragmentManager(), "");
                } else {
                    // Request code 1 is the value onRequestPermissionsResult checks; change both
                    // together or the dialog stays open after the system prompt.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, so null is what gets bound to the title and
        // message views.
        if (bundle == null) {
            return;
        }
        this.title = bundle.getString("title");
        this.message = bundle.getString("message");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog closes whether the permission was granted or denied; grantResults is never
        // inspected.
        if (requestCode == 1) {
            dismiss();
        }
    }

    @Override
    public void initView(View view) {

    }
}
