/*
 * Stand-in for the maker's weizhuan.lib.recycle library (not served), a quick RecyclerView adapter kit.
 * The base adapter: it binds a list of items to one layout, and with a load-more listener it adds a footer row
 * that asks for the next page when it comes into view.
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

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH>
{
    /** Asked for the next page when the footer row comes into view. */
    public interface RequestLoadMoreListener
    {
        void onLoadMoreRequested();
    }

    private static final int LOAD_MORE_VIEW = 0x10000222;
    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;

    private final int layoutResId;
    private final List<T> data;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private int loadState = LOAD_IDLE;

    public BaseQuickAdapter(int layoutResId, List<T> data)
    {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Fills the holder's views from the item. */
    protected abstract void convert(VH helper, T item);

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
        return (VH) new BaseViewHolder(view);
    }

    public List<T> getData()
    {
        return data;
    }

    /** From now on the footer row asks the listener for more. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView)
    {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData)
    {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void addData(int index, Collection<? extends T> newData)
    {
        data.addAll(index, newData);
        notifyDataSetChanged();
    }

    public void addData(int index, T item)
    {
        data.add(index, item);
        notifyDataSetChanged();
    }

    public void remove(int index)
    {
        data.remove(index);
        notifyDataSetChanged();
    }

    /** The item at position, or null for the footer row or a position past the end. */
    public T getItem(int position)
    {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** A view of the item row at position, if that row is laid out. */
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId)
    {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    /** There is no more to load; the footer says so. */
    public void loadMoreEnd()
    {
        loadState = LOAD_END;
        refreshFooter();
    }

    /** The page is in; the footer asks again when it comes into view. */
    public void loadMoreComplete()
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
            convert(holder, data.get(position));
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
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }
}
