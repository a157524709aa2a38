// Replacement of the SmartRefreshLayout library (not served): the view shown below the content
// while it is pulled up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);
}
