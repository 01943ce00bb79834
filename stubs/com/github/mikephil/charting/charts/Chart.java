/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * The base of the chart views.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class Chart extends View
{
    public Chart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
