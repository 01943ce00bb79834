/*
 * Gives fragments a shared lifecycle. onAttach keeps the host as an Activity, and onCreateView
 * runs initViews with the inflater, then initData, and returns whatever createView builds.
 * registerActions lazily creates one local broadcast receiver and filter, adds the given actions
 * and re-registers the receiver. Incoming intents flow through handleReceive to onReceiveAction,
 * and onDetach unregisters the receiver.
 */
package com.example.lx.wyredpacketandroid.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lx.wyredpacketandroid.weizhuan.normal.receive.IBroadcastRecvHandler;
import com.example.lx.wyredpacketandroid.weizhuan.normal.receive.ReceiveCallback;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;

/**
 * 所有fragment的基类
 */

public abstract class BaseFragment extends Fragment implements ReceiveCallback
{
    
    protected Activity activity;
    
    /**
     * Created together with receiver on the first registerActions call, and it keeps accumulating
     * actions across later calls.
     */
    protected IntentFilter intentFilter;
    
    protected IBroadcastRecvHandler receiver;
    
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an Activity.
        activity = (Activity) context;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        initViews(inflater);
        initData();
        return createView();
    }
    
    @Override
    public void onResume()
    {
        
        super.onResume();
        onResumeExtra();
    }
    
    @Override
    public void onDetach()
    {
        try
        {
            // Uses the application instance as Context. Any Throwable is printed and swallowed, so
            // super.onDetach always runs.
            if (receiver != null)
            {
                LocalBroadcastManager.getInstance(BaseApp.getInstance()).unregisterReceiver(receiver);
            }
        } catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        super.onDetach();
    }
    
    protected abstract void initViews(LayoutInflater inflater);
    
    protected abstract void initData();
    
    protected abstract View createView();
    
    protected abstract void onResumeExtra();
    
    
    public void registerActions(String... actions)
    {
        // If either field is missing, both are recreated, so actions held by an earlier filter are
        // not carried over.
        if (receiver == null || intentFilter == null)
        {
            receiver = new IBroadcastRecvHandler(this);
            intentFilter = new IntentFilter();
        }
        // A null varargs array adds nothing but still re-registers with the current filter. For
        // example, registerActions("A") then registerActions("B") leaves one registration
        // listening for both A and B.
        if (actions != null)
        {
            for (String action : actions)
            {
                intentFilter.addAction(action);
            }
        }
        // Registered once: an earlier registration is replaced, so each broadcast is handled once.
        LocalBroadcastManager.getInstance(BaseApp.getInstance()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(BaseApp.getInstance()).registerReceiver(receiver, intentFilter);
    }
    
    @Override
    public void handleReceive(Context context, Intent intent)
    {
        WatchdogLog.logKeyValue("TAG", "##onReceive##");
        if (intent != null)
        {
            onReceiveAction(context, intent, intent.getAction());
        }
    }
    
    protected void onReceiveAction(Context context, Intent intent, String action)
    {
        WatchdogLog.logKeyValue("TAG", "##receiv##");
    }
}
