/*
 * Builds the panel for adding a point of interest. createView inflates the layout, stores its
 * widgets in public fields for the caller to read, fills a vertical wheel with type names from the
 * POI type content provider, and sends taps on the exit button and the add text to one shared
 * OnPoiClickListener. release drops the held references, so the view fields should not be used
 * again until createView runs.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.headsup.dbhelper.DbTables.PoiTypeTable;

public class AddPoiView {
    private Context context = null;
    /**
     * Receives taps from both exitBtn and addTxt; the receiver tells them apart by the clicked
     * view's id.
     */
    private OnPoiClickListener listener;

    public TypeWheelAdapter typeAdapter = null;
    public Button exitBtn;
    public EditText latLngNameInput, descriptionInput;
    public TextView latLngValueTxt, addTxt;
    public WheelVerticalView typeSpinner;


    public interface OnPoiClickListener {
        public void onItemClick(View v);
    }

    /**
     * The wheel position maps directly to an index into types, which is loaded once in the
     * constructor.
     */
    public class TypeWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {
        private String types[] = null;

        /**
         * Reads every row of the POI type table in cursor order into an array sized from getCount.
         * A null or empty cursor leaves types null, and the wheel then shows no items. The finally
         * block closes the cursor even if the query or a read throws.
         */
        protected TypeWheelAdapter(Context context) {
            super(context, R.layout.wheel_text_centered, 0);
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor =  resolver.query(PoiTypeTable.contentUri, null,
                        null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    types = new String[cursor.getCount()];

                    int i = 0;

                    while (cursor.moveToNext()) {
                        types[i] = cursor.getString(cursor.getColumnIndex(PoiTypeTable.poiType));
                        i++;
                    }


                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }

        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent, int resourceId) {
            // The super constructor was given 0 as the text id, so the base class fills no text
            // view itself; the text is set here on the view with id text.
            View view = super.getItem(index, cachedView, parent, resourceId);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(types[index]);

            return view;
        }

        @Override
        public int getItemsCount() {
            return types == null ? 0 : types.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return types[index];
        }

        public String[] getTypes() {
            return types;
        }
    }

    public AddPoiView(Context context, OnPoiClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Needs createView to have assigned exitBtn and addTxt first. The listener is checked when the
     * tap happens, so taps after release do nothing.
     */
    public void bindClickListeners() {
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });

        addTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });

    }

    public void release() {
        context = null;
        listener = null;
        exitBtn = null;
        addTxt = null;
        latLngNameInput = null;
        latLngValueTxt = null;
        typeSpinner = null;
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.add_poi_button_layout, null);

        exitBtn = (Button) view.findViewById(R.id.exit_btn);
        latLngNameInput = (EditText) view.findViewById(R.id.lat_lng_name_name_input_txt);
        descriptionInput = (EditText) view.findViewById(R.id.description_input_txt);
        latLngValueTxt = (TextView) view.findViewById(R.id.lat_lng_value_txt);
        addTxt = (TextView) view.findViewById(R.id.add_txt);
        // The adapter queries the provider in its constructor on this thread, so createView blocks
        // until the type list is read.
        typeAdapter = new TypeWheelAdapter(context);
        typeSpinner = (WheelVerticalView) view.findViewById(R.id.type_spinnerwhell);
        typeSpinner.setViewAdapter(typeAdapter);

        latLngNameInput.clearFocus();
        descriptionInput.clearFocus();

        bindClickListeners();

        // The wheel starts on the entry at index 2, which is the third row returned by the query.
        typeSpinner.setCurrentItem(2);

        return view;
    }
}
