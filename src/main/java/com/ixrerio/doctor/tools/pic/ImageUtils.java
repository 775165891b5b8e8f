/*
 * Reads EXIF rotation, rotates and scales bitmaps, and makes an upright, downsampled JPEG copy of
 * an image in the app cache. getDegreeZeroThumbnail chains the others: it measures the file, picks
 * a power-of-two sample size, decodes, rotates by the EXIF angle and saves through PicUtils.
 */
package com.ixrerio.doctor.tools.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;

public class ImageUtils {
    //缩略图的最长边
    private static final int THUMBNAIL_SIZE = 1280;

    /**
     * 读取图片 EXIF 中的旋转角度，读不到时为 0
     */
    public static int readPictureDegree(String path) {
        try {
            // Mirrored or transposed orientations fall to the default branch and are reported as
            // 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable file or a null path also gives 0 instead of an error.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new bitmap and leaves the source as it is; for 90 or 270 degrees width and
        // height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 生成摆正方向、最长边不超过 THUMBNAIL_SIZE 的缩略图，返回其路径
     */
    public static String getDegreeZeroThumbnail(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without allocating pixels; if the file cannot be
        // decoded, outWidth and outHeight stay -1 and the loop below does not run.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles until the longest side fits: a 4000x3000 image gives 4000/2 = 2000, then 4000/4
        // = 1000, so inSampleSize ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = rotateBitmap(BitmapFactory.decodeFile(path, options), readPictureDegree(path));
        try {
            return PicUtils.saveBitmapFile(context, context.getCacheDir().getPath(), System.currentTimeMillis() + ".jpg", bitmap).getPath();
        } catch (Exception e) {
            // When saving fails the caller gets the original path back, which points to the
            // unrotated, full-size image.
            return path;
        }
    }
}
