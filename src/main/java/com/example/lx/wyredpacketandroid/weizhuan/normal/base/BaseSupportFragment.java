/*
 * Fragment base class that records its context on attach and looks up views in rootView through a
 * generic findViewById.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * BaseFragment 的父类：保存根视图和 context，声明布局、视图、数据的钩子，调用顺序由 BaseFragment 决定。
 */
public abstract class BaseSupportFragment extends Fragment {

    /** onCreateView 中填充出的根视图 */
    protected View rootView;

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context stays null until the fragment is attached, so createContentView cannot build its
        // view before onAttach.
        this.context = context;
    }

    /** 布局id，返回0时使用 createContentView() */
    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    /** 创建一个空的View以供使用 */
    public View createContentView() {
        return new View(context);
    }

    /** 在根视图中查找控件 */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked: the target type is inferred from the caller's assignment, and a
        // mismatch throws ClassCastException there; rootView must already be set.
        return (T) rootView.findViewById(id);
    }
}
