/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve.
 * Lays out the adapter's title views in a row, with the indicator drawn over them. In adjust mode the titles
 * share the width by weight; otherwise the row keeps their own widths and scrolls sideways to the selected one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout
{
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int selectedIndex = -1;

    public CommonNavigator(Context context)
    {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode)
    {
        this.adjustMode = adjustMode;
        if (adapter != null)
        {
            build();
        }
    }

    public void setAdapter(CommonNavigatorAdapter adapter)
    {
        this.adapter = adapter;
        // The row is built here and on setAdjustMode only; MagicIndicator's adapter also has
        // notifyDataSetChanged to rebuild it.
        build();
    }

    private void build()
    {
        removeAllViews();
        Context context = getContext();
        FrameLayout strip = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        strip.addView(titleContainer, new LayoutParams(adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int index = 0; index < count; index++)
        {
            View title = (View) adapter.getTitleView(context, index);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, adapter.getTitleWeight(context, index))
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
            ((IPagerTitleView) title).onDeselected(index, count);
        }
        indicator = adapter.getIndicator(context);
        if (indicator != null)
        {
            strip.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (adjustMode)
        {
            scrollView = null;
            addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else
        {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int selected = Math.max(0, Math.min(selectedIndex, count - 1));
        selectedIndex = -1;
        onPageSelected(selected);
    }

    /** Marks the title at index selected, the previous one deselected, and moves the indicator under it. */
    public void onPageSelected(int index)
    {
        // Selection alone drives the titles here; MagicIndicator's navigator also gets scroll
        // offsets to blend titles and indicator during a swipe.
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount() || index == selectedIndex)
        {
            return;
        }
        int count = titleContainer.getChildCount();
        if (selectedIndex >= 0 && selectedIndex < count)
        {
            ((IPagerTitleView) titleContainer.getChildAt(selectedIndex)).onDeselected(selectedIndex, count);
        }
        selectedIndex = index;
        final View title = titleContainer.getChildAt(index);
        ((IPagerTitleView) title).onSelected(index, count);
        if (indicator != null)
        {
            indicator.onPageSelected(index, title);
        }
        if (scrollView != null)
        {
            // After layout, so that the title has its place in the row.
            scrollView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
                }
            });
        }
    }
}
