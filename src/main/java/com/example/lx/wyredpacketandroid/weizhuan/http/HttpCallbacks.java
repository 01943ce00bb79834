/*
 * Groups the three callback interfaces used between CouponApi, CouponSelector and its users.
 * CouponSelectListener receives a null item when the first coupon page is empty.
 */
package com.example.lx.wyredpacketandroid.weizhuan.http;

import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;

import java.util.List;

public interface HttpCallbacks {
    interface VersionCallback {
        void onSuccess(AppVersionResp result);
        void onError(String msg);
    }

    interface CouponSelectListener {
        void onSelected(String remain, CouponBean.CouponListBean item);
    }

    interface CouponListCallback {
        void onSuccess(int type, String remain, List<CouponBean.CouponListBean> records);
        void onError(String err);
    }
}
