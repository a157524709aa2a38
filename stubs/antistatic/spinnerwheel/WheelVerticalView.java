// Replacement of the android-spinnerwheel library (not served): a vertical wheel showing the
// current item in the middle of its neighbours; dragging up or down moves to the next or previous
// item.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * This class extends LinearLayout and rebuilds the visible items as child views, changing by one
 * item per drag step with no listeners. The library's wheel draws its items itself and notifies
 * its changing and scrolling listeners instead.
 */
public class WheelVerticalView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private float lastY;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
            currentItem = index;
            rebuild();
        }
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            if (i >= 0 && i < adapter.getItemsCount()) {
                View item = adapter.getItem(i, null, this, 0);
                item.setAlpha(i == currentItem ? 1f : 0.4f);
                addView(item);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = getChildCount() > 0 ? getHeight() / (float) VISIBLE_ITEMS : 1;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) >= step) {
            setCurrentItem(currentItem + (event.getY() < lastY ? 1 : -1));
            lastY = event.getY();
        }
        return true;
    }
}
