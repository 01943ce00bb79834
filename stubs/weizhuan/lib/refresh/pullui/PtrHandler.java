/*
 * Stand-in for the maker's weizhuan.lib.refresh.pullui library (not served), a pull-to-refresh layout.
 * Decides whether a pull may start a refresh, and runs the refresh.
 */
package weizhuan.lib.refresh.pullui;

import android.view.View;

public interface PtrHandler
{
    /** Whether a pull down may start a refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The refresh has started; the handler ends it with refreshComplete(). */
    void onRefreshBegin(PtrFrameLayout frame);
}
