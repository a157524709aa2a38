// Stand-in for the Aliyun player SDK's downloader (not served here): one per process, keeping the config it is given.
package com.aliyun.vodplayer.downloader;

import android.content.Context;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    private AliyunDownloadConfig config;

    private AliyunDownloadManager() {}

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) instance = new AliyunDownloadManager();
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) { this.config = config; }
}
