// Stand-in for android-maps-utils (not served here, and it needs the maps SDK): draws its content
// view, by default a text label, into a bitmap for a marker icon.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IconGenerator {
    private final Context context;
    private View contentView;
    private TextView textView;

    public IconGenerator(Context context) {
        this.context = context;
        TextView label = new TextView(context);
        label.setPadding(12, 6, 12, 6);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.WHITE);
        setContentView(label);
    }

    /** The first TextView in the view, if any, shows the text given to makeIcon. */
    public void setContentView(View view) {
        contentView = view;
        textView = findText(view);
    }

    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) textView.setText(text);
        return makeIcon();
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(unspecified, unspecified);
        int w = Math.max(contentView.getMeasuredWidth(), 1), h = Math.max(contentView.getMeasuredHeight(), 1);
        contentView.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        contentView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
