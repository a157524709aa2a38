// Stand-in for the Aliyun player SDK's downloader (not served here): where downloads go and how many run at once.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {
    private String secretImagePath;
    private String downloadDir;
    private int maxNums = 1;

    public void setSecretImagePath(String path) { secretImagePath = path; }
    public void setDownloadDir(String dir) { downloadDir = dir; }
    public void setMaxNums(int maxNums) { this.maxNums = maxNums; }
}
