/*
 * Holds one WXShareListener, one WXAutoListener and one StatusCallback in a process-wide
 * singleton. Each setter replaces whatever was stored before, and the getters return null until a
 * setter runs or after clearListeners. clearListeners drops all three together, so callbacks left
 * from a finished flow are not handed to the next one.
 */
package com.example.lx.wyredpacketandroid.weizhuan.listener;

import com.example.lx.wyredpacketandroid.weizhuan.callback.StatusCallback;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXAutoListener;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;

/**
 * 微信分享、授权、拉起小程序的回调：由启动方存入，WXEntryActivity 取出
 */
public class ListenerRegistry
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ListenerRegistry instance = new ListenerRegistry();

    private WXShareListener shareListener;
    private WXAutoListener autoListener;
    private StatusCallback callback;

    public static ListenerRegistry getInstance()
    {
        return instance;
    }

    public WXShareListener getShareListener()
    {
        return shareListener;
    }

    public void setShareListener(WXShareListener shareListener)
    {
        this.shareListener = shareListener;
    }

    public WXAutoListener getAutoListener()
    {
        return autoListener;
    }

    public void setAutoListener(WXAutoListener autoListener)
    {
        this.autoListener = autoListener;
    }

    public StatusCallback getCallback()
    {
        return callback;
    }

    public void setCallback(StatusCallback callback)
    {
        this.callback = callback;
    }

    public void clearListeners()
    {
        shareListener = null;
        autoListener = null;
        callback = null;
    }
}
