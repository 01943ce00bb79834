/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not serve.
 * a.i is the library's obfuscated RefreshLayout: the type the refresh and load-more listeners receive.
 */
package com.scwang.smartrefresh.layout.a;

public interface i
{
}
