// Replacement of the CBAlignTextView library (not served): a TextView whose lines, but the last of
// each paragraph, are stretched to the full width.
package me.codeboy.android.aligntextview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class CBAlignTextView extends TextView {

    public CBAlignTextView(Context context) {
        super(context);
    }

    public CBAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() < 2) {
            super.onDraw(canvas);
            return;
        }
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        CharSequence text = getText();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int line = 0; line < layout.getLineCount(); line++) {
            int start = layout.getLineStart(line);
            int end = layout.getLineEnd(line);
            String content = text.subSequence(start, end).toString();
            float y = getPaddingTop() + layout.getLineBaseline(line);
            boolean last = line == layout.getLineCount() - 1 || content.endsWith("\n");
            String trimmed = content.replace("\n", "");
            if (last || trimmed.length() < 2) {
                canvas.drawText(trimmed, getPaddingLeft(), y, getPaint());
                continue;
            }
            float gap = (width - getPaint().measureText(trimmed)) / (trimmed.length() - 1);
            float x = getPaddingLeft();
            for (int i = 0; i < trimmed.length(); i++) {
                String c = String.valueOf(trimmed.charAt(i));
                canvas.drawText(c, x, y, getPaint());
                x += getPaint().measureText(c) + gap;
            }
        }
    }
}
