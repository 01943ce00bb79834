/*
 * Serializable lifecycle callbacks for start, string success, error and cancel messages, and
 * onActStop.
 */
package com.example.lx.wyredpacketandroid.weizhuan.callback;

import java.io.Serializable;

public interface WXAutoListener extends Serializable {
    void onStart();

    void onSuccess(String result);

    void onError(String error);

    void onCancel(String msg);

    void onActStop();
}
