// Stand-in for Tencent IM SDK V2TIMSoundElem: the local path before sending; after upload, the sound held by IMCloud.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    final String path;
    final int duration;
    String uuid;
    int dataSize;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() { return path; }

    public String getUUID() { return uuid; }

    public int getDataSize() { return dataSize; }

    /** Seconds. */
    public int getDuration() { return duration; }

    /** Copies the stored sound to {@code path}. */
    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        IMCloud.get().download(uuid, path, callback);
    }
}
