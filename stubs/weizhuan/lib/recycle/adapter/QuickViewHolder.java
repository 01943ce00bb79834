/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * The view holder that can report clicks on its child views.
 */
package weizhuan.lib.recycle.adapter;

import android.view.View;

public class QuickViewHolder extends BaseViewHolder
{
    public QuickViewHolder(View itemView)
    {
        super(itemView);
    }

    /** Reports clicks on this child view as child clicks. */
    public QuickViewHolder addOnClickListener(int viewId)
    {
        getChildClickViewIds().add(viewId);
        return this;
    }
}
