/*
 * Stand-in for the TaSDK ad SDK (com.db.ta.sdk), an ad service this machine lacks.
 * What the splash ad view reports.
 */
package com.db.ta.sdk;

public interface TMShTmListener
{
    void onTimeOut();

    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();
}
