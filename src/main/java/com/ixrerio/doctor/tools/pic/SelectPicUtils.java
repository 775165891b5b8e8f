/*
 * Launches the camera or the gallery picker for a result; the camera target path is kept in a
 * package-level static field that PicUtils returns for REQUEST_CAMERA.
 */
package com.ixrerio.doctor.tools.pic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选图，结果在 onActivityResult 中用 PicUtils.getPicPathFormIntent 取路径
 */
public class SelectPicUtils {
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_GALLERY = 1;
    //最近一次拍照的保存路径
    static String cameraPath;

    public static void clickCamera(Activity activity) {
        File file = new File(FileUtils.getCameraDir(), System.currentTimeMillis() + ".jpg");
        // Stored before launching, because the camera app writes to this file and the result
        // intent is not used to find it.
        cameraPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // The result comes back to the activity's onActivityResult with REQUEST_CAMERA, which
        // PicUtils checks first.
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void clickGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }
}
