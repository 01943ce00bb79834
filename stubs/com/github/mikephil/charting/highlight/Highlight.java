/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * The values of the entry a touch picked.
 */
package com.github.mikephil.charting.highlight;

public class Highlight
{
    private final float x;
    private final float y;

    public Highlight(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }
}
