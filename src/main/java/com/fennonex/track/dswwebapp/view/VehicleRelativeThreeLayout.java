/*
 * A RelativeLayout list item that inflates a fixed child layout with an icon button, a count
 * button, a description text and a value text. The children are filled from XML attributes or from
 * the setters, and a click on any of the four children is passed on as a click on the whole item.
 * Each constructor runs startup first, because setOnClickListener needs the child views it looks
 * up.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.fennonex.track.dswwebapp.R;

public class VehicleRelativeThreeLayout extends RelativeLayout implements View.OnClickListener {

    private Button dsw_vehicle_item_min_num_btn,dsw_vehicle_item_type_btn ;
    private TextView dsw_vehicle_item_min_describe_txt,dsw_vehicle_item_min_value_txt;

    private int image_resources;
    private String threemindescribe, threeminvalue, mcount;

    /**
     * Built from code, so the icon is 0 and all three strings are null until the setters run.
     */
    public VehicleRelativeThreeLayout(Context context) {
        super(context);
        startup();
        setOnClickListener();
    }

    public VehicleRelativeThreeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VehicleRelativeThreeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 holds the icon resource, 1 the count, 2 the description and 3 the value. The
        // icon falls back to the field's current value, 0, when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.threeview);
        threemindescribe = a.getString(2);
        threeminvalue = a.getString(3);
        mcount = a.getString(1);
        image_resources = a.getResourceId(0, image_resources);
        a.recycle();
        startup();
        setOnClickListener();
    }

    /**
     * Each setter stores the value and updates its child view at once. This needs startup to have
     * found the children, which every constructor does before returning.
     */
    public void setImage_resources(int image_resources) {
        this.image_resources = image_resources;
        dsw_vehicle_item_type_btn.setBackgroundResource(this.image_resources);
    }

    public void setMcount(String mcount) {
        this.mcount = mcount;
        dsw_vehicle_item_min_num_btn.setText(this.mcount);
    }

    public void setThreemindescribe(String threemindescribe) {
        this.threemindescribe = threemindescribe;
        dsw_vehicle_item_min_describe_txt.setText(this.threemindescribe);
    }

    public void setThreeminvalue(String threeminvalue) {
        this.threeminvalue = threeminvalue;
        dsw_vehicle_item_min_value_txt.setText(this.threeminvalue);
    }

    /**
     * performClick runs the listener set on this layout, so a tap on any child fires it.
     */
    @Override
    public void onClick(View v) {
        performClick();
    }

    public void setOnClickListener() {
        dsw_vehicle_item_type_btn.setOnClickListener(this);
        dsw_vehicle_item_min_describe_txt.setOnClickListener(this);
        dsw_vehicle_item_min_value_txt.setOnClickListener(this);
        dsw_vehicle_item_min_num_btn.setOnClickListener(this);
    }

    /**
     * Inflates into this layout, then pushes the stored values into the children. A resource of 0
     * clears the icon button's background, and null strings show empty text.
     */
    public void startup() {
        inflate(getContext(), R.layout.view_dsw_vehicle_three_type_item, this);
        dsw_vehicle_item_type_btn = (Button) findViewById(R.id.dsw_vehicle_item_type_btn);
        dsw_vehicle_item_min_describe_txt = (TextView) findViewById(R.id.dsw_vehicle_item_min_describe_txt);
        dsw_vehicle_item_min_value_txt = (TextView) findViewById(R.id.dsw_vehicle_item_min_value_txt);
        dsw_vehicle_item_min_num_btn = (Button) findViewById(R.id.dsw_vehicle_item_min_num_btn);
        dsw_vehicle_item_type_btn.setBackgroundResource(image_resources);
        dsw_vehicle_item_min_describe_txt.setText(threemindescribe);
        dsw_vehicle_item_min_value_txt.setText(threeminvalue);
        dsw_vehicle_item_min_num_btn.setText(mcount);

    }

}
