/*
 * Holds the view and model references that subclass constructors assign.
 */
package com.example.lx.wyredpacketandroid.base;

/**
 * 获取Model或view对象
 */

public class BasePresenter<V extends BaseView, M extends BaseModel>
{
    protected V view;
    protected M model;
}
