/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * The view holder under its readable names.
 */
package weizhuan.lib.recycle.adapter;

import android.view.View;

public class QuickViewHolder extends c_2
{
    public QuickViewHolder(View itemView)
    {
        super(itemView);
    }

    public <V extends View> V getView(int viewId)
    {
        return b(viewId);
    }

    /** Reports clicks on this child view as child clicks. */
    public QuickViewHolder addOnClickListener(int viewId)
    {
        getChildClickViewIds().add(viewId);
        return this;
    }
}
