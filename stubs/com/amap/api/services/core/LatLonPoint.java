/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service this machine can't reach.
 * A point in AMap (GCJ-02) coordinates.
 */
package com.amap.api.services.core;

public class LatLonPoint
{
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
