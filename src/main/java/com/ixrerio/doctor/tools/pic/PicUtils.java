/*
 * Resolves the image path produced by a camera or gallery pick, copying non-file URIs into a local
 * file, and writes bitmaps to JPEG files.
 */
package com.ixrerio.doctor.tools.pic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PicUtils {

    /**
     * 取拍照或选图得到的图片路径。相册返回的内容地址先复制到图片目录
     */
    public static String getPicPathFormIntent(Context context, Intent data, int requestCode) {
        // For camera results the intent is not read; the path stored by SelectPicUtils.clickCamera
        // is returned.
        if (requestCode == SelectPicUtils.REQUEST_CAMERA) {
            return SelectPicUtils.cameraPath;
        }
        Uri uri = data.getData();
        // A file URI already names a local path; anything else, such as a content URI, is copied
        // into the image directory under a timestamp name.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(FileUtils.getImageDir(), System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            IOUtil.copy(in, out);
            return file.getPath();
        } catch (Exception e) {
            // A failed copy returns null, so callers must check the result.
            return null;
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }

    /**
     * 把图片以 JPEG 保存为 dirPath/fileName
     */
    public static File saveBitmapFile(Context context, String dirPath, String fileName, Bitmap bitmap) throws Exception {
        File dir = new File(dirPath);
        // The result of mkdirs is ignored; if the directory cannot be made, the FileOutputStream
        // constructor throws instead.
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 keeps the most detail at the cost of file size; the finally block closes
            // the stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
