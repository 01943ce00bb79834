/*
 * Serializable model for a popup: ids, type, owner and logo strings, a coupon amount, and a list
 * of coupons, each with an amount and an expiry time. Unlike the reward entity, the coupon class
 * is static nested, so a coupon needs no enclosing instance.
 */
package com.example.lx.wyredpacketandroid.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 弹窗实体
 */
public class WindowInfoEntity implements Serializable{
    public String couponMoney;
    public String uid;
    public String pack_id;
    public String pack_type;
    public String type;
    public String owner;
    public String logo;
    public List<WinInfoCouponList> couponList;

    public static class WinInfoCouponList implements Serializable{
        public String money; //优惠券金额
        public String end_time;//优惠券到期时间
    }

    /**
     * Prints a subset of the fields: pack_type, owner and logo are left out, and coupons print
     * with Object's default toString because the coupon class defines none.
     */
    @Override
    public String toString() {
        return "WindowInfoEntity{" +
                "couponMoney='" + couponMoney + '\'' +
                ", uid='" + uid + '\'' +
                ", pack_id='" + pack_id + '\'' +
                ", type='" + type + '\'' +
                ", couponList=" + couponList +
                '}';
    }
}
