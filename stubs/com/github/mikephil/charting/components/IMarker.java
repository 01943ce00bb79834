/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * The view a chart draws over the entry a touch picked.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker
{
    /** Called when the entry is picked */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker, given the entry's place on the chart */
    void draw(Canvas canvas, float posX, float posY);
}
