/*
 * One-button form of the same layout: the left button is always hidden, and the right one stays
 * hidden until setRightButton gives it text and a listener. show and dismiss pass straight through
 * to the wrapped Dialog.
 */
package com.fenrefen.simplestyledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

/**
 * Small message dialog: a title, a message and a button. The button closes the dialog and then
 * tells its listener, whose onClick does nothing unless it is overridden.
 */
public class SimpleStyleDialog {

    /**
     * Has only a default method, so it is not a functional interface; callers use an anonymous
     * class and override onClick where they need it.
     */
    public interface OnButtonClickListener {
        default void onClick(View view) {
        }
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button rightButton;

    public SimpleStyleDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.simple_style_dialog, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) view.findViewById(R.id.style_dialog_title);
        messageView = (TextView) view.findViewById(R.id.style_dialog_message);
        // The left button is hidden for good; nothing here shows it again.
        view.findViewById(R.id.style_dialog_left_btn).setVisibility(View.GONE);
        rightButton = (Button) view.findViewById(R.id.style_dialog_right_btn);
        // Without setRightButton the dialog has no button and closes only through dismiss or the
        // Dialog's own cancel.
        rightButton.setVisibility(View.GONE);
    }

    public SimpleStyleDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public SimpleStyleDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public SimpleStyleDialog setRightButton(String text, final OnButtonClickListener listener) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed and may
                // open another.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
