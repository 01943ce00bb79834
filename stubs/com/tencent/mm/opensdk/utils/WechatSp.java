/*
 * Stand-in for WechatSp (com.tencent.mm.opensdk.utils), which no served WeChat OpenSDK holds.
 * Strings kept in the app's shared preferences.
 */
package com.tencent.mm.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WechatSp
{
    private final SharedPreferences preferences;

    private WechatSp(Context context)
    {
        preferences = context.getSharedPreferences("wechat_sp", Context.MODE_PRIVATE);
    }

    public static WechatSp with(Context context)
    {
        return new WechatSp(context);
    }

    public void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue)
    {
        return preferences.getString(key, defaultValue);
    }
}
