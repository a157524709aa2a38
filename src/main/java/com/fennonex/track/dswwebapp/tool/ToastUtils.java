/*
 * Shows long-duration toasts, resolving string resources through the context first. Callers need a
 * Looper thread, normally the main thread.
 */
package com.fennonex.track.dswwebapp.tool;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastResource(Context context, int resourceId) {
        showToast(context, context.getString(resourceId));
    }
}
