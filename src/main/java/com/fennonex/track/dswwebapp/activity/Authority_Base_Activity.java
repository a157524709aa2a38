package com.fennonex.track.dswwebapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.fennonex.track.dswwebapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the report screens, which write their .xls under external storage. The screens ask for
 * the storage permissions under several names (checkPermissions, checkRuntimePermissions,
 * requestAppPermissions, requestRuntimePermissions, checkAppPermissions, requestAuthority), and
 * learn of the grant through the callback each of them overrides (onPermissionsGranted,
 * onAuthorityGranted, reloadData, startReportLoad, onTableRefresh); all of these are one request
 * and one grant. From Android 13 on, storage permissions are no longer granted to apps, so there
 * the grant follows at once.
 */
public class Authority_Base_Activity extends BaseActivity {
    private static final int STORAGE_REQUEST = 100;

    public void checkPermissions() {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            permissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), STORAGE_REQUEST);
        }
    }

    public void checkRuntimePermissions() {
        checkPermissions();
    }

    public void requestAppPermissions() {
        checkPermissions();
    }

    public void requestRuntimePermissions() {
        checkPermissions();
    }

    public void checkAppPermissions() {
        checkPermissions();
    }

    public void requestAuthority() {
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_REQUEST) {
            return;
        }
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_required_toast, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        permissionsGranted();
    }

    private void permissionsGranted() {
        onPermissionsGranted();
        onAuthorityGranted();
        reloadData();
        startReportLoad();
        onTableRefresh();
    }

    public void onPermissionsGranted() {
    }

    public void onAuthorityGranted() {
    }

    public void reloadData() {
    }

    public void startReportLoad() {
    }

    public void onTableRefresh() {
    }
}
