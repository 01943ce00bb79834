/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not serve.
 * b.d is the obfuscated OnRefreshListener.
 */
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.i;

public interface d
{
    /** onRefresh */
    void b(i refreshLayout);
}
