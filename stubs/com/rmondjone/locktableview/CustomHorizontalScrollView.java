// Replacement of the LockTableView library (not served): a HorizontalScrollView that reports its
// scroll position and when it reaches its left or right end.
package com.rmondjone.locktableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    private OnHorizontalScrollListener listener;

    public interface OnHorizontalScrollListener {
        void onScrollChanged(HorizontalScrollView view, int x, int y);

        void onScrollFarLeft(HorizontalScrollView view);

        void onScrollFarRight(HorizontalScrollView view);
    }

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnHorizontalScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener == null) {
            return;
        }
        listener.onScrollChanged(this, x, y);
        if (x == 0) {
            listener.onScrollFarLeft(this);
        } else if (getChildCount() > 0 && x + getWidth() >= getChildAt(0).getWidth()) {
            listener.onScrollFarRight(this);
        }
    }
}
