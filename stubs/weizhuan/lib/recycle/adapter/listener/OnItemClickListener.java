/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * The item click listener: added to a RecyclerView, it turns a tap on an item row into an item click, or into a
 * child click when the tap hits one of the row's registered child views.
 */
package weizhuan.lib.recycle.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import weizhuan.lib.recycle.adapter.BaseQuickAdapter;
import weizhuan.lib.recycle.adapter.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener
{
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event)
    {
        if (gestureDetector == null)
        {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent tap)
                {
                    return onTap(tap.getX(), tap.getY());
                }
            });
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }

    private boolean onTap(float x, float y)
    {
        View row = recyclerView.findChildViewUnder(x, y);
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter))
        {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        int position = recyclerView.getChildAdapterPosition(row);
        if (adapter.getItem(position) == null)
        {
            return false;
        }
        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(row);
        for (int viewId : holder.getChildClickViewIds())
        {
            View child = holder.getView(viewId);
            if (child != null && child.isShown() && hits(row, child, x - row.getLeft(), y - row.getTop()))
            {
                onItemChildClick(adapter, child, position);
                return true;
            }
        }
        onItemClick(adapter, row, position);
        return true;
    }

    /** Whether the point (in the row's coordinates) lies on the child view. */
    private static boolean hits(View row, View child, float x, float y)
    {
        float left = 0;
        float top = 0;
        for (View view = child; view != row; view = (View) view.getParent())
        {
            left += view.getLeft() - ((View) view.getParent()).getScrollX();
            top += view.getTop() - ((View) view.getParent()).getScrollY();
        }
        return x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight();
    }
}
