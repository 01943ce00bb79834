/*
 * Mutable latitude and longitude pair in degrees with plain accessors; both read 0.0 until set.
 */
package com.example.lx.wyredpacketandroid.utils;

/**
 * 经纬度点（度），GeoUtil 的输入和输出
 */
public class LatLonMath
{
    private double latitude;
    private double longitude;

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
