/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * components.d is the obfuscated IMarker: the view a chart draws over the entry a touch picked.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

public interface d
{
    /** refreshContent: called when the entry is picked */
    void a(Entry e, com.github.mikephil.charting.c.d highlight);

    /** draw, with the entry's place on the chart */
    void a(Canvas canvas, float posX, float posY);
}
