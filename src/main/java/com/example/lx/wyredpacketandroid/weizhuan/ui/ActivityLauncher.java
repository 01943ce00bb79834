/*
 * Static helpers that start SendActivity or DoWebViewActivity from a given Activity, passing their
 * one argument as an Intent extra.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui;

import android.app.Activity;
import android.content.Intent;

import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SendActivity;
import com.example.lx.wyredpacketandroid.weizhuan.ui.activity.DoWebViewActivity;

public class ActivityLauncher {

    public static void startSendActivity(Activity context, int couponId) {
        Intent intent = new Intent(context, SendActivity.class);
        // SendActivity must read the int under the same key, coupon_id.
        intent.putExtra("coupon_id", couponId);
        context.startActivity(intent);
    }

    public static void startWebViewActivity(Activity context, String url) {

        Intent intent = new Intent(context, DoWebViewActivity.class);
        // DoWebViewActivity must read the address under the same key, loadUrl.
        intent.putExtra("loadUrl", url);
        context.startActivity(intent);
    }
}
