package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List whose rows slide left to show a delete control. A row is a horizontal group whose last
 * child is the delete control, laid out just past the row's right edge; dragging the row left
 * scrolls it into view. A tap on the shown control hands its tag to the callback's onMessage; a
 * tap elsewhere on a row reports the row and its position to onItemAction.
 */
public class DeleteRecyclerView extends RecyclerView {
    private final int touchSlop;
    private ItemCallback callback;
    private ViewGroup touchRow;
    private ViewGroup openRow;
    private int downX, downY, lastX;
    private boolean dragging;

    public DeleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(ItemCallback callback) {
        this.callback = callback;
    }

    private static View deleteView(ViewGroup row) {
        return row.getChildAt(row.getChildCount() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                dragging = false;
                View child = findChildViewUnder(x, y);
                if (openRow != null && openRow != child) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                touchRow = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1 ? (ViewGroup) child : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchRow != null && (dragging || (Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(y - downY)))) {
                    dragging = true;
                    int scroll = touchRow.getScrollX() + lastX - x;
                    touchRow.scrollTo(Math.max(0, Math.min(scroll, deleteView(touchRow).getWidth())), 0);
                    lastX = x;
                    return true;
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int width = deleteView(touchRow).getWidth();
                    boolean open = touchRow.getScrollX() > width / 2;
                    touchRow.scrollTo(open ? width : 0, 0);
                    openRow = open ? touchRow : null;
                    dragging = false;
                    return true;
                }
                if (touchRow != null && callback != null && Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    View delete = deleteView(touchRow);
                    if (touchRow.getScrollX() > 0 && x - touchRow.getLeft() + touchRow.getScrollX() >= delete.getLeft()) {
                        touchRow.scrollTo(0, 0);
                        openRow = null;
                        callback.onMessage(String.valueOf(delete.getTag()));
                    } else {
                        callback.onItemAction(touchRow, getChildAdapterPosition(touchRow));
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
