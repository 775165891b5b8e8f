/*
 * Draws a view's current look into a new ARGB bitmap of the same size; the view must be laid out,
 * since a zero width or height makes createBitmap throw.
 */
package com.ixrerio.doctor.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {

    /**
     * 把控件当前的样子画成图片
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
