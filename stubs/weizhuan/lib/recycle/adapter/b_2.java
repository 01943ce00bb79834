/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * b_2 is the obfuscated base adapter: it binds a list of items to one layout, and with a load-more listener it
 * adds a footer row that asks for the next page when it comes into view. Obfuscated names as the callers use them.
 */
package weizhuan.lib.recycle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class b_2<T, VH extends c_2> extends RecyclerView.Adapter<VH>
{
    /** RequestLoadMoreListener */
    public interface d
    {
        /** onLoadMoreRequested */
        void d();
    }

    private static final int LOAD_MORE_VIEW = 0x10000222;
    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;

    private final int layoutResId;
    private final List<T> data;
    private d loadMoreListener;
    private RecyclerView recyclerView;
    private int loadState = LOAD_IDLE;

    public b_2(int layoutResId, List<T> data)
    {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** convert: fills the holder's views from the item */
    protected abstract void a(VH helper, T item);

    /** The layout of an item of this view type. */
    protected int getItemLayout(int viewType)
    {
        return layoutResId;
    }

    /** The view type of the item at position. */
    protected int getDataItemType(int position)
    {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected VH createHolder(View view)
    {
        return (VH) new c_2(view);
    }

    public List<T> getData()
    {
        return data;
    }

    /** setOnLoadMoreListener: from now on the footer row asks the listener for more */
    public void a(d listener, RecyclerView recyclerView)
    {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /** addData */
    public void a(Collection<? extends T> newData)
    {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    /** addData at index */
    public void a(int index, Collection<? extends T> newData)
    {
        data.addAll(index, newData);
        notifyDataSetChanged();
    }

    /** addData of one item at index */
    public void a(int index, T item)
    {
        data.add(index, item);
        notifyDataSetChanged();
    }

    /** remove */
    public void b(int index)
    {
        data.remove(index);
        notifyDataSetChanged();
    }

    /** getItem */
    public T c(int position)
    {
        return getItem(position);
    }

    /** The item at position, or null for the footer row or a position past the end. */
    public T getItem(int position)
    {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** getViewByPosition: a view of the item row at position, if that row is laid out */
    public View a(RecyclerView recyclerView, int position, int viewId)
    {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof c_2 ? ((c_2) holder).b(viewId) : null;
    }

    /** loadMoreEnd: there is no more to load; the footer says so */
    public void f()
    {
        loadState = LOAD_END;
        refreshFooter();
    }

    /** loadMoreComplete: the page is in; the footer asks again when it comes into view */
    public void g()
    {
        loadState = LOAD_IDLE;
        refreshFooter();
    }

    private void refreshFooter()
    {
        if (getItemCount() > data.size())
        {
            notifyItemChanged(data.size());
        }
    }

    @Override
    public int getItemCount()
    {
        return data.size() + (loadMoreListener != null && !data.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position)
    {
        return position == data.size() ? LOAD_MORE_VIEW : getDataItemType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == LOAD_MORE_VIEW)
        {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(0xFF999999);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * parent.getResources().getDisplayMetrics().density)));
            return createHolder(footer);
        }
        return createHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position)
    {
        if (getItemViewType(position) != LOAD_MORE_VIEW)
        {
            a(holder, data.get(position));
            return;
        }
        ((TextView) holder.itemView).setText(loadState == LOAD_END ? "没有更多了" : "正在加载...");
        if (loadState == LOAD_IDLE)
        {
            loadState = LOAD_LOADING;
            // Not from inside the layout pass, since the listener may change the data.
            recyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    loadMoreListener.d();
                }
            });
        }
    }
}
