/*
 * Sends two requests through HttpClient and turns their CommonObjResp envelopes into HttpCallbacks
 * results. fetchCouponList posts the user id, status, page and a fixed page size. It hands the
 * caller's mode back untouched as the callback's type, so the caller can tell a first load from a
 * load-more. checkVersion posts the user id, platform and current version name, using the
 * application instance rather than an activity. In both, only err_code "200" counts as success;
 * anything else ends in onError.
 */
package com.example.lx.wyredpacketandroid.weizhuan.http;

import android.app.Activity;

import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks.CouponListCallback;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks.VersionCallback;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppInfoUtils;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;

import java.util.HashMap;

import weizhuan.lib.okhttpsdk.HttpClient;
import weizhuan.lib.okhttpsdk.callback.TypeCallback;

public class CouponApi {

    public static void fetchCouponList(Activity activity, int pageIndex, int status, int mode, final CouponListCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserPrefs.getInstance().getUserId());
        map.put("status", status);
        map.put("page", pageIndex);
        // Page size is fixed at 15 per request; the caller supplies only the page index.
        map.put("pageNum", 15);

        final TypeCallback<CommonObjResp<CouponBean>> responseCallback = new TypeCallback<CommonObjResp<CouponBean>>() {
            @Override
            public void onSuccess(CommonObjResp<CouponBean> result) {
                // A null body or any code other than "200" is reported with a fixed message rather
                // than return_msg, unlike checkVersion.
                if (result == null || !result.err_code.equals("200")) {
                    callback.onError("数据没请求到");
                    return;
                }

                WatchdogLog.logMessage("优惠券列表success:" + result.toString());

                // A 200 response without data goes to onError; otherwise the remaining-money
                // string and the coupon list from CouponBean are passed on.
                if (callback != null && result.data != null) {
                    callback.onSuccess(mode, result.data.userRemainMoney, result.data.getCouponList());
                } else {
                    callback.onError("数据为空");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures are logged and passed on with the exception's message.
                WatchdogLog.logMessage("优惠券列表error:" + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        };
        HttpClient.request("https://api.example/couponList", responseCallback, map, activity, null);
    }

    public static void checkVersion(final VersionCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserPrefs.getInstance().getUserId());
        map.put("os", "android");
        map.put("currVersion", AppInfoUtils.getVersionName(BaseApp.getInstance()));

        final TypeCallback<CommonObjResp<AppVersionResp>> responseCallback = new TypeCallback<CommonObjResp<AppVersionResp>>() {
            @Override
            public void onSuccess(CommonObjResp<AppVersionResp> result) {
                // A null body, or no callback, ends the call silently without any report.
                if (result == null || callback == null) {
                    return;
                }

                // Non-200 codes forward the server's return_msg as the error text.
                if (result.err_code.equals("200")) {
                    callback.onSuccess(result.data);
                } else {
                    callback.onError(result.return_msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        };
        HttpClient.request("https://api.example/versionUpdate", responseCallback, map, BaseApp.getInstance(), null);
    }
}
