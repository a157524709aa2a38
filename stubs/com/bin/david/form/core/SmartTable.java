// Replacement of the SmartTable library (not served): a view that lays out and draws table data,
// with zoom (pinch), scrolling (drag) and a tapped cell outlined, its tip shown.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bin.david.form.data.ArrayTableData;
import com.bin.david.form.data.format.selected.BaseSelectFormat;

public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private final TableProvider<T> provider = new TableProvider<>();
    private final MatrixHelper matrixHelper = new MatrixHelper();
    private ArrayTableData<T> tableData;
    private BaseSelectFormat selectFormat;
    private int[] selected;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrixHelper.zoomBy(detector.getScaleFactor());
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                float maxX = Math.max(0, provider.getWidth() * matrixHelper.zoom - getWidth());
                float maxY = Math.max(0, provider.getHeight() * matrixHelper.zoom - getHeight());
                matrixHelper.translateX = Math.max(-maxX, Math.min(0, matrixHelper.translateX - dx));
                matrixHelper.translateY = Math.max(-maxY, Math.min(0, matrixHelper.translateY - dy));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selected = provider.cellAt(e.getX(), e.getY());
                invalidate();
                return true;
            }
        });
    }

    public TableConfig getConfig() { return config; }

    public TableProvider<T> getProvider() { return provider; }

    public MatrixHelper getMatrixHelper() { return matrixHelper; }

    public ArrayTableData<T> getTableData() { return tableData; }

    public BaseSelectFormat getSelectFormat() { return selectFormat; }

    public void setSelectFormat(BaseSelectFormat selectFormat) { this.selectFormat = selectFormat; }

    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
        matrixHelper.canZoom = zoom;
        matrixHelper.maxZoom = maxZoom;
        matrixHelper.minZoom = minZoom;
    }

    public void setTableData(ArrayTableData<T> tableData) {
        this.tableData = tableData;
        selected = null;
        provider.measure(tableData, config);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = provider.getWidth() + getPaddingLeft() + getPaddingRight();
        int h = provider.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData != null) {
            provider.draw(canvas, this, tableData, config, matrixHelper, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // In this stub only pinch, drag and tap reach the table. A fling stops where the finger
        // lifts, whereas the library's table keeps scrolling after a fling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
