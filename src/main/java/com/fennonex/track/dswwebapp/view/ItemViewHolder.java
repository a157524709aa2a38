/*
 * A RecyclerView holder that caches child views by id in a SparseArray, so repeated lookups in
 * bound rows skip findViewById.
 */
package com.fennonex.track.dswwebapp.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    private final SparseArray<View> views;

    public ItemViewHolder(View itemView) {
        super(itemView);
        new HashSet<>();
        new HashSet<>();
        views = new SparseArray<>();
        rootView = itemView;
    }

    public ItemViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * The result is cast without a check, so a wrong T fails at the caller's assignment. A missing
     * id caches null, and the lookup is repeated on every later call.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
