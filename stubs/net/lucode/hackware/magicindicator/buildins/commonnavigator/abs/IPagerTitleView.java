/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve.
 * A title on the strip; the navigator tells it when it is selected and deselected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's title also has onEnter and onLeave for swipe progress.
 */
public interface IPagerTitleView
{
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
