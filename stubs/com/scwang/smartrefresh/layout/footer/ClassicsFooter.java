/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not serve.
 * The classic footer is a line of text that tells the load-more state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter
{
    public ClassicsFooter(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        setText("上拉加载更多");
    }

    /** In dp: this footer shows text only and draws no arrow, so there is nothing to size. */
    public ClassicsFooter setDrawableSize(float size)
    {
        return this;
    }
}
