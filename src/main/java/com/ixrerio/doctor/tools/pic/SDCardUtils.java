/*
 * Checks whether external storage is mounted for reading and writing, and gives the absolute path
 * of its root directory.
 */
package com.ixrerio.doctor.tools.pic;

import android.os.Environment;

public class SDCardUtils {

    /**
     * SD 卡是否已挂载可用
     */
    public static boolean sdCardCanUse() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
