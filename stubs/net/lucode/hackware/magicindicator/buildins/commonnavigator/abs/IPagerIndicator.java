/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve.
 * The mark on the strip; the navigator hands it the selected title view.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * MagicIndicator's indicator takes scroll offsets and position data instead of a title view.
 */
public interface IPagerIndicator
{
    void onPageSelected(int index, View titleView);
}
