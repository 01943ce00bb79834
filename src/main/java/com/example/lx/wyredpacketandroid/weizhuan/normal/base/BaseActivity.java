/*
 * Stores the context and saved state before the parent's onCreate runs the layout, view and data
 * steps. initData is then the point where the two extension hooks run. prepare checks the
 * permissions the parent lists and routes either immediate success or the parent's permission
 * callbacks into onPrepared and onPrepareFailed.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 地图页和开屏页的基类，在 base.BaseActivity 上增加：
 * 1.context
 * 2.onCreateExtra / initShareConfig 两个初始化扩展（在 initViews 之后、子类 initData 之前执行）
 * 3.prepare：申请父类列出的权限（请求码 200），结果回调 onPrepared / onPrepareFailed
 * 4.initStatusBar
 */
public abstract class BaseActivity extends com.example.lx.wyredpacketandroid.base.BaseActivity {
    protected Context context;

    private Bundle savedState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        // Stored before super.onCreate because the parent calls initData from inside it; otherwise
        // onCreateExtra would receive null.
        savedState = savedInstanceState;
        // 父类依次执行 setContentView(getLayoutId())、initViews()、initData()
        super.onCreate(savedInstanceState);
    }

    /**
     * 子类重写时先调用 super.initData()，这样 onCreateExtra 和 initShareConfig 在视图查找之后、子类数据之前执行
     */
    @Override
    public void initData() {
        onCreateExtra(savedState);
        initShareConfig();
    }

    protected void onCreateExtra(Bundle savedInstanceState) {
    }

    public void initShareConfig() {
    }

    public void initStatusBar() {
        // statusBar comes from the parent and may be null, in which case nothing happens.
        if (statusBar != null) {
            statusBar.init();
        }
    }

    /**
     * 权限都已授予时直接 onPrepared，否则申请权限，结果由父类 onRequestPermissionsResult 转到
     * onPermissionGranted / onPermissionDenied
     */
    public void prepare() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // A single missing permission is enough to request the whole list and return
                // without calling either hook.
                ActivityCompat.requestPermissions(this, permissions, 200);
                return;
            }
        }
        // Reached when every permission is granted, including when the list is empty; onPrepared
        // then runs synchronously inside prepare.
        permissionGranted = true;
        onPrepared();
    }

    @Override
    public void onPermissionGranted() {
        onPrepared();
    }

    @Override
    public void onPermissionDenied() {
        onPrepareFailed();
    }

    public void onPrepared() {
    }

    public void onPrepareFailed() {
    }
}
