package app.vehicle.track.core;

import com.fennonex.track.dswwebapp.R;

/**
 * The custom attributes of the vehicle summary layouts, in the index order their views read:
 * linearview 0 image_resources, 1 mcount, 2 mtitle; threeview 0 image_resources, 1 mcount,
 * 2 threemindescribe, 3 threeminvalue.
 */
public class AttrStyleables {
    public static final int[] linearview = R.styleable.linearview;
    public static final int[] threeview = R.styleable.threeview;
}
