/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * The base view holder: it finds and keeps the item's views, and the ids of the child views whose clicks are
 * reported.
 */
package weizhuan.lib.recycle.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseViewHolder extends RecyclerView.ViewHolder
{
    private final SparseArray<View> views = new SparseArray<>();
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();

    public BaseViewHolder(View itemView)
    {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId)
    {
        View view = views.get(viewId);
        if (view == null)
        {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /** The ids of the child views whose clicks are reported as child clicks. */
    public Set<Integer> getChildClickViewIds()
    {
        return childClickViewIds;
    }
}
