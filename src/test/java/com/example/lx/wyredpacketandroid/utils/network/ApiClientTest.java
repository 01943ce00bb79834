/*
 * Checks that ApiClient.get sends a named request to the BackendServer, parses the answer into the
 * given class and hands it to a BaseObserver on the main thread. The anonymous observer writes
 * into an array: slot 0 holds the entity, slot 1 the thread onData ran on, slot 2 any error.
 * awaitOnMainLooper polls slots 0 and 2 while idling the looper that delivers the callback.
 */
package com.example.lx.wyredpacketandroid.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.weizhuan.http.CommonListResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest
{
    private Store store;

    @Before
    public void startBackend()
    {
        store = BackendServer.start().store();
    }

    @Test
    public void requestReachesTheBackendAndItsEntityComesBackOnTheMainThread() throws Exception
    {
        synchronized (store)
        {
            // Two notices are added under the lock. The answer lists them newest first, hence the
            // reversed order, with err_code "200".
            store.notices.add("第一条");
            store.notices.add("第二条");
        }
        final Object[] got = new Object[3];
        ApiClient.getInstance().get("getBannerInfo", CommonListResp.class, new BaseObserver<CommonListResp<String>>()
        {
            @Override
            protected void onData(CommonListResp<String> result)
            {
                got[0] = result;
                got[1] = Thread.currentThread();
            }

            @Override
            public void onError(Throwable e)
            {
                got[2] = e;
            }
        });
        awaitOnMainLooper(got);

        assertNull(got[2]);
        CommonListResp<String> banner = (CommonListResp<String>) got[0];
        assertEquals("200", banner.err_code);
        assertEquals(Arrays.asList("第二条", "第一条"), banner.getDatas());
        // onData must run on the main looper's thread, not the one that did the network call.
        assertSame(Looper.getMainLooper().getThread(), got[1]);
    }

    /** Runs the main looper until a callback has filled slot 0 or 2, or ten seconds pass. */
    public static void awaitOnMainLooper(Object[] slots) throws InterruptedException
    {
        // On timeout it returns quietly, and the caller's asserts then fail on the empty slot.
        // Sleeping before each idle gives the network thread time to post.
        long end = System.currentTimeMillis() + 10000;
        while (slots[0] == null && slots[2] == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
