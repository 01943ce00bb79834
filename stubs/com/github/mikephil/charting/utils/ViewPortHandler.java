/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * The area of the chart that the data is drawn in.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler
{
    /**
     * Stays empty here; in the library the chart sizes it.
     */
    private final RectF contentRect = new RectF();

    public RectF getContentRect()
    {
        return contentRect;
    }
}
