/*
 * An abstract Parcelable with no state of its own. writeToParcel writes nothing and CREATOR
 * rebuilds an empty anonymous subclass, so fields and overrides of a concrete subclass are not
 * carried through a parcel.
 */
package com.fennonex.track.dswwebapp.view;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
    public ViewConvertListener() {

    }

    protected ViewConvertListener(Parcel in) {

    }

    public static final Parcelable.Creator<ViewConvertListener> CREATOR = new Parcelable.Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return new ViewConvertListener(source){};
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };

}
