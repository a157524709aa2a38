package com.fennonex.track.headsup.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw its head-up alerts over other apps. Before Android 6 the manifest
 * permission alone allows it.
 */
public class OverlayPermissionUtil {

    public static boolean isPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
