package com.fennonex.track.dswwebapp.view;

/**
 * Told when a page of data is ready to be shown.
 */
public interface PageListener {
    void onComplete();
}
