/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve.
 * c is the obfuscated ViewPagerHelper.
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class c
{
    /** bind */
    public static void a(MagicIndicator indicator, ViewPager viewPager)
    {
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
