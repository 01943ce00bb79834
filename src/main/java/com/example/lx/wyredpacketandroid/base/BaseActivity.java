/*
 * Serves as the common base for the app's activities: onCreate locks portrait orientation, records
 * the activity in BaseApp's static current-activity field and activity list, and registers it with
 * ActivityHolder. It then inflates getLayoutId() and calls initViews and initData, in that order.
 * Lifecycle callbacks report to Bugtags and MobclickAgent, then call the empty onStartExtra,
 * onResumeExtra and onStopExtra hooks. Broadcasts arrive through handleReceive and reach
 * onActionReceived. Permission results with request code 200 end in onPermissionGranted or
 * onPermissionDenied. onDestroy undoes the registrations and nulls the handler and activity
 * references.
 */
package com.example.lx.wyredpacketandroid.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import com.bugtags.library.Bugtags;
import com.example.lx.wyredpacketandroid.utils.StatusBarUtils;
import com.example.lx.wyredpacketandroid.weizhuan.normal.handler.DefaultWeakHandler;
import com.example.lx.wyredpacketandroid.weizhuan.normal.receive.IBroadcastRecvHandler;
import com.example.lx.wyredpacketandroid.weizhuan.normal.receive.ReceiveCallback;
import com.example.lx.wyredpacketandroid.weizhuan.util.ActivityHolder;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.Collections;

import weizhuan.lib.statusbar.StatusBarHelper;

/**
 * 所有Activity的基类
 * 1.增加生命周期扩展方法
 * 2.dispatchTouchEvent 调用了Bugtags.onDispatchTouchEvent
 * 3.锁竖屏
 * 4.AutoLayoutActivity
 */

public abstract class BaseActivity extends AutoLayoutActivity implements Handler.Callback, ReceiveCallback
{
    /**
     * Refers to this activity itself. It owns the handler and is the Context used to unregister
     * broadcastHandler, so onDestroy nulls it only after that step.
     */
    protected Activity activity;//非静态应用会在onDestroy清除防止内存泄露
    
    protected StatusBarHelper statusBar;
    
    /**
     * Holds the outcome of the last request with code 200. It becomes true only when
     * onRequestPermissionsResult sees every entry granted.
     */
    protected boolean permissionGranted = false;
    
    /**
     * Phone-state, storage and location permissions offered to subclasses for a runtime request.
     */
    protected String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    
    /**
     * Built in onCreate from this activity, which implements Handler.Callback. onDestroy empties
     * its queue and nulls it.
     */
    protected DefaultWeakHandler<Activity> handler;
    
    /**
     * Assigned by subclasses that listen for local broadcasts. When it is non-null, onDestroy
     * unregisters it.
     */
    protected IBroadcastRecvHandler broadcastHandler;
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁竖屏
        BaseApp.currentActivity = this;
        activity = this;
        // BaseApp.activities is created in BaseApp.onCreate, which the platform runs before any
        // activity is created, so this add never meets a null list.
        BaseApp.activities.add(activity);
        // The handler exists before setContentView and the init hooks, so subclasses can post to
        // it from initViews and initData.
        handler = new DefaultWeakHandler<>(activity, this);
        
        ActivityHolder.getInstance().register(this);
        statusBar = StatusBarHelper.with(this);
        
        // The content view is set before initViews so subclasses can look up views there. initData
        // runs only after initViews.
        setContentView(getLayoutId());
        initViews();
        initData();
        
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarTint(int resId, boolean showAlpha)
    {
        // On devices below Lollipop nothing is tinted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            StatusBarUtils.setStatusBarTint(this, resId, showAlpha);
        }
    }
    
    
    protected abstract int getLayoutId();
    
    protected void initViews()
    {
    }
    
    protected abstract void initData();
    
    protected void onResumeExtra()
    {
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        Bugtags.onResume(this);
        // Set again on each resume because another activity's onCreate overwrites it. Coming back
        // to this activity makes it current again.
        BaseApp.currentActivity = this;
        MobclickAgent.onResume(this);
        onResumeExtra();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        Bugtags.onDispatchTouchEvent(this, ev);
        
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        onStartExtra();
    }
    
    public void onActionReceived(Intent intent, String action)
    {
    
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        onStopExtra();
    }
    
    @Override
    public void handleReceive(Context context, Intent intent)
    {
        // A null intent is dropped. Otherwise the intent and its action go to onActionReceived,
        // which does nothing unless a subclass overrides it.
        if (intent != null)
        {
            onActionReceived(intent, intent.getAction());
        }
    }
    
    @Override
    protected void onDestroy()
    {
        
        ActivityHolder.getInstance().unregister(this);
        // Every entry goes: MainActivity adds itself a second time in getLayoutId.
        BaseApp.activities.removeAll(Collections.singleton(this));
        if (broadcastHandler != null)
        {
            // Uses the activity field as Context, so this must run before the field is nulled
            // below.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastHandler);
        }
        if (statusBar != null)
        {
            statusBar.destroy();
        }
        super.onDestroy();
        if (handler != null)
        {
            // Passing null removes every pending callback and message, so none of them runs after
            // the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        activity = null;
    }
    
    
    @Override
    public boolean handleMessage(Message msg)
    {
        // Returning true reports the message as handled. Subclasses override this method to act on
        // messages.
        return true;//Callback是否分发解析Message
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults)
    {
        // Only code 200 is handled here. Any other code goes straight to super.
        if (requestCode == 200)
        {
            WatchdogLog.logMessage("##########onRequestPermissionsResult#############");
            WatchdogLog.logMessage("grantResults:" + grantResults.toString());
            // An empty result array, as when the request is cancelled, sets the flag false and
            // calls neither onPermissionGranted nor onPermissionDenied.
            if (grantResults.length == 0)
            {
                //权限请求被取消
                permissionGranted = false;
                WatchdogLog.logMessage("Permission was NOT granted." + WatchdogLog.logCallerLocation());
            } else
            {
                //检查是否全部被授权
                for (int i = 0; i < grantResults.length; i++)
                {
                    permissionGranted = true;
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        permissionGranted = false;
                        break;
                    }
                }
                if (permissionGranted)
                {
                    onPermissionGranted();
                } else
                {
                    onPermissionDenied();
                }
            }
        }
        
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    protected void onStopExtra()
    {
    
    }
    
    protected void onStartExtra()
    {
    
    }
    
    public void onPermissionGranted()
    {
    
    }
    
    public void onPermissionDenied()
    {
    
    }
}
