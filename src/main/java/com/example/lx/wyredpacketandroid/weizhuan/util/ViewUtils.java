/*
 * Measures a view with no size limits to get its natural content height before any layout pass.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.view.View;

/**
 * View 尺寸
 */
public class ViewUtils
{
    /**
     * The height the view wants for its content, measured without bounds, so it is known before
     * the view is laid out.
     */
    public static int getViewHeight(View view)
    {
        // UNSPECIFIED lets the view take whatever its content needs; the next real layout pass
        // replaces this measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
