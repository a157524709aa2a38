/*
 * Fragment dialog whose content comes from a subclass's layout: onCreateView inflates getLayoutId,
 * runs the initView and onViewCreated hooks, then hands a ViewHolder of the root to onBindView.
 * onStart then sizes the window from the dp values given to the chained setWidth and setHeight, so
 * those must be set before the dialog starts.
 */
package com.fennonex.track.dswwebapp.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog fragment built from a layout: a subclass names the layout and binds its views through a
 * ViewHolder. Width and height are given in dp; unset, the dialog wraps its content.
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * Requested size in dp; 0 or less leaves that side at WRAP_CONTENT.
     */
    private int width;
    private int height;

    public abstract int getLayoutId();

    public abstract void onBindView(ViewHolder holder, BaseDialog dialog);

    public void initView(View view) {
    }

    public void onViewCreated(View rootView) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the dialog is built, so that it is built without a title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        onViewCreated(view);
        onBindView(ViewHolder.get(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels once the dialog's window exists; a width of 300 at density 2.0
        // gives 600 px.
        window.setLayout(width > 0 ? (int) (width * density) : WindowManager.LayoutParams.WRAP_CONTENT,
                height > 0 ? (int) (height * density) : WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public BaseDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public void show(FragmentManager manager) {
        // The class's simple name serves as the fragment tag.
        show(manager, getClass().getSimpleName());
    }
}
