/*
 * Stand-in for the maker's weizhuan.lib.refresh.pullui library (not served), a pull-to-refresh layout.
 * The usual pull check of a handler.
 */
package weizhuan.lib.refresh.pullui;

import android.view.View;

public class PtrDefaultHandler
{
    /** Whether the content is at its top, so that a pull down may start a refresh. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header)
    {
        return !content.canScrollVertically(-1);
    }
}
