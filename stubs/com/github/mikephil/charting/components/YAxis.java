/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * A vertical axis, at the left or the right of the data.
 */
package com.github.mikephil.charting.components;

/**
 * Empty, unlike the library's YAxis.
 */
public class YAxis extends AxisBase
{
}
