/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service this machine can't reach.
 * The app asks for no forward geocoding, so no result of it is ever made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult
{
    private GeocodeResult()
    {
    }
}
