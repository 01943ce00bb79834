/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve.
 * a.a is the obfuscated CommonNavigatorAdapter.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class a extends CommonNavigatorAdapter
{
    /** getCount */
    public abstract int a();

    /** getTitleView */
    public abstract d a(Context context, int index);

    /** getIndicator */
    public abstract c a(Context context);

    @Override
    public final int getCount()
    {
        return a();
    }

    @Override
    public final IPagerTitleView getTitleView(Context context, int index)
    {
        return a(context, index);
    }

    @Override
    public final IPagerIndicator getIndicator(Context context)
    {
        return a(context);
    }
}
