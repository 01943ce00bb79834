/*
 * Keeps a reference to the activity hosting the page; the class declares no methods of its own.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.app.Activity;

/**
 * DoWebViewActivity 注入网页的 JS 对象（window.mobile），持有所在的 Activity
 */
public class WebJsBridge
{
    private final Activity activity;

    public WebJsBridge(Activity activity)
    {
        this.activity = activity;
    }
}
