/*
 * Drives WzHomeActivity under Robolectric on a fixed 360×800 dp screen. setUp builds the visible
 * activity, runs the main looper, and finds the RecyclerView that is shown inside the view pager.
 * The tests send synthetic taps into that list and read its adapter items. They then check toasts,
 * the dislike dialog, tab switching, placeholder filling and loading more.
 */
package com.example.lx.wyredpacketandroid.weizhuan.zztst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.config.ListItem;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.DislikeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import weizhuan.lib.recycle.adapter.BaseQuickAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WzHomeActivityTest
{
    private WzHomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp()
    {
        home = Robolectric.buildActivity(WzHomeActivity.class).setup().visible().get();
        // Posted work, such as the pager creating its pages and the adapter getting data, must
        // have run before the list is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        list = shownList(home.findViewById(R.id.viewpager));
    }

    /**
     * Searches depth-first and returns the first RecyclerView that is shown (visible, with all its
     * ancestors visible), or null if there is none.
     */
    private static RecyclerView shownList(View view)
    {
        if (view instanceof RecyclerView && view.isShown())
        {
            return (RecyclerView) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group simply
        // ends the search of that branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** A tap on the given view, as the list's touch listener sees it. */
    private void tap(View view)
    {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // dispatchTouchEvent on the list takes coordinates in the list's own space, so the window
        // positions are subtracted. For example, a view at window (40, 300) that is 200×80, in a
        // list at (0, 100), gives x = 40 − 0 + 100 = 140 and y = 300 − 100 + 40 = 240.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form a tap. Idling afterwards runs the
        // click handling that the list posts.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListItem item(int position)
    {
        // The adapter is used through the raw BaseQuickAdapter type, and each item is cast to
        // ListItem. A position past the data would fail in getItem, not here.
        return (ListItem) ((BaseQuickAdapter) list.getAdapter()).getItem(position);
    }

    @Test
    public void tabsOverAFeedWhoseRowsToastTheirTypeAndOfferDislike()
    {
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(15, pager.getAdapter().getCount());
        // The list has one row more than its 15 items.
        assertEquals(15 + 1, list.getAdapter().getItemCount());
        assertEquals(5, item(3).getType());

        // The list has not scrolled yet, so child 1 is adapter position 1, which is why the toast
        // text starts with "1>>" and uses item(1).
        View row = list.getChildAt(1);
        tap(row);
        assertEquals("1>>类型:" + item(1).getType(), ShadowToast.getTextOfLatestToast());

        // The tap lands on the dislike view inside the row, which opens a DislikeDialog. Clicking
        // that dialog's root view dismisses it.
        tap(row.findViewById(R.id.dislike));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DislikeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.root).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The tab is found by its title text. "娱乐" is at pager index 2, so the pager must move
        // there.
        findTitle(home.findViewById(R.id.magicindicator), "娱乐").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    private static View findTitle(View view, String title)
    {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText()))
        {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = findTitle(((ViewGroup) view).getChildAt(i), title);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void scrollingFillsTheUpperPlaceholderAndTheEndLoadsMore()
    {
        // The first placeholder (row 3) is scrolled to the top; the next one (row 7) stays below 60%.
        list.smoothScrollBy(0, list.getChildAt(3).getTop());
        // One second of looper time lets the smooth scroll end and the list's scroll handling run
        // before the types are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, item(3).getType());
        assertEquals(5, item(7).getType());

        // Position 15 is the last row. After this, the count is 30 + 1, so a second batch of 15
        // items has been added ahead of the same extra row.
        list.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30 + 1, list.getAdapter().getItemCount());
    }
}
