/*
 * A ListView that always reports itself and its window as focused, whatever the real focus state
 * is, while touch mode still comes from the platform.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PopupSpinnerListView extends ListView {
    
    public PopupSpinnerListView(Context context) {
        super(context);
    }
    
    public PopupSpinnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public boolean hasWindowFocus() {
        return true;
    }

    public boolean hasFocus() {
        return true;
    }

    public boolean isInTouchMode() {
        return super.isInTouchMode();
    }

    public boolean isFocused() {
        return true;
    }
    
}
