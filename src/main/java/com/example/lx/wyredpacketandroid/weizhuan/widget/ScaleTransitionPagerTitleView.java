/*
 * A tab title that keeps the parent's color change and adds a size change: the selected title is
 * drawn at full scale, and every other title at minScale on both axes.
 */
package com.example.lx.wyredpacketandroid.weizhuan.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 选中时原大、未选中时缩小到 minScale 的标签标题（颜色变化由父类完成）
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView
{
    /**
     * 0.9 unless setMinScale is called; a new value takes effect at the next deselect, not on a
     * title that is already deselected.
     */
    private float minScale = 0.9f;

    public ScaleTransitionPagerTitleView(Context context)
    {
        super(context);
    }

    public void setMinScale(float minScale)
    {
        this.minScale = minScale;
    }

    @Override
    public void onSelected(int index, int totalCount)
    {
        super.onSelected(index, totalCount);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount)
    {
        super.onDeselected(index, totalCount);
        setScaleX(minScale);
        setScaleY(minScale);
    }
}
