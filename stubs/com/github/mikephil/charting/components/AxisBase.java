/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * What an axis of the chart draws: grid lines, axis line and labels.
 */
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase
{
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int textColor = 0xFF000000;
    private int labelCount = 6;
    private float[] gridDash;
    private IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled)
    {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled)
    {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled)
    {
        drawLabels = enabled;
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }

    /** Lengths in dp */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase)
    {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** The chart draws count labels, evenly spread from the lowest to the highest value, whether forced or not. */
    public void setLabelCount(int count, boolean force)
    {
        // The force flag is ignored and count is kept as given, whereas the library clamps it to
        // 2..25 and spreads labels over the full range only when forced.
        labelCount = count;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter)
    {
        this.valueFormatter = valueFormatter;
    }

    public boolean isDrawGridLines()
    {
        return drawGridLines;
    }

    public boolean isDrawAxisLine()
    {
        return drawAxisLine;
    }

    public boolean isDrawLabels()
    {
        return drawLabels;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public int getLabelCount()
    {
        return labelCount;
    }

    /** The dash of the grid lines at the given density, or null for solid lines. */
    public DashPathEffect getGridDashEffect(float density)
    {
        return gridDash == null ? null : new DashPathEffect(new float[]{gridDash[0] * density, gridDash[1] * density}, gridDash[2]);
    }

    /** The label's text: the formatter's, or the value itself. */
    public String getFormattedLabel(float value)
    {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(Math.round(value * 10) / 10f);
    }
}
