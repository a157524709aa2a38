/*
 * Builds a bar of three text buttons from set_irregular_button_layout and passes every tap on them
 * to one callback. createView inflates the layout, bindViews looks up the buttons, and then
 * bindListeners attaches the listeners. bindListeners must run after bindViews, or it dereferences
 * null button fields. Because all three buttons report through onActionClick with the tapped view,
 * the receiver tells them apart by that view. clearViews drops the context and the button
 * references, so createView has no context to inflate with afterwards.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

public class IrregularClearPointPanel {
    
    private Context context = null;
    IrregularClearCallback callback = null;
    public IrregularClearPointPanel(Context context, IrregularClearCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public TextView clearAllButton;
    public TextView nextButton;
    public TextView cancelButton;

    public interface IrregularClearCallback {

        void onActionClick(View view);
    }
    
    public View createView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container, and the caller must attach the returned view itself.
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
    
    /**
     * A separate instance is created for each button, but all of them behave the same and differ
     * only in the view they pass on.
     */
    private class IrregularClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With a null callback, taps are silently ignored.
            if(callback!=null){
                callback.onActionClick(v);
            }
        }
    }
    
    public void bindListeners(){
        nextButton.setOnClickListener(new IrregularClearClickListener());
        cancelButton.setOnClickListener(new IrregularClearClickListener());
        clearAllButton.setOnClickListener(new IrregularClearClickListener());
    }
    
    /**
     * Only this panel's references are cleared; the listeners stay set on the inflated views.
     */
    public void clearViews(){
        context = null;
        clearAllButton = null;
        nextButton = null;
        cancelButton = null;
    }
}
