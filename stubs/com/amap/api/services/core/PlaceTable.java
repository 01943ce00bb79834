/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service this machine can't reach.
 * The places the stand-in knows, in AMap (GCJ-02) coordinates, and the two searches the app makes over them.
 */
package com.amap.api.services.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class PlaceTable
{
    public static class Place
    {
        public final String poiId;
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String poiId, String name, String province, String city, String district, String address, double latitude, double longitude)
        {
            this.poiId = poiId;
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Province, city and district, e.g. "广东省广州市海珠区"; a municipality has no province, and a district
         * that its province governs directly has no city.
         */
        public String getFullDistrict()
        {
            return province + city + district;
        }
    }

    private static final Place[] PLACES = {
            new Place("P0001", "天安门", "", "北京市", "东城区", "东长安街", 39.908692, 116.397477),
            new Place("P0002", "北京西站", "", "北京市", "丰台区", "莲花池东路118号", 39.894914, 116.322056),
            new Place("P0003", "东方明珠广播电视塔", "", "上海市", "浦东新区", "世纪大道1号", 31.239689, 121.499755),
            new Place("P0004", "上海虹桥站", "", "上海市", "闵行区", "申贵路1500号", 31.194062, 121.320205),
            new Place("P0005", "广州塔", "广东省", "广州市", "海珠区", "阅江西路222号", 23.106414, 113.324553),
            new Place("P0006", "深圳北站", "广东省", "深圳市", "龙华区", "致远中路28号", 22.609725, 114.029113),
            new Place("P0007", "西湖风景名胜区", "浙江省", "杭州市", "西湖区", "龙井路1号", 30.242865, 120.148755),
            new Place("P0008", "杭州东站", "浙江省", "杭州市", "上城区", "天城路1号", 30.290826, 120.212599),
            new Place("P0009", "黄鹤楼", "湖北省", "武汉市", "武昌区", "蛇山西山坡特1号", 30.544580, 114.302530),
            new Place("P0010", "春熙路", "四川省", "成都市", "锦江区", "春熙路", 30.657400, 104.081000),
            new Place("P0011", "夫子庙", "江苏省", "南京市", "秦淮区", "贡院街152号", 32.020290, 118.788540),
            new Place("P0012", "西安钟楼", "陕西省", "西安市", "碑林区", "东大街与西大街交汇处", 34.261070, 108.942690),
            new Place("P0013", "神农顶", "湖北省", "", "神农架林区", "神农顶风景区", 31.439600, 110.283304),
    };

    /** The place closest to the point. */
    public static Place nearest(LatLonPoint point)
    {
        Place nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (Place place : PLACES)
        {
            Location.distanceBetween(point.getLatitude(), point.getLongitude(), place.latitude, place.longitude, distance);
            if (distance[0] < nearestDistance)
            {
                nearestDistance = distance[0];
                nearest = place;
            }
        }
        return nearest;
    }

    /**
     * The places whose district, address or name holds the keyword, or whose name or address the keyword holds
     * (so a full address finds its place); with a city given and the limit on, only those in that city.
     */
    public static List<Place> search(String keyword, String city, boolean cityLimit)
    {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES)
        {
            if (cityLimit && city != null && !city.isEmpty() && !place.city.startsWith(city))
            {
                continue;
            }
            String text = place.getFullDistrict() + place.address + place.name;
            if (text.contains(keyword) || keyword.contains(place.name) || keyword.contains(place.address))
            {
                found.add(place);
            }
        }
        return found;
    }
}
