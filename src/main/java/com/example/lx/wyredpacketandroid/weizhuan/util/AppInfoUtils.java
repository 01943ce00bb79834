/*
 * Reads the app's own manifest meta-data and its version name through the package manager; neither
 * throws when the package is not found, getMetaData falling back to null and getVersionName to an
 * empty string.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：清单里的 meta-data 和版本名
 */
public class AppInfoUtils
{
    public static String getMetaData(Context context, String key)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data at all gives a null bundle, so that case returns null
            // just as a missing key does.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }
    
    public static String getVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }
    
    public static String getAppVersionName(Context context)
    {
        return getVersionName(context);
    }
}
