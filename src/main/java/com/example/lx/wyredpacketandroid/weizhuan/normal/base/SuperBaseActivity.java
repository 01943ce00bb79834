/*
 * Root activity base that sets up shared helpers in onCreate. It stores a self-reference, creates
 * a weak handler with this activity as its callback, registers the activity with ActivityHolder,
 * creates the StatusBarHelper, and starts a HomeKeyWatcher that sets homeKeyPressed. The watcher
 * is registered in onCreate and onRestart and unregistered in onStop. onDestroy releases the
 * broadcast receiver, status bar helper, watcher and pending handler messages, then nulls the
 * references. Every lifecycle step is logged through logLifecycle.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.lx.wyredpacketandroid.weizhuan.callback.ActionListener;
import com.example.lx.wyredpacketandroid.weizhuan.normal.handler.DefaultWeakHandler;
import com.example.lx.wyredpacketandroid.weizhuan.normal.receive.IBroadcastRecvHandler;
import com.example.lx.wyredpacketandroid.weizhuan.normal.receive.ReceiveCallback;
import com.example.lx.wyredpacketandroid.weizhuan.util.ActivityHolder;

import weizhuan.lib.statusbar.StatusBarHelper;

public abstract class SuperBaseActivity extends AppCompatActivity implements Handler.Callback, View.OnClickListener, ActionListener, HomeKeyWatcher.HomeKeyListener,ReceiveCallback {

    /** 当前activity */
    protected Activity activity;

    protected DefaultWeakHandler<Activity> weakHandler; //默认的弱引用Handler

    protected IBroadcastRecvHandler broadcastHandler; //广播的处理类

    private InputMethodManager inputMethodManager;

    protected StatusBarHelper statusBarHelper;//状态栏显示辅助类

    protected String className = getClass().getSimpleName();

    private HomeKeyWatcher homeKeyWatcher;
    private boolean homeKeyPressed;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Messages sent to this handler reach handleMessage below, because the activity is passed
        // as the Handler.Callback.
        weakHandler = new DefaultWeakHandler<>(activity, this);
        ActivityHolder.getInstance().register(this);
        //设置最基本的外观
        statusBarHelper = StatusBarHelper.with(this);
        logLifecycle("onCreate");
        // The field starts null for each new instance, so this branch runs on the first onCreate.
        if (homeKeyWatcher==null) {
            homeKeyWatcher = new HomeKeyWatcher(this);
            homeKeyWatcher.setListener(this);
            homeKeyPressed = false;
            if (!homeKeyWatcher.isRegistered())
                homeKeyWatcher.register();
        }

    }

    @Override
    public void onHomeKeyPressed() {
        // The flag stays true until onRestart clears it.
        homeKeyPressed = true;
    }

    @Override
    public void onClick(View v) {

    }

    /** 广播接收方处理过程 */
    @Override
    public void handleReceive(Context context, Intent intent) {
        // Null intents are dropped; otherwise the intent and its action go to onSafeReceive, which
        // subclasses override.
        logLifecycle(className+":onReceive=======================");
        if (intent != null) {
            String action = intent.getAction();
            onSafeReceive(intent, action);
        }
    }

    /** 广播的handle拦截 */
    public void onSafeReceive(Intent intent, String action) {
        logLifecycle(className+":onSafeReceive=====广播==================");
    }

    /**HANDLE 消息 */
    @Override
    public boolean handleMessage(Message msg) {
        System.out.println(className+"<消息========拦截========");
        // Returning true tells Handler the message is consumed, so WeakRefHandler.handleMessage,
        // with its host and finishing checks, is never reached for these messages.
        return true;
    }

    /** 初始化数据 */
    protected void initData(Bundle savedInstanceState) {
        //初始化这个类的数据
    }

    /** 创建一个完整的视图 */
    public View createContentView() {
        //创建一个空的View以供使用
        return new View(this);
    }

    @Override
    protected void onRestart() {
        // Re-registering pairs with the unregister in onStop, and clearing the flag means it
        // reflects only presses since the activity came back.
        homeKeyWatcher.register();
        homeKeyPressed = false;
        super.onRestart();
        logLifecycle("onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logLifecycle("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLifecycle("onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The watcher is unregistered on every stop, so it listens only between a create or
        // restart and the next stop.
        homeKeyWatcher.unregister();
        logLifecycle("onStop");
    }

    @Override
    protected void onPause() {
        logLifecycle("onPause");
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logLifecycle("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logLifecycle("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        logLifecycle("onDestroy");
        ActivityHolder.getInstance().unregister(this);
        // This runs before activity is set to null, because it needs activity as the Context.
        if (broadcastHandler != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastHandler);
        inputMethodManager = null;
        if (statusBarHelper != null)
            statusBarHelper.destroy();
        super.onDestroy();
        // This check covers the case where onStop has not already unregistered the watcher.
        if (homeKeyWatcher!=null&&homeKeyWatcher.isRegistered()){
            homeKeyWatcher.unregister();
        }

        if (weakHandler!=null)
            weakHandler.removeCallbacksAndMessages(null);
        weakHandler = null;
        activity = null;
    }



    /** 日志跟踪 */
    protected void logLifecycle(String method) {
        // For example, className "MainActivity" and method "onStart" log
        // "######Activity:MainActivity #####Method:onStart" with an empty tag.
        Log.i("", String.format("######Activity:%s #####Method:%s", className, method));
    }
}
