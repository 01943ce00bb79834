/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * The entries of one line and how the line is drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public class LineDataSet
{
    private final List<Entry> entries;
    private final String label;
    private boolean drawFilled;
    /**
     * The library defaults to 8 and rejects radii below 1, so the 0 that hides dots here is
     * ignored there.
     */
    private float circleRadius = 4;
    private int color = 0xFF8CEAFF;
    /**
     * The library defaults to 2.5 and caps widths at 10.
     */
    private float lineWidth = 1;
    private int fillColor = 0xFF8CEAFF;
    private Drawable fillDrawable;
    private IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label)
    {
        this.entries = entries;
        this.label = label;
    }

    /** Fills the area under the line */
    public void setDrawFilled(boolean drawFilled)
    {
        this.drawFilled = drawFilled;
    }

    /** In dp: a dot on each entry; 0 draws none */
    public void setCircleRadius(float circleRadius)
    {
        this.circleRadius = circleRadius;
    }

    /** The line's colour */
    public void setColor(int color)
    {
        this.color = color;
    }

    /** In dp */
    public void setLineWidth(float lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    public void setFillColor(int fillColor)
    {
        this.fillColor = fillColor;
        fillDrawable = null;
    }

    public void setFillDrawable(Drawable fillDrawable)
    {
        this.fillDrawable = fillDrawable;
    }

    public void setValueFormatter(IValueFormatter valueFormatter)
    {
        this.valueFormatter = valueFormatter;
    }

    public List<Entry> getEntries()
    {
        return entries;
    }

    public String getLabel()
    {
        return label;
    }

    public boolean isDrawFilled()
    {
        return drawFilled;
    }

    public float getCircleRadius()
    {
        return circleRadius;
    }

    public int getColor()
    {
        return color;
    }

    public float getLineWidth()
    {
        return lineWidth;
    }

    public int getFillColor()
    {
        return fillColor;
    }

    public Drawable getFillDrawable()
    {
        return fillDrawable;
    }

    public IValueFormatter getValueFormatter()
    {
        return valueFormatter;
    }
}
