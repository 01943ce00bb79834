/*
 * Callback contract with finish and retry actions plus an integer status.
 */
package com.example.lx.wyredpacketandroid.weizhuan.callback;

public interface ActionListener {

    void onFinish();

    void onRetry();

    int getStatus();
}
