/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * An adapter whose items pick their layout by their type.
 */
package weizhuan.lib.recycle.adapter;

import android.util.SparseIntArray;

import weizhuan.lib.recycle.adapter.entity.ItemEntity;

import java.util.List;

public abstract class MultiItemAdapter<T extends ItemEntity, VH extends QuickViewHolder> extends QuickAdapter<T, VH>
{
    private final SparseIntArray layouts = new SparseIntArray();

    public MultiItemAdapter(List<T> data)
    {
        super(0, data);
    }

    /** Items of this type are shown with this layout. */
    protected void addItemType(int type, int layoutResId)
    {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDataItemType(int position)
    {
        return getData().get(position).getItemType();
    }

    @Override
    protected int getItemLayout(int viewType)
    {
        return layouts.get(viewType);
    }
}
