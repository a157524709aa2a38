/*
 * Callback for an action on the item at a position, and for text messages.
 */
package com.fennonex.track.dswwebapp.view;

import android.view.View;

public interface ItemCallback {
    void onItemAction(View view, int position);

    void onMessage(String message);
}
