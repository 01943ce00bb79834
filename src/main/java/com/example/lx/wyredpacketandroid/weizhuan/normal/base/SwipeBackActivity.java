/*
 * Activity base that sets context before the parent's onCreate runs and supplies defaults for the
 * parent's finish, retry and status methods.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * BaseToolbarActivity 的父类：在 SuperBaseActivity 上增加 context 和布局、视图、数据的钩子。
 * 调用顺序由子类 BaseToolbarActivity.onCreate 决定（getLayoutId → initViews → initData）。
 */
public abstract class SwipeBackActivity extends SuperBaseActivity {

    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so context is ready for anything the parent's onCreate calls.
        context = this;
        super.onCreate(savedInstanceState);
    }

    /** 内容布局id，返回0时使用 createContentView() */
    public abstract int getLayoutId();

    public abstract void initViews();

    /** 默认只展示启动 Intent 带来的数据 */
    public void initData() {
        // showIntentData is an empty hook, so by default initData does nothing visible.
        showIntentData();
    }

    public void showIntentData() {
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onRetry() {
    }

    @Override
    public int getStatus() {
        // Always 0 unless a subclass overrides it.
        return 0;
    }
}
