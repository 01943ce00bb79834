/*
 * Stand-in for the maker's weizhuan.lib.refresh.pullui library (not served), a pull-to-refresh layout.
 * A vertical drag down on the layout moves its content down, when the handler allows it; pulled past the header's
 * height it starts a refresh (on release, or at once with pull-to-refresh set) and calls the handler.
 * refreshComplete() ends it.
 */
package weizhuan.lib.refresh.pullui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout
{
    private final int touchSlop;
    /** Height of the header, and the pull distance that starts a refresh. */
    private final int headerHeight;
    private View headerView;
    private PtrHandler ptrHandler;
    private boolean keepHeaderWhenRefresh = true;
    private boolean pullToRefresh;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;

    public PtrFrameLayout(Context context)
    {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrHandler ptrHandler)
    {
        this.ptrHandler = ptrHandler;
    }

    /** true: the header stays in view while refreshing */
    public void setKeepHeaderWhenRefresh(boolean keepHeaderWhenRefresh)
    {
        this.keepHeaderWhenRefresh = keepHeaderWhenRefresh;
    }

    /** true: the refresh starts as soon as the pull passes the header's height, without waiting for release */
    public void setPullToRefresh(boolean pullToRefresh)
    {
        this.pullToRefresh = pullToRefresh;
    }

    public void refreshComplete()
    {
        refreshing = false;
        moveTo(0);
    }

    protected void setHeaderView(View header)
    {
        headerView = header;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        moveTo(0);
    }

    /** Shows the state in the header; the classic header writes it out. */
    protected void onHeaderUpdate(boolean refreshing, boolean pastHeader)
    {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downY = event.getY();
            dragging = false;
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging)
        {
            dragging = canStart(event.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (!dragging)
                {
                    dragging = canStart(event.getY() - downY);
                }
                if (dragging && !refreshing)
                {
                    moveTo(Math.max(0, (event.getY() - downY) / 2));
                    if (pullToRefresh && offset >= headerHeight)
                    {
                        startRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && !refreshing)
                {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP)
                    {
                        moveTo(Math.max(0, (event.getY() - downY) / 2));
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight)
                    {
                        startRefresh();
                    }
                    else
                    {
                        moveTo(0);
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean canStart(float dy)
    {
        View content = getContent();
        return !refreshing && dy > touchSlop && content != null && ptrHandler != null && ptrHandler.checkCanDoRefresh(this, content, headerView);
    }

    private void startRefresh()
    {
        refreshing = true;
        moveTo(keepHeaderWhenRefresh ? headerHeight : 0);
        ptrHandler.onRefreshBegin(this);
    }

    private void moveTo(float newOffset)
    {
        offset = newOffset;
        View content = getContent();
        if (content != null)
        {
            content.setTranslationY(offset);
        }
        if (headerView != null)
        {
            headerView.setTranslationY(offset - headerHeight);
            onHeaderUpdate(refreshing, offset >= headerHeight);
        }
    }

    /** The first child that is not the header. */
    private View getContent()
    {
        for (int index = 0; index < getChildCount(); index++)
        {
            if (getChildAt(index) != headerView)
            {
                return getChildAt(index);
            }
        }
        return null;
    }
}
