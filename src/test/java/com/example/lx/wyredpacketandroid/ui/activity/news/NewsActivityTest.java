/*
 * Robolectric tests of NewsActivity, the list of messages others left on the logged-in user's
 * packets, run against a BackendServer whose Store logIn seeds with that user, one packet of
 * theirs and a friend who writes on it. Each test changes the store only inside synchronized
 * (store), builds the activity, then polls with waitFor, which idles the main looper, until the
 * asynchronous load reaches the RecyclerView. The checks cover row order and text, the Intent a
 * row click starts, paging by a pull-up gesture on the refresh layout, and the empty label.
 */
package com.example.lx.wyredpacketandroid.ui.activity.news;

import static com.example.lx.wyredpacketandroid.ui.activity.packdetails.PackDetailsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.ReplyDetailActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest
{
    private Store store;
    private Store.Packet packet;
    private int friend;

    @Before
    public void logIn()
    {
        store = BackendServer.start().store();
        synchronized (store)
        {
            // The logged-in user owns the packet and the friend is the author of every message the
            // tests add.
            int uid = store.addUser("code-1", "小红").uid;
            friend = store.addUser("code-2", "小明").uid;
            packet = store.addPacket(uid);
            // UserPrefs is reached through getInstance(), so it is cleared first to drop any id or
            // flag left by an earlier test before this user's id and login flag are set.
            UserPrefs.getInstance().clear();
            UserPrefs.getInstance().setUserId(uid).setLoggedIn(true);
        }
    }

    @Test
    public void listsWhatOthersWroteOnMyPacketsAndOpensTheMessage() throws Exception
    {
        Store.Message message;
        synchronized (store)
        {
            // A null second argument adds a top-level message; the next call passes this message
            // instead, so it is stored under it, and its createdAt is pushed 1000 ms later so it
            // is the newer one.
            message = store.addMessage(packet, null, friend, "谢谢老板");
            store.addMessage(packet, message, friend, "再来一个").createdAt = message.createdAt + 1000;
        }
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.news_recycler);
        // The message and its reply each become a row, newest first, as the checks on children 0
        // and 1 show.
        waitFor(() -> list.getChildCount() == 2);

        View newest = list.getChildAt(0);
        assertEquals("小明", text(newest, R.id.news_item_name));
        assertEquals("再来一个", text(newest, R.id.news_item_content));
        assertEquals("谢谢老板", text(list.getChildAt(1), R.id.news_item_content));
        assertEquals(View.GONE, activity.findViewById(R.id.news_nomore).getVisibility());

        // Clicking the reply's row opens ReplyDetailActivity for its parent: message_id carries
        // the top-level message's id, not the reply's, and both ids travel as strings.
        newest.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + message.id, detail.getStringExtra("message_id"));
        assertEquals("" + packet.id, detail.getStringExtra("pack_id"));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilAnEmptyPageEndsTheList() throws Exception
    {
        synchronized (store)
        {
            for (int i = 0; i < 12; i++)
            {
                // Adding i to each createdAt gives the twelve messages distinct times, so their
                // order across pages is fixed.
                store.addMessage(packet, null, friend, "留言" + i).createdAt += i;
            }
        }
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.news_recycler);
        // The first page holds 10 of the 12; the first pull-up fetches the other 2, and the second
        // gets an empty page, after which the footer shows its final text while the count stays 12
        // and the empty label stays hidden.
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        ViewGroup refresh = activity.findViewById(R.id.news_refresh);
        pullUp(list, refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        pullUp(list, refresh);
        waitFor(() -> footerText(refresh).equals("没有更多数据了"));
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.news_nomore).getVisibility());
    }

    @Test
    public void noNewsAtAllShowsTheEmptyLabel() throws Exception
    {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        View empty = activity.findViewById(R.id.news_nomore);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    /** The list scrolled to its end, a finger drags it up and lets go. */
    private static void pullUp(RecyclerView list, View view)
    {
        // Scrolling to the last row and idling the looper first leaves the list at its end, so the
        // drag starts where the list has nothing left to scroll.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger goes from 80% to 10% of the view's height in ten equal moves 10 ms apart and
        // lifts at 120 ms; for a view 1000 pixels high, y runs 800, 730, 660 and so on down to
        // 100.
        float from = view.getHeight() * 0.8f;
        float to = view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++)
        {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** The text the load-more footer shows. */
    private static String footerText(ViewGroup refresh)
    {
        for (int index = 0; index < refresh.getChildCount(); index++)
        {
            if (refresh.getChildAt(index) instanceof ClassicsFooter)
            {
                return ((TextView) refresh.getChildAt(index)).getText().toString();
            }
        }
        // With no ClassicsFooter child the result is an empty string, so a waitFor on the footer
        // text keeps polling until its timeout.
        return "";
    }

    /**
     * Reads the label with the given id inside one row; the cast fails if that view is not a
     * TextView.
     */
    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
