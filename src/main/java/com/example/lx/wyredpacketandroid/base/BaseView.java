package com.example.lx.wyredpacketandroid.base;

/**
 * 在实现类中 根据需求添加方法
 * 弹框提示、获取控件对象等
 */

public interface BaseView
{
    /**
     * Presenters pass an empty string for empty or no-upgrade results, so implementations must
     * accept "".
     */
    void showMessage(String message);

}
