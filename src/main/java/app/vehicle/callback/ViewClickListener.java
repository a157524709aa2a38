/*
 * Callback that hands the clicked View to the code that implements it.
 */
package app.vehicle.callback;

import android.view.View;

public interface ViewClickListener {
    public void onViewClick(View target);
}
