/*
 * Tests CouponApi's version check and coupon list against the in-process backend. Each test first
 * sets up the backend store, or points the backend property at a closed port. It then makes one
 * call whose callback writes into the shared got array, waits for that array to be filled, and
 * checks which slot holds a value.
 */
package com.example.lx.wyredpacketandroid.weizhuan.http;

import static com.example.lx.wyredpacketandroid.utils.network.ApiClientTest.awaitOnMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CouponApiTest
{
    private Store store;
    /** [0] the version on success, [2] the message on error. */
    private final Object[] got = new Object[3];

    @Before
    public void startBackend()
    {
        store = BackendServer.start().store();
    }

    private void checkVersion() throws InterruptedException
    {
        CouponApi.checkVersion(new HttpCallbacks.VersionCallback()
        {
            @Override
            public void onSuccess(AppVersionResp result)
            {
                got[0] = result;
            }

            @Override
            public void onError(String msg)
            {
                got[2] = msg;
            }
        });
        // The callback arrives asynchronously, so the slots of got are read only after this wait
        // returns.
        awaitOnMainLooper(got);
    }

    @Test
    public void checkVersionOffersANewerRelease() throws Exception
    {
        // The backend's handlers run on its own thread while holding this same lock, so changes to
        // the store are made under it.
        synchronized (store)
        {
            // The release is marked must and carries an apk, so the backend reports it as
            // downloadable and mandatory when its version is newer than the one the app sends. The
            // download URL is built from the release's file name.
            store.releases.add(new Store.Release("android", "1.2.0", "修复问题", true, new byte[]{1, 2, 3}));
        }
        checkVersion();

        assertNull(got[2]);
        AppVersionResp version = (AppVersionResp) got[0];
        assertEquals("1.2.0", version.new_version);
        assertEquals("修复问题", version.content);
        assertTrue(version.is_download);
        assertTrue(version.is_must);
        assertTrue(version.download_url.endsWith("/download/wyredpacket-android-1.2.0.apk"));
    }

    @Test
    public void checkVersionPassesTheServersMessageOnAnErrorCode() throws Exception
    {
        synchronized (store)
        {
            // With no release stored, versionUpdate answers error code "404" with "没有android版本信息",
            // and the API hands that message to onError unchanged.
            store.releases.clear();
        }
        checkVersion();

        assertNull(got[0]);
        assertEquals("没有android版本信息", got[2]);
    }

    @Test
    public void couponListPassesOnAFailedConnection() throws Exception
    {
        // Nothing listens on loopback port 1, so the request fails to connect, and the error text
        // is expected to name that address.
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:1/");
        try
        {
            CouponApi.fetchCouponList(null, 1, 2, 1, new HttpCallbacks.CouponListCallback()
            {
                @Override
                public void onSuccess(int type, String remain, List<CouponBean.CouponListBean> records)
                {
                    got[0] = records;
                }

                @Override
                public void onError(String err)
                {
                    got[2] = err;
                }
            });
            awaitOnMainLooper(got);
        } finally
        {
            // start() sets the property back to the running server's URL and gives a fresh store.
            // Without this, later tests in the JVM would still point at port 1.
            BackendServer.start();
        }
        assertNull(got[0]);
        assertTrue(String.valueOf(got[2]).contains("127.0.0.1:1"));
    }
}
