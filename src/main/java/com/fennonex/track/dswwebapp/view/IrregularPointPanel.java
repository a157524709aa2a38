/*
 * Builds the same three-button bar as the clear-point panel, from set_irregular_button_layout, but
 * sends taps to onPointPanelClick. The calls run in a fixed order: createView inflates, bindViews
 * fills the public button fields, and bindListeners wires them. bindListeners used alone, before
 * bindViews, would hit null fields. The callback receives the clicked view and must compare it
 * with clearAllButton, nextButton or cancelButton to know which action was chosen. clearViews
 * nulls the context and fields, and no later createView can inflate.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

/**
 * 不规则区域
 */
public class IrregularPointPanel {
    
    private Context context = null;
    IrregularPointCallback callback = null;
    public IrregularPointPanel(Context context, IrregularPointCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public TextView clearAllButton;
    public TextView nextButton;
    public TextView cancelButton;

    public interface IrregularPointCallback {

        void onPointPanelClick(View view);
    }
    
    public View createView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null root means the caller adds the view to its own container.
        View view = inflater.inflate(R.layout.set_irregular_button_layout, null);
        bindViews(view);
        bindListeners();
        return view;
    }
    
    public void bindViews(View view) {
        clearAllButton = (TextView) view.findViewById(R.id.clear_all_point_txt);
        nextButton = (TextView) view.findViewById(R.id.next_txt);
        cancelButton = (TextView) view.findViewById(R.id.cancel_txt);
    }
    
    private class IrregularPointClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps do nothing when no callback was supplied.
            if(callback!=null){
                callback.onPointPanelClick(v);
            }
        }
    }
    
    public void bindListeners(){
        nextButton.setOnClickListener(new IrregularPointClickListener());
        cancelButton.setOnClickListener(new IrregularPointClickListener());
        clearAllButton.setOnClickListener(new IrregularPointClickListener());
    }
    
    /**
     * The button listeners remain attached, so taps on a still-visible view still reach the
     * callback.
     */
    public void clearViews(){
        context = null;
        clearAllButton = null;
        nextButton = null;
        cancelButton = null;
    }
}
