// Replacement of the SmartRefreshLayout library (not served): a one-line "pull to load more"
// footer, its arrow a square of the given size left of the text.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        setText("Pull up to load more");
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    /** Size in dp of the arrow beside the text. */
    public ClassicsFooter setDrawableSize(float dp) {
        int size = (int) (dp * getResources().getDisplayMetrics().density);
        ColorDrawable arrow = new ColorDrawable(getCurrentTextColor());
        arrow.setBounds(0, 0, size, size);
        setCompoundDrawables(arrow, null, null, null);
        setCompoundDrawablePadding(size / 2);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }
}
