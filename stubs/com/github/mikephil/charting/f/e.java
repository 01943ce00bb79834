/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * f.e is the obfuscated MPPointF: a point, x in a and y in b.
 */
package com.github.mikephil.charting.f;

public class e
{
    public float a;
    public float b;

    public e()
    {
    }

    public e(float x, float y)
    {
        a = x;
        b = y;
    }
}
