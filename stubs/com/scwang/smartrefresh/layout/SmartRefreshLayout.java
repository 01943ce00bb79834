/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not serve.
 * A vertical drag on the layout moves its content: pulled down while the content can't scroll up, it refreshes;
 * pulled up while the content can't scroll down, it loads more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout
{
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int touchSlop;
    /** Height of header and footer, and the pull distance that starts a refresh or a load. */
    private final int triggerDistance;
    private View headerView;
    private View footerView;
    private int[] primaryColorIds;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean noMoreData;
    private int state = IDLE;
    private float downY;
    /** 0 while not dragging, 1 while pulling down, -1 while pulling up. */
    private int dragDirection;
    private float offset;

    public SmartRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        if (headerCreator != null)
        {
            setHeaderView((View) headerCreator.createRefreshHeader(context, this));
        }
        if (footerCreator != null)
        {
            footerView = (View) footerCreator.createRefreshFooter(context, this);
            addView(footerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerDistance, Gravity.BOTTOM));
        }
        // The header creator may have set colours before the views existed.
        if (primaryColorIds != null)
        {
            setPrimaryColorsId(primaryColorIds);
        }
        moveTo(0);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator)
    {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator)
    {
        footerCreator = creator;
    }

    /** Background of header and footer, then their text colour. */
    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorIds)
    {
        this.primaryColorIds = primaryColorIds;
        for (View view : new View[]{headerView, footerView})
        {
            if (view != null && primaryColorIds.length > 0)
            {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), primaryColorIds[0]));
                if (view instanceof TextView && primaryColorIds.length > 1)
                {
                    ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), primaryColorIds[1]));
                }
            }
        }
        return this;
    }

    /** A load-more listener also enables pulling up. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener)
    {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener)
    {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled)
    {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header)
    {
        if (headerView != null)
        {
            removeView(headerView);
        }
        setHeaderView((View) header);
        moveTo(offset);
        return this;
    }

    public SmartRefreshLayout finishRefresh()
    {
        if (state == REFRESHING)
        {
            state = IDLE;
            // This jumps straight back, where the library animates content and header back.
            moveTo(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore()
    {
        if (state == LOADING)
        {
            state = IDLE;
            moveTo(0);
        }
        return this;
    }

    /** While set, pulling up loads nothing. */
    public SmartRefreshLayout setNoMoreData(boolean noMoreData)
    {
        this.noMoreData = noMoreData;
        moveTo(offset);
        return this;
    }

    private void setHeaderView(View header)
    {
        headerView = header;
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerDistance, Gravity.TOP));
    }

    /**
     * Plain touch interception only, whereas the library also takes part in nested scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downY = event.getY();
            dragDirection = 0;
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0)
        {
            dragDirection = startDirection(event.getY() - downY);
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                return state == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0)
                {
                    dragDirection = startDirection(event.getY() - downY);
                }
                if (dragDirection != 0)
                {
                    // This uses half the finger's travel with no limit, whereas the library damps
                    // the pull so it approaches a maximum height.
                    moveTo((event.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragDirection != 0)
                {
                    moveTo((event.getY() - downY) / 2);
                    release();
                }
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0)
                {
                    moveTo(0);
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    /** The direction a drag of dy starts, or 0 when it starts none. */
    private int startDirection(float dy)
    {
        View content = getContent();
        if (state != IDLE || content == null)
        {
            return 0;
        }
        if (dy > touchSlop && enableRefresh && !canScroll(content, -1))
        {
            return 1;
        }
        if (dy < -touchSlop && loadMoreListener != null && !noMoreData && !canScroll(content, 1))
        {
            return -1;
        }
        return 0;
    }

    private void release()
    {
        if (dragDirection > 0 && offset >= triggerDistance)
        {
            state = REFRESHING;
            moveTo(triggerDistance);
            if (refreshListener != null)
            {
                refreshListener.onRefresh(this);
            }
            else
            {
                // With no refresh listener the refresh ends at once, whereas the library finishes
                // it after a delay.
                finishRefresh();
            }
        }
        else if (dragDirection < 0 && offset <= -triggerDistance)
        {
            state = LOADING;
            moveTo(-triggerDistance);
            loadMoreListener.onLoadMore(this);
        }
        else
        {
            moveTo(0);
        }
    }

    private void moveTo(float newOffset)
    {
        offset = dragDirection > 0 ? Math.max(0, newOffset) : dragDirection < 0 ? Math.min(0, newOffset) : newOffset;
        View content = getContent();
        if (content != null)
        {
            content.setTranslationY(offset);
        }
        if (headerView != null)
        {
            headerView.setTranslationY(offset - triggerDistance);
            if (headerView instanceof TextView)
            {
                ((TextView) headerView).setText(state == REFRESHING ? "正在刷新..." : offset >= triggerDistance ? "释放立即刷新" : "下拉可以刷新");
            }
        }
        if (footerView != null)
        {
            footerView.setTranslationY(offset + triggerDistance);
            if (footerView instanceof TextView)
            {
                ((TextView) footerView).setText(noMoreData ? "没有更多数据了" : state == LOADING ? "正在加载..." : offset <= -triggerDistance ? "释放立即加载" : "上拉加载更多");
            }
        }
    }

    /** The first child that is neither header nor footer. */
    private View getContent()
    {
        for (int index = 0; index < getChildCount(); index++)
        {
            View child = getChildAt(index);
            if (child != headerView && child != footerView)
            {
                return child;
            }
        }
        return null;
    }

    /** Whether the view or one of its shown descendants can still scroll in the direction (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction)
    {
        if (view.getVisibility() != VISIBLE)
        {
            return false;
        }
        if (view.canScrollVertically(direction))
        {
            return true;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++)
            {
                if (canScroll(group.getChildAt(index), direction))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
