/*
 * Picks a random point within a given distance of a centre on a spherical Earth and returns it as
 * a LatLonMath in degrees, rounded to eight decimals.
 */
package com.example.lx.wyredpacketandroid.utils;

import java.util.Random;

public class GeoUtil {
    public static LatLonMath randomNearby(LatLonMath center, double radius/* 半径单位米 */) {
        // A radius of zero or less falls back to 50 metres. 50 m is 0.05 km, about 7.85e-6 radians
        // of arc.
        if (radius <= 0) {
            radius = 50;
        }
        double radiusKm = radius / 1000;
        final LatLonMath point = new LatLonMath();
        double earthRadius = 6372.796924;// 地球半径（千米）

        double centerLat = toRadians(center.getLatitude());
        double centerLon = toRadians(center.getLongitude());

        double radiusRad = radiusKm / earthRadius;

        // cosSinMinRad is cos(radiusRad) - 1, a small negative number, so cosSinMinRad * u + 1
        // runs from cos(radiusRad) to 1. Taking acos of it makes the cosine of the angular
        // distance uniform, which spreads points evenly over the circle's area rather than
        // bunching them at the centre.
        double cosSinMinRad = Math.cos(radiusRad) - 1;
        double sinCenterLat = Math.sin(centerLat);
        double cosCenterLat = Math.cos(centerLat);

        // 随机角距离与随机方位角
        double randomX = Math.acos(cosSinMinRad * new Random().nextDouble() + 1);
        double randomY = 6.2831853071796 * new Random().nextDouble();
        // Destination-point formula on a sphere: the latitude and longitude reached by travelling
        // angular distance randomX from the centre along bearing randomY.
        double sinLat = Math.cos(randomX) * sinCenterLat + Math.sin(randomX) * cosCenterLat * Math.cos(randomY);
        double lat = Math.asin(sinLat);
        double lon = centerLon * 1 + Math.atan2(Math.sin(randomY) * Math.sin(randomX) * cosCenterLat, Math.cos(randomX) - sinCenterLat * Math.sin(lat));
        // Wraps a longitude pushed past plus or minus pi back into range by one full turn.
        lon = normalizeRadians(lon);
        lat = toDegrees(lat);
        lon = toDegrees(lon);
        point.setLatitude(roundTo8Decimals(lat));
        point.setLongitude(roundTo8Decimals(lon));
        return point;
    }

    static double normalizeRadians(double radians) {
        if (radians > 3.1415926535898) {
            radians -= 6.2831853071796;
        } else if (radians < -3.1415926535898) {
            radians += 6.2831853071796;
        }
        return radians;
    }

    static double toRadians(double degrees) {
        return (degrees * 3.1415926535898) / 180;
    }

    static double toDegrees(double radians) {
        return (radians * 180) / Math.PI;
    }

    /**
     * 截取小数位
     */
    static double roundTo8Decimals(double latLon) {
        // Example: 39.123456789 becomes 39.12345679.
        double powerOfTen = 100000000;
        return Math.round(latLon * powerOfTen) / powerOfTen;
    }
}
