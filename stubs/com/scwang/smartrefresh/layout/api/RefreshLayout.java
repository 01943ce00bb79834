/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not serve.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout
{
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);
}
