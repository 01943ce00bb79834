/*
 * Detects Home key presses by registering a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and checking
 * the intent's "reason" extra. The constructor builds the filter and setListener creates the
 * receiver, so register() and unregister() do nothing until a listener is set. The registered flag
 * records whether the receiver is currently registered.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 接收是否home 键监听的BroadcastReceiver
 */
public class HomeKeyWatcher {

    /** 上下文对象 */
    private Context context;
    /** 接收器是否处于注册状态 */
    public boolean registered;
    /** 过滤器 */
    private IntentFilter intentFilter;
    /** 广播接收器 */
    private HomeKeyReceiver receiver;
    /** 回调的监听 */
    private HomeKeyListener listener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // The receiver is created only here, so setListener must be called before register().
        receiver = new HomeKeyReceiver();
    }

    public void register() {
        if (context != null && receiver != null) {
            context.registerReceiver(receiver, intentFilter);
            registered = true;
        }
    }

    public void unregister() {
        if (context != null && receiver != null) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, so registered is cleared only after the call returns.
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a reason of "homekey" reaches the listener. "recentapps", any other value, a
            // null reason or a null listener all do nothing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                final String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (listener != null) {
                        if (reason.equals(homeKeyValue)) {
                            listener.onHomeKeyPressed();
                        } else if (reason.equals(recentAppsValue)) {
                            //最近任务键，不做处理
                        }
                    }
                }
            }
        }
    }

    public interface HomeKeyListener {
        /** HomeKey 被监听到的回调事件  */
        void onHomeKeyPressed();
    }
}
