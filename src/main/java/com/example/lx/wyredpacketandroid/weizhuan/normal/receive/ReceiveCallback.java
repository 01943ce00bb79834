/*
 * One-method callback that IBroadcastRecvHandler calls with each broadcast's context and intent.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.receive;

import android.content.Context;
import android.content.Intent;

public interface ReceiveCallback {

    void handleReceive(Context context, Intent intent);

}
