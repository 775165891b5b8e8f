/*
 * Saves a bitmap as a timestamp-named JPEG in the camera directory through PicUtils, then asks the
 * media scanner to index it.
 */
package com.ixrerio.doctor.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixrerio.doctor.tools.pic.FileUtils;
import com.ixrerio.doctor.tools.pic.PicUtils;

import java.io.File;

/**
 * 把图片保存到相册
 */
public class SavePhoto {
    private final Activity activity;

    public SavePhoto(Activity activity) {
        this.activity = activity;
    }

    /**
     * Exceptions from creating or writing the file reach the caller, and in that case no broadcast
     * is sent.
     */
    public void saveBitmap(Bitmap bitmap) throws Exception {
        File file = PicUtils.saveBitmapFile(activity, FileUtils.getCameraDir().getPath(), System.currentTimeMillis() + ".jpg", bitmap);
        // 通知媒体库扫描新图片，相册中才能看到
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
