/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service this machine can't reach.
 * The address of a place of the stand-in's place table.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceTable;

public class RegeocodeAddress
{
    private final PlaceTable.Place place;

    RegeocodeAddress(PlaceTable.Place place)
    {
        this.place = place;
    }

    /** Province, city, district and street address, e.g. "广东省广州市海珠区阅江西路222号". */
    public String getFormatAddress()
    {
        return place.getFullDistrict() + place.address;
    }

    public String getCity()
    {
        return place.city;
    }
}
