/*
 * Caches the screen width in pixels from the context's display metrics; getScreenWidth returns 0
 * until initScreenSize has run.
 */
package com.fennonex.track.dswwebapp.tool;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static int screenWidth;

    public static void initScreenSize(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }
}
