/*
 * Sends an Intent carrying only an action string through LocalBroadcastManager, so it reaches only
 * receivers registered in this app's process for that action.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.receive;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/*
 * 本地广播
 * */
public class BroadcastSender {

    public static void sendLocalBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
