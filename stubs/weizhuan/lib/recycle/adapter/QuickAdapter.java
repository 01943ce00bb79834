/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * The base adapter with QuickViewHolder holders.
 */
package weizhuan.lib.recycle.adapter;

import android.view.View;

import java.util.List;

public abstract class QuickAdapter<T, VH extends QuickViewHolder> extends BaseQuickAdapter<T, VH>
{
    public QuickAdapter(int layoutResId, List<T> data)
    {
        super(layoutResId, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected VH createHolder(View view)
    {
        return (VH) new QuickViewHolder(view);
    }
}
