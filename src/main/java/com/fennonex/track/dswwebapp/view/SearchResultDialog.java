/*
 * Shows place search results in a dialog list and reports the tapped entry to a
 * PlaceSelectListener. The Builder collects the Context, results and listener, and build passes
 * them to the constructor. The constructor inflates the layout, binds the list and close button,
 * wires clicks, sizes the window, applies the animation and cancel settings, and shows the dialog.
 * Tapping a row dismisses the dialog and hands the matching entry to the listener. The close
 * button only dismisses.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import app.vehicle.adapter.PlaceSearchAdapter;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Textsearch_PlaceSearchEntity;

import java.util.ArrayList;

public class SearchResultDialog implements OnClickListener,
        OnItemClickListener {
    public Dialog dialog = null;
    PlaceSelectListener listener;
    /**
     * The same list is given to the adapter and read by position in onItemClick.
     */
    ArrayList<Textsearch_PlaceSearchEntity> results = null;
    private Context context;
    private ListView resultList;
    private Button closeButton;
    private PlaceSearchAdapter adapter = null;

    public interface PlaceSelectListener {
        public void onPlaceSelected(Textsearch_PlaceSearchEntity place);
    }

    public static class Builder {
        private Context context;
        private ArrayList<Textsearch_PlaceSearchEntity> results;
        private PlaceSelectListener listener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        /**
         * Stays 0 unless changed, and 0 matches none of the animation branches.
         */
        private int animationStyle = 0;

        public Builder(Context context, ArrayList<Textsearch_PlaceSearchEntity> results,
                       PlaceSelectListener listener) {
            this.context = context;
            this.results = results;
            this.listener = listener;
            ContextCompat.getColor(context, R.color.indigo);
            ContextCompat.getColor(context, R.color.white);
            ContextCompat.getColor(context, R.color.dark_indigo);
            ContextCompat.getColor(context, R.color.orange);
        }

        /**
         * Forwards the builder together with its results and listener, and the constructor reads
         * only the Context and the flags from the builder.
         */
        public SearchResultDialog build() {
            return new SearchResultDialog(this, results,
                    listener);
        }
    }

    /**
     * Shows the dialog before returning, so build yields a visible dialog.
     */
    public SearchResultDialog(Builder builder,
                              ArrayList<Textsearch_PlaceSearchEntity> results,
                              PlaceSelectListener listener) {
        this.context = builder.context;
        this.results = results;
        this.listener = listener;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.layout_seach_potion,
                null);
        // set content
        dialog.setContentView(view);

        // bindViews must run before setListeners, which dereferences the list and button that
        // bindViews finds.
        bindViews(view);
        setListeners();

        // Copies the window attributes, then sets full width, content height and centred gravity.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        // Styles 1 to 8 each map to one window animation. Any other value keeps the default.
        if (builder.animationStyle == 1) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeft;
        } else if (builder.animationStyle == 2) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimRight;
        } else if (builder.animationStyle == 3) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
        } else if (builder.animationStyle == 4) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDown;
        } else if (builder.animationStyle == 5) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimLeftRight;
        } else if (builder.animationStyle == 6) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimUpDown;
        } else if (builder.animationStyle == 7) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimFadeInOut;
        } else if (builder.animationStyle == 8) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
        }

        this.dialog.setCancelable(builder.cancelable);
        this.dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        dialog.show();
    }

    public void bindViews(View view) {
        resultList = (ListView) view.findViewById(R.id.seach_result_listview);
        closeButton = (Button) view.findViewById(R.id.close_btn);
        // The adapter is created with the suggestion item layout and given the results list as
        // passed in.
        adapter = new PlaceSearchAdapter(context, R.layout.item_suggestion_item);
        adapter.setItems(results);
        resultList.setAdapter(adapter);
    }

    public void setListeners() {
        // The dialog itself handles both row taps and close clicks.
        resultList.setOnItemClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered for plain clicks.
        if (v.getId() == R.id.close_btn) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The dialog is closed first, and then the listener gets the entry. position indexes
        // results, so the adapter's rows must follow that list's order. Example: a tap on the
        // third row passes results.get(2).
        dismiss();
        if (listener != null) {
            listener
                    .onPlaceSelected(results.get(position));
        }
    }

    public void dismiss() {
        // Only dismisses the dialog, and dialog stays non-null, so a later call dismisses it
        // again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
