/*
 * Sets up process-wide state for the app: a static block registers default header and footer
 * factories for pull-to-refresh layouts, and onCreate publishes the instance, starts the media
 * player library, configures the download manager and then initialises the crash helper. Public
 * static string fields hold values shared across the process, and logDebug gates debug logging on
 * a single flag. getPackageInfo wraps the package manager so callers always get a non-null
 * PackageInfo.
 */
package com.fennonex.track.dswwebapp.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.fennonex.track.dswwebapp.R;

public class AppContext extends Application {

    static {
        //设置默认刷新头部风格
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //动态设置小箭头的颜色+主题色+背景色
                layout.setPrimaryColorsId(R.color.windows_bg, R.color.text_color);
                return new ClassicsHeader(context);
            }
        });
        //设置默认加载尾部风格
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //创建ClassicsFooter对象(固定尺寸)
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    /**
     * Checked on every logDebug call; setting it false silences all output from that method.
     */
    public static boolean debugEnabled = true;
    /**
     * Shared across the process; each starts as an empty string, so readers see an empty string
     * rather than null until something assigns it.
     */
    public static String vehicleNo = "";
    public static String ipExtend = "";
    public static String ipInternal = "";
    public static String deviceId = "";
    public static String pwd = "";

    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d("I-Web", msg);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null until onCreate runs; it is assigned before any other setup there.
     */
    public static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //初始化播放器
        AliVcMediaPlayer.init(getApplicationContext());


        //配置下载管理器
        AliyunDownloadConfig downloadConfig = new AliyunDownloadConfig();
        downloadConfig.setSecretImagePath(Environment
                .getExternalStorageDirectory()
                .getAbsolutePath() + "/aliyun/encryptedApp.dat");
        downloadConfig.setDownloadDir(Environment
                .getExternalStorageDirectory()
                .getAbsolutePath() + "/test_save/");
        downloadConfig.setMaxNums(2);
        // The config only takes effect once it is handed to the manager's shared instance; 2 is
        // passed as its max count.
        AliyunDownloadManager.getInstance(this).setDownloadConfig(downloadConfig);

        app.crash.CrashHelper.init(this);
    }

    @Override
    public void onTerminate() {
        logDebug("App onTerminate");
        super.onTerminate();
    }

    /**
     * get PackageInfo of this app, or an empty one if it cannot be found.
     */
    public PackageInfo getPackageInfo() {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        try {
            packageManager = getPackageManager();
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Failure is only logged; execution falls through to the null check below.
            e.printStackTrace(System.err);
        }
        // Covers the lookup failure so callers never get null, but the empty PackageInfo has
        // default fields such as a null versionName.
        if (packageInfo == null) {
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

}
