/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not serve.
 * b.b is the obfuscated OnLoadMoreListener.
 */
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.i;

public interface b
{
    /** onLoadMore */
    void a(i refreshLayout);
}
