// Replacement of the SmartRefreshLayout library (not served): the view shown above the content
// while it is pulled down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);
}
