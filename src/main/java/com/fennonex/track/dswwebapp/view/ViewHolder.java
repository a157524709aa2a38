/*
 * Wraps a root view and caches findViewById results by id in a SparseArray, so repeated lookups in
 * one holder search the tree once. get makes a new holder on every call, so the cache lasts only
 * as long as the caller keeps that holder.
 */
package com.fennonex.track.dswwebapp.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    private SparseArray<View> viewCache;
    private View rootView;

    private ViewHolder(View rootView) {
        this.rootView = rootView;
        this.viewCache = new SparseArray<View>();
    }

    public static ViewHolder get(View rootView){
        return new ViewHolder(rootView);
    }


    /**
     * A missing id is stored as null and looked up again next time. The cast is unchecked, so
     * asking for the wrong type throws ClassCastException where the result is assigned.
     */
    public <T extends View> T findView(int id){
        View view = viewCache.get(id);
        if (null == view){
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T)view;
    }

    public void setText(int id,String text){
        TextView textView = findView(id);
        textView.setText(text);
    }

    public void setOnClickListener(int id, View.OnClickListener onClickListener){
        findView(id).setOnClickListener(onClickListener);
    }
}
