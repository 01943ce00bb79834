/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve.
 * Binds an indicator to a ViewPager so that the selected page is shown on the strip.
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper
{
    public static void bind(final MagicIndicator indicator, ViewPager viewPager)
    {
        // This forwards only selection, not scroll offsets as MagicIndicator's helper does.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                indicator.onPageSelected(position);
            }
        });
    }
}
