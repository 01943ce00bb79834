/*
 * Decides which package name and WeChat appid the WeChat SDK's requests carry, by writing them
 * under two fixed keys in WechatSp. saveResolvedShareConfig runs before a share and
 * saveDefaultShareConfig before a login or payment; both go through save, so whichever ran last
 * sets what the next request sees. With resolveShareTarget as shown, both write the same pair.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.content.Context;

import com.tencent.mm.opensdk.utils.WechatSp;

/**
 * 微信请求所用的包名和 appid，存在 WechatSp 的 fz_wechat_share_pkg_key / fz_wechat_share_appid_key 下。
 * 登录、支付前存本应用自己的（默认配置），分享前存解析出的分享目标。
 */
public class ShareAppUtil
{
    private static final String PKG_KEY = "fz_wechat_share_pkg_key";
    private static final String APPID_KEY = "fz_wechat_share_appid_key";

    /**
     * The appid BaseApp.initWxApi registers.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The package and appid a share goes out under: [0] package, [1] appid. Shares go out under
     * this app itself.
     */
    public static String[] resolveShareTarget(Context context)
    {
        // Index 0 is the package and index 1 the appid, the order in which save reads them.
        return new String[]{context.getPackageName(), APP_ID};
    }

    /**
     * Saves the share target, before a share.
     */
    public static void saveResolvedShareConfig(Context context)
    {
        save(context, resolveShareTarget(context));
    }

    /**
     * Saves this app's own package and appid, before a login or a payment.
     */
    public static void saveDefaultShareConfig(Context context)
    {
        save(context, new String[]{context.getPackageName(), APP_ID});
    }

    private static void save(Context context, String[] target)
    {
        WechatSp.with(context).putString(PKG_KEY, target[0]);
        WechatSp.with(context).putString(APPID_KEY, target[1]);
    }
}
