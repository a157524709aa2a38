// Stand-in for the Aliyun player view's network watcher (not served here): while watching, it
// tells its listener when the connection moves from Wi-Fi to mobile data, back, or is lost.
package com.aliyun.vodplayerview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {
    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    private final Context context;
    private NetChangeListener listener;
    private int lastType = -2;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            int type = info != null && info.isConnected() ? info.getType() : -1;
            if (listener != null && type != lastType) {
                if (type == -1) listener.onNetDisconnected();
                else if (type == ConnectivityManager.TYPE_MOBILE && lastType == ConnectivityManager.TYPE_WIFI) listener.onWifiTo4G();
                else if (type == ConnectivityManager.TYPE_WIFI && lastType == ConnectivityManager.TYPE_MOBILE) listener.on4GToWifi();
            }
            lastType = type;
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        watching = true;
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
