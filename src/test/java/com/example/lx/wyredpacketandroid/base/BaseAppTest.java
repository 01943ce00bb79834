/*
 * Checks under Robolectric that the manifest's application is BaseApp and that its onCreate has
 * run: getInstance returns it, the WeChat API and upload manager are set, and no activity is
 * recorded.
 */
package com.example.lx.wyredpacketandroid.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest
{
    @Test
    public void manifestApplicationIsBaseAppAndOnCreateRan()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getInstance());
        assertNotNull(BaseApp.wxApi);
        assertNotNull(BaseApp.uploadManager);
        // No activity is built in this test, so the tracking list must still be empty.
        assertTrue(BaseApp.activities.isEmpty());
    }
}
