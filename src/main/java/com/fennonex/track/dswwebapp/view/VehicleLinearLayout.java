/*
 * A LinearLayout list item that inflates a fixed child layout holding an icon button, a count
 * button and a description text. The children are filled from XML attributes or from the setters,
 * and a tap on any child acts as a tap on the whole item. Both constructors call startup before
 * setOnClickListener because the listener wiring needs the children it finds.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.fennonex.track.dswwebapp.R;

public class VehicleLinearLayout extends LinearLayout implements View.OnClickListener {
    private Button dsw_vehicle_item_num_btn,dsw_vehicle_item_type_btn;
    private TextView dsw_vehicle_item_describe_txt;

    private int image_resources;
    private String mtitle, mcount;

    /**
     * Built from code, so image_resources is 0 and both strings are null until the setters run.
     */
    public VehicleLinearLayout(Context context) {
        super(context);
        startup();
        setOnClickListener();
    }

    public VehicleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VehicleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 holds the icon resource, 1 the count text and 2 the title. getResourceId falls
        // back to the field's current value, 0, when the attribute is missing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.linearview);
        mtitle = a.getString(2);
        mcount = a.getString(1);
        image_resources = a.getResourceId(0, image_resources);
        a.recycle();
        startup();
        setOnClickListener();
    }

    /**
     * Each setter updates the stored value and its child view at once. This relies on startup
     * having found the children, which every constructor does.
     */
    public void setImage_resources(int image_resources) {
        this.image_resources = image_resources;
        dsw_vehicle_item_type_btn.setBackgroundResource(this.image_resources);
    }

    public void setMcount(String mcount) {
        this.mcount = mcount;
        dsw_vehicle_item_num_btn.setText(this.mcount);
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
        dsw_vehicle_item_describe_txt.setText(this.mtitle);
    }

    /**
     * Forwards a child's click to this layout's own listener through performClick, so a listener
     * set on the layout fires for taps on any child.
     */
    @Override
    public void onClick(View v) {
        performClick();
    }

    public void setOnClickListener() {
        dsw_vehicle_item_type_btn.setOnClickListener(this);
        dsw_vehicle_item_describe_txt.setOnClickListener(this);
        dsw_vehicle_item_num_btn.setOnClickListener(this);

    }

    /**
     * Inflates into this layout, then applies the stored values. A resource of 0 clears the icon
     * button's background, and null strings leave the texts empty.
     */
    public void startup() {
        inflate(getContext(), R.layout.view_dsw_vehicle_type_item, this);
        dsw_vehicle_item_type_btn = (Button) findViewById(R.id.dsw_vehicle_item_type_btn);
        dsw_vehicle_item_describe_txt = (TextView) findViewById(R.id.dsw_vehicle_item_describe_txt);
        dsw_vehicle_item_num_btn = (Button) findViewById(R.id.dsw_vehicle_item_num_btn);
        dsw_vehicle_item_type_btn.setBackgroundResource(image_resources);
        dsw_vehicle_item_describe_txt.setText(mtitle);
        dsw_vehicle_item_num_btn.setText(mcount);

    }

}
