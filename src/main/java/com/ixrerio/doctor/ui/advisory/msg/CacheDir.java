/*
 * Supplies directories for chat data. Three named cache folders come from the xUtils FileUtil
 * cache directory: voice files, chat update times and message users. Two folders for images and
 * camera shots sit under the external storage root and are created when first requested.
 */
package com.ixrerio.doctor.ui.advisory.msg;

import com.ixrerio.doctor.tools.pic.SDCardUtils;

import java.io.File;

import org.xutils.common.util.FileUtil;

public class CacheDir {

    /**
     * What FileUtil.getCacheDir returns, and whether it creates the folder, depends on xUtils. The
     * shown code itself creates no directory here.
     */
    public static File getVoiceCacheDir() {
        return FileUtil.getCacheDir("codingtu_voice");
    }

    public static File getChatUpdateTimeCacheDir() {
        return FileUtil.getCacheDir("codingtu_chat_update_time");
    }

    public static File getMsgUserCacheDir() {

        return FileUtil.getCacheDir("codingtu_msg_user");
    }

    public static File getImageDir() {
        return getSDCardDir("/wisdom/image");
    }

    public static File getCameraDir() {
        return getSDCardDir("/DCIM/Camera");
    }

    /**
     * name is appended directly to the storage root path, so it must start with a slash. The
     * mkdirs result is ignored, so the returned File may not exist if creation fails.
     */
    protected static File getSDCardDir(String name) {
        File dir = new File(SDCardUtils.getSdCardAbsolutePath() + name);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
