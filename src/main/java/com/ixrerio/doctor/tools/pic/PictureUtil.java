/*
 * Turns a local image upright from its EXIF angle; file: URLs are reduced to their path first,
 * while other URLs cannot be read as files and so get angle 0.
 */
package com.ixrerio.doctor.tools.pic;

import android.graphics.Bitmap;
import android.net.Uri;

public class PictureUtil {

    /**
     * 按本地图片 EXIF 中记录的角度把图片转正；网络图片原样返回
     */
    public static Bitmap rota(String url, Bitmap bitmap) {
        String path = url != null && url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        return ImageUtils.rotateBitmap(bitmap, ImageUtils.readPictureDegree(path));
    }
}
