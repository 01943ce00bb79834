/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service this machine can't reach.
 * One input tip: a place of the stand-in's place table.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

public class Tip
{
    private final PlaceTable.Place place;

    Tip(PlaceTable.Place place)
    {
        this.place = place;
    }

    public String getPoiID()
    {
        return place.poiId;
    }

    public LatLonPoint getPoint()
    {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public String getName()
    {
        return place.name;
    }

    public String getAddress()
    {
        return place.address;
    }

    /** Province, city and district, e.g. "广东省广州市海珠区". */
    public String getDistrict()
    {
        return place.getFullDistrict();
    }
}
