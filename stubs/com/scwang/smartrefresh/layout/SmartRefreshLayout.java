// Replacement of the SmartRefreshLayout library (not served): lays out its content between a
// header and a footer made by the default creators, shown while the content is pulled down at
// its top or up at its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private float downY;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (headerCreator != null) {
            header = headerCreator.createRefreshHeader(getContext(), this);
            header.getView().setVisibility(GONE);
            addView(header.getView(), 0);
        }
        if (footerCreator != null) {
            footer = footerCreator.createRefreshFooter(getContext(), this);
            footer.getView().setVisibility(GONE);
            addView(footer.getView());
        }
        applyColors();
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        primaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        applyColors();
        return this;
    }

    private void applyColors() {
        if (primaryColors == null) return;
        if (header != null) header.setPrimaryColors(primaryColors);
        if (footer != null) footer.setPrimaryColors(primaryColors);
    }

    /**
     * Only shows or hides the header and footer while dragging, unlike SmartRefreshLayout, which
     * moves the content with the finger and starts a refresh or load when released past its
     * threshold; this stub never reports either.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildCount() > (header != null ? 1 : 0) ? getChildAt(header != null ? 1 : 0) : null;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = event.getY() - downY;
            if (header != null) header.getView().setVisibility(dy > 0 && !content.canScrollVertically(-1) ? VISIBLE : GONE);
            if (footer != null) footer.getView().setVisibility(dy < 0 && !content.canScrollVertically(1) ? VISIBLE : GONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (header != null) header.getView().setVisibility(GONE);
            if (footer != null) footer.getView().setVisibility(GONE);
        }
        return super.dispatchTouchEvent(event);
    }
}
