/*
 * Stand-in for the maker's weizhuan.lib.refresh.pullui library (not served), a pull-to-refresh layout.
 * b is the obfuscated PtrHandler.
 */
package weizhuan.lib.refresh.pullui;

import android.view.View;

public interface b
{
    /** checkCanDoRefresh: whether a pull down may start a refresh now */
    boolean a(PtrFrameLayout frame, View content, View header);

    /** onRefreshBegin */
    void a(PtrFrameLayout frame);
}
