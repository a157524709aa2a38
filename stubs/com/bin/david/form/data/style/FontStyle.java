// Replacement of the SmartTable library (not served): a text colour, and the default text size of
// every table.
package com.bin.david.form.data.style;

import android.content.res.Resources;
import android.graphics.Color;

public class FontStyle {
    private static int defaultTextSize;
    private int textColor = Color.BLACK;

    public static void setDefaultTextSize(int px) {
        defaultTextSize = px;
    }

    /** In pixels; 14sp until set. */
    public static int getDefaultTextSize() {
        if (defaultTextSize == 0) {
            return (int) (14 * Resources.getSystem().getDisplayMetrics().scaledDensity);
        }
        return defaultTextSize;
    }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public int getTextColor() { return textColor; }
}
