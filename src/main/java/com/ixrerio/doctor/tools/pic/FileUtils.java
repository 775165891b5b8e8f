/*
 * Adds a voice directory accessor to the directory helpers inherited from CacheDir.
 */
package com.ixrerio.doctor.tools.pic;

import com.ixrerio.doctor.ui.advisory.msg.CacheDir;

import java.io.File;

/**
 * 图片、相机、语音的存放目录；图片与相机目录沿用 CacheDir
 */
public class FileUtils extends CacheDir {

    public static File getSoundDir() {
        return getVoiceCacheDir();
    }
}
