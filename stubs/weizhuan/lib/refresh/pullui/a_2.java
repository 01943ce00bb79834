/*
 * Stand-in for the maker's weizhuan.lib.refresh.pullui library (not served), a pull-to-refresh layout.
 * a_2 is the obfuscated PtrDefaultHandler.
 */
package weizhuan.lib.refresh.pullui;

import android.view.View;

public class a_2
{
    /** checkContentCanBePulledDown: the content is at its top */
    public static boolean b(PtrFrameLayout frame, View content, View header)
    {
        return !content.canScrollVertically(-1);
    }
}
