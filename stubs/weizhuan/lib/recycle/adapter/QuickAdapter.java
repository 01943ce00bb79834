/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * The base adapter under its readable names, with QuickViewHolder holders.
 */
package weizhuan.lib.recycle.adapter;

import android.view.View;

import java.util.List;

public abstract class QuickAdapter<T, VH extends QuickViewHolder> extends b_2<T, VH>
{
    public QuickAdapter(int layoutResId, List<T> data)
    {
        super(layoutResId, data);
    }

    protected abstract void convert(VH helper, T item);

    @Override
    protected final void a(VH helper, T item)
    {
        convert(helper, item);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected VH createHolder(View view)
    {
        return (VH) new QuickViewHolder(view);
    }
}
