/*
 * A Handler that holds its host through a WeakReference and drops messages once the host has been
 * collected or, for an Activity, is finishing or destroyed. Otherwise it passes the host and the
 * message to the subclass's onMessage.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用Handler
 */
public abstract class WeakRefHandler<T> extends Handler {

    protected WeakReference<T> ref;

    public WeakRefHandler(T host, Handler.Callback callback) {
        super(callback);
        ref = new WeakReference<>(host);
    }

    @Override
    public void handleMessage(Message msg) {
        // The host is read once, so it cannot be collected between the null check and onMessage.
        T host = ref.get();
        if (host == null) {
            return;
        }
        if (host instanceof Activity) {
            // Activity.isDestroyed() is available only from API level 17.
            if (((Activity) host).isFinishing() || ((Activity) host).isDestroyed()) {
                return;
            }
        }
        onMessage(host, msg);
    }

    public abstract void onMessage(T host, Message msg);
}
