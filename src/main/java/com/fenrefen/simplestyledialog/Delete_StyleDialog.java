/*
 * Wraps a plain Dialog around simple_style_dialog. The constructor finds the title, the message
 * and both buttons once, the chained setters fill them, and show and dismiss pass straight through
 * to the Dialog.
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
 * Confirmation dialog for a delete: a title, a message and two buttons. Each button hands the
 * dialog to its listener, which decides whether to close it.
 */
public class Delete_StyleDialog {

    /**
     * Receives the wrapper so the listener can call dismiss itself; a click does not close the
     * dialog otherwise.
     */
    public interface OnButtonClickListener {
        void onClick(Delete_StyleDialog dialog);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;

    public Delete_StyleDialog(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.simple_style_dialog, null);
        dialog.setContentView(view);
        // A transparent window background lets the layout's own background show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) view.findViewById(R.id.style_dialog_title);
        messageView = (TextView) view.findViewById(R.id.style_dialog_message);
        leftButton = (Button) view.findViewById(R.id.style_dialog_left_btn);
        rightButton = (Button) view.findViewById(R.id.style_dialog_right_btn);
    }

    /**
     * Each setter returns this so that calls can be chained before show.
     */
    public Delete_StyleDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public Delete_StyleDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public Delete_StyleDialog setLeftButton(String text, OnButtonClickListener listener) {
        bind(leftButton, text, listener);
        return this;
    }

    public Delete_StyleDialog setRightButton(String text, OnButtonClickListener listener) {
        bind(rightButton, text, listener);
        return this;
    }

    /**
     * A button never bound keeps the layout's text and has no click listener.
     */
    private void bind(Button button, String text, final OnButtonClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(Delete_StyleDialog.this);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
