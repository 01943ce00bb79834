/*
 * A concrete WeakRefHandler whose onMessage does nothing, so messages take effect only through the
 * Handler.Callback given to the constructor.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.handler;

import android.os.Handler;
import android.os.Message;

public class DefaultWeakHandler<T> extends WeakRefHandler<T> {

    public DefaultWeakHandler(T host, Callback callback) {
        super(host, callback);
    }

    @Override
    public void onMessage(T host, Message msg) {

    }
}
