/*
 * Wraps the view_alertdialog layout in a Dialog with an optional title, message and up to two
 * buttons. The views exist only after create(), which hides them all, so every setter must come
 * after it. Setters fill in text and listeners and raise flags. show() turns the flags into
 * visibility through updateViews() and then opens the dialog. When neither title nor message is
 * set, the title view is still shown, with whatever text the layout gives it.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

public class AlertDialogBuilderCompat {
    private Context context;
    private Dialog dialog;
    private Display display;

    private ImageView dividerLine;
    private LinearLayout container;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton, negativeButton;

    /**
     * Set only by the setters and read only in updateViews(). create() leaves them unchanged, so
     * they survive a second create().
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    /**
     * The default display is stored for the 85%-of-width sizing in create().
     */
    public AlertDialogBuilderCompat(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Every view starts GONE from create(), so these branches only reveal views. Exactly one of
     * the four button branches applies for any pair of hasPositive/hasNegative values.
     */
    private void updateViews() {
        // 标题和消息都未设置时，仍显示标题栏
        if (!hasTitle && !hasMessage) {
            // Unlike setTitle, this leaves the title text untouched, so it shows the layout's own
            // text.
            titleView.setVisibility(View.VISIBLE);
        }
        // 设置标题
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        // 设置消息
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        // 如果positiveButton和negativeButton都为空时，默认显示一个"确定"按钮
        if (!hasPositive && !hasNegative) {
            // With no button set, a single "确定" button is shown that only dismisses the dialog.
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // 如果positiveButton和negativeButton都显示了，设置显示背景
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            // Two buttons use the right/left backgrounds and show the divider between them.
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            dividerLine.setVisibility(View.VISIBLE);
        }
        // 如果只显示positiveButton
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        // 如果只显示negativeButton
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * Writes into titleView, which is null until create() runs, so calling this earlier throws
     * NullPointerException.
     */
    public AlertDialogBuilderCompat setTitle(String title) {
        hasTitle = true;
        titleView.setText(title);
        return this;
    }

    public AlertDialogBuilderCompat setMessage(String msg) {
        hasMessage = true;
        messageView.setText(msg);
        return this;
    }

    /**
     * The wrapper calls the given listener, then dismisses. If the listener is null, the click
     * throws before dismiss().
     */
    public AlertDialogBuilderCompat setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same wrapping as the positive button. Calling it again replaces both the text and the
     * wrapper.
     */
    public AlertDialogBuilderCompat setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilderCompat create() {
        // Rebuilds all views and the Dialog on every call, discarding earlier texts and listeners.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        container = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dividerLine = (ImageView) view.findViewById(R.id.img_line);
        dividerLine.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        container.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Applies the flags to the views before the window is shown. Requires create() to have run.
     */
    public void show() {
        updateViews();
        dialog.show();
    }
}
