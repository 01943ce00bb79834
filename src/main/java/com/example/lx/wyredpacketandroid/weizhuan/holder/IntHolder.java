/*
 * List item whose view type is fixed at construction and is the only data it carries.
 */
package com.example.lx.wyredpacketandroid.weizhuan.holder;

import com.example.lx.wyredpacketandroid.weizhuan.config.ListItem;

/**
 * 只带一个类型值的列表项（演示信息流的条目/占位）
 */
public class IntHolder implements ListItem
{
    private final int type;

    public IntHolder(int type)
    {
        this.type = type;
    }

    @Override
    public int getItemType()
    {
        return type;
    }
}
