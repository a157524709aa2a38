/*
 * Renders a view into a PNG under target/. The two-argument save always uses the dialogs folder.
 * The three-argument save lays out a view that has no size yet, paints a gray background, and
 * draws the view over it.
 */
package com.fennonex.track.dswwebapp.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes what a view shows to target/FOLDER/NAME.png (dialogs/ by default), to look at (GraphicsMode NATIVE). */
public class Png {
    public static void save(View view, String name) throws IOException {
        save(view, "dialogs", name);
    }

    public static void save(View view, String folder, String name) throws IOException {
        // A zero width means the view was never laid out, so it is measured to at most 320×470 and
        // placed at its measured size; a view that already has a size is drawn as it is.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The gray fill shows through wherever the view is transparent, which makes its edges
        // visible in the image.
        canvas.drawColor(Color.GRAY);
        view.draw(canvas);
        File file = new File("target/" + folder + "/" + name + ".png");
        // Creates the folder path, for example target/dialogs, before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
