/*
 * Adapts BroadcastReceiver to ReceiveCallback by passing each received intent to the callback
 * given at construction. It receives nothing until it is registered for some action.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 广播接收器
 * */
public class IBroadcastRecvHandler extends BroadcastReceiver {


    ReceiveCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null callback, received broadcasts are ignored.
        if (callback != null) {
            callback.handleReceive(context, intent);
        }
    }

    public IBroadcastRecvHandler(ReceiveCallback callback) {
        this.callback = callback;
    }


}
