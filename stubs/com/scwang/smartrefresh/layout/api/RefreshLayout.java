// Replacement of the SmartRefreshLayout library (not served): what a header or footer creator is
// handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Colour resources: the first is the background of header and footer, the second their text. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
