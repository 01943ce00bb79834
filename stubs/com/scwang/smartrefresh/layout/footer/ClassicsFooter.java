/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not serve.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter
{
    public ClassicsFooter(Context context)
    {
        super(context);
    }

    /** setDrawableSize, in dp */
    public ClassicsFooter a(float size)
    {
        return this;
    }
}
