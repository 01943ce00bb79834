/*
 * Lifecycle callbacks: start, success with a string result, cancel, error, stop.
 */
package com.example.lx.wyredpacketandroid.weizhuan.callback;

public interface StatusCallback {
    void onStart();

    void onSuccess(String res);

    void onCancel();

    void onError(String error);

    void onStop();
}
