/*
 * Forwards system broadcasts to one ScreenListener: screen on, screen off, user unlock, and the
 * Home or Recent Apps key, which arrive as a close-system-dialogs broadcast with a reason extra.
 * The constructor builds one receiver and filter; register and unregister attach and detach them
 * on the given context and must be called as a pair. The listener can be set at any time, and
 * events that arrive while it is null are dropped.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenEventReceiver {
    private Context context = null;
    private IntentFilter intentFilter = null;
    private EventReceiver receiver = null;
    private ScreenListener listener = null;

    /**
     * Every broadcast it receives goes straight to handleEvent, so routing happens in one place.
     */
    class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvent(context, intent);
        }
    }

    public interface ScreenListener {
        /**
         * 按下Home按钮触发
         */
        public void onHomeKey();

        /**
         * 按下最近任务按钮触发
         */
        public void onRecentApps();

        /**
         * 屏幕亮屏触发
         */
        public void onScreenOn();

        /**
         * 屏幕黑屏触发
         */
        public void onScreenOff();
        
        /***
         * 屏幕已解锁触发
         */
        public void onUserPresent();
    }

    public ScreenEventReceiver(Context mContext) {
        context = mContext;
        receiver = new EventReceiver();
        intentFilter = new IntentFilter();
        // Home and Recent Apps presses come through this action; the "reason" extra tells them
        // apart.
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
    }

    /**
     * 设置监听
     */
    public void setListener(ScreenListener mListener) {
        listener = mListener;
    }

    /**
     * 注册广播
     */
    public void register() {
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public void unregister() {
        // Android throws IllegalArgumentException if the receiver is not registered on this
        // context, so this must follow register.
        context.unregisterReceiver(receiver);
    }
    private void handleEvent(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing reason, or one other than "homekey" or "recentapps", is ignored.
        if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            // 监听Home键
            String systemKey = intent.getStringExtra("reason");
            if (systemKey != null && listener != null) {
                if (systemKey.equals("homekey")) {
                    listener.onHomeKey();
                } else if (systemKey.equals("recentapps")) {
                    listener.onRecentApps();
                }
            }
        } else if (action.equals("android.intent.action.SCREEN_ON")) {
            if (listener != null) {
                listener.onScreenOn();
            }
        } else if (action.equals("android.intent.action.SCREEN_OFF")) {
            if (listener != null) {
                listener.onScreenOff();
            }
        } else if (action.equals("android.intent.action.USER_PRESENT")) {
            if (listener != null) {
                listener.onUserPresent();
            }
        }
    }
}
