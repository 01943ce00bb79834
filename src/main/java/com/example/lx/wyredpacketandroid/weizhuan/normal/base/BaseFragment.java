/*
 * Builds the fragment's view from getLayoutId() or, when that returns 0, from createContentView(),
 * and stores it in the inherited rootView. It then calls initViews() once the view exists and
 * initData() after the host activity is created.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 普通的fragment,也可以使用提供的快捷包含继承方式来源于fragment
 */
public abstract class BaseFragment extends BaseSupportFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = this.getLayoutId();
        if (layoutId != 0) {
            // With a null parent, the inflater does not apply the layout_ attributes of the
            // layout's root element.
            rootView = inflater.inflate(layoutId, null);
        } else {
            rootView = this.createContentView();
        }
        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

}
