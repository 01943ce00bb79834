/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service this machine can't reach.
 * A reverse geocoding request: the point, with the search radius and coordinate system the real service takes.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery
{
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType)
    {
        // The radius and latLonType are dropped here, while the real query keeps both.
        this.point = point;
    }

    public LatLonPoint getPoint()
    {
        return point;
    }
}
