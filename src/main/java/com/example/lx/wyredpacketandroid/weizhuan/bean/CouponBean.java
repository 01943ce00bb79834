/*
 * Reply holder for one page of coupons; its getter guarantees callers a list to iterate.
 */
package com.example.lx.wyredpacketandroid.weizhuan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The couponList reply: the user's remaining money and one page of red-packet coupons.
 */
public class CouponBean implements Serializable
{
    public String userRemainMoney;
    /**
     * May be null as received; read it through getCouponList.
     */
    public List<CouponListBean> couponList;

    /**
     * Never returns null; a missing list becomes an empty one kept in couponList.
     */
    public List<CouponListBean> getCouponList()
    {
        if (couponList == null)
        {
            // Storing the new list back means later calls and direct field reads see the same
            // list.
            couponList = new ArrayList<>();
        }
        return couponList;
    }

    /**
     * One coupon row; money and end_time are kept as strings.
     */
    public static class CouponListBean implements Serializable
    {
        public int id;
        public String money;
        public String end_time;
        /** 1 usable, 2 used, anything else expired. */
        public int status;
        /** Set on the client: the coupon picked in the chooser. */
        public boolean ischoose;
        /** Set on the client: the coupon already spent on a packet. */
        public boolean isUse;
    }
}
