/*
 * Callback Banner invokes when a page is tapped, passing that page's zero-based index.
 */
package com.example.lx.wyredpacketandroid.utils.customview.banner.listener;

/**
 * Banner 图片点击
 */
public interface OnBannerListener
{
    void OnBannerClick(int position);
}
