// Stand-in for Tencent IM SDK V2TIMImageElem: the local path before sending; after upload, origin/thumb/large images held by IMCloud.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    final String path;
    final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) { this.path = path; }

    public String getPath() { return path; }

    public List<V2TIMImage> getImageList() { return imageList; }

    public static class V2TIMImage {
        public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
        public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
        public static final int V2TIM_IMAGE_TYPE_LARGE = 2;
        private final int type, size;
        private final String uuid;

        V2TIMImage(int type, String uuid, int size) {
            this.type = type;
            this.uuid = uuid;
            this.size = size;
        }

        public int getType() { return type; }

        public String getUUID() { return uuid; }

        public int getSize() { return size; }

        /** Copies the stored image to {@code path}. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            IMCloud.get().download(uuid, path, callback);
        }
    }
}
