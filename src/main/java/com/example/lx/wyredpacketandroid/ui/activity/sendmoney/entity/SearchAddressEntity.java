/*
 * Mutable holder for one searched place when choosing where a red packet applies: name, address,
 * an AMap LatLonPoint, and its city and district. isstate marks the chosen row. Getters return
 * whatever was last set, and null before that.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity;

import com.amap.api.services.core.LatLonPoint;

/**
 * 搜索到的地址（发红包的范围位置）
 */
public class SearchAddressEntity {
    /**
     * Starts false, the Java default, until a list marks this row as chosen.
     */
    private boolean isstate; //是否选中
    private String name;
    private String address;
    /**
     * One AMap coordinate object holds latitude and longitude together, rather than two separate
     * fields.
     */
    private LatLonPoint point;
    private String pointCity; //所在市
    private String pointArea; //所在区

    public boolean isIsstate() {
        return isstate;
    }

    public void setIsstate(boolean isstate) {
        this.isstate = isstate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    public String getPointCity() {
        return pointCity;
    }

    public void setPointCity(String pointCity) {
        this.pointCity = pointCity;
    }

    public String getPointArea() {
        return pointArea;
    }

    public void setPointArea(String pointArea) {
        this.pointArea = pointArea;
    }
}
