// Stand-in for the com.dryork.version library's DownInfo (not served): a download's save path.
package com.dryork.version.download.httpdownload;

public class DownInfo {
    private String savePath;

    public DownInfo() {
    }

    public DownInfo(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
