/*
 * Runs the splash, WeChat login and logout flows end to end against the backend's Store, driving
 * activities with Robolectric and judging each outcome by the next started intent, UserPrefs and
 * the Store. setUp starts the backend and empties both preference stores before every test.
 * loggedIn seeds a user, askWeChat brings a login up to the WeChat entry activity, and waitFor
 * runs the main looper until the server's answers have been handled.
 */
package com.example.lx.wyredpacketandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.entity.UserInfoEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.PersonalActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/**
 * Jobs 1–3: the splash, WeChat login, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest
{
    /**
     * The five permissions the splash asks for; granting them all lets it go on to its countdown.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Store store;
    private Application app;

    @Before
    public void setUp()
    {
        // The store holds the server's data, which the tests both seed and inspect.
        store = BackendServer.start().store();
        app = RuntimeEnvironment.getApplication();
        // the preferences are kept in statics that outlive a test
        UserPrefs.getInstance().clear();
        PreferenceStore.create(app).getPreferences().edit().clear().commit();
    }

    @Test
    public void splashCountsDownThenOpensLoginWhenLoggedOut()
    {
        shadowOf(app).grantPermissions(PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = start.findViewById(R.id.time);
        // Right after setup the countdown shows 4; each further second lowers it, down to 0.
        assertEquals("4跳过", time.getText().toString());

        for (int left = 3; left >= 0; left--)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(left + "跳过", time.getText().toString());
        }
        // At 0 the splash is still open; the move to the next screen comes one tick later.
        assertFalse(start.isFinishing());
        // the ad ends after its five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNextStarted(LoginActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void splashSkipOpensMainAndLogsInAgainWhenLoggedIn()
    {
        Store.User user = loggedIn("新昵称");
        shadowOf(app).grantPermissions(PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Tapping the countdown skips the rest of the wait.
        start.findViewById(R.id.time).performClick();

        assertNextStarted(MainActivity.class);
        assertTrue(start.isFinishing());
        // loggedIn stored an empty nickname, so "新昵称" appears only once the server's answer to the
        // repeated login has been saved.
        waitFor(() -> "新昵称".equals(UserPrefs.getInstance().getNickname()));
        assertEquals(user.uid, UserPrefs.getInstance().getUserId());
        assertTrue(UserPrefs.getInstance().isLoggedIn());
    }

    @Test
    public void splashSendsAUserTheServerNoLongerKnowsToLogin()
    {
        loggedIn("旧用户");
        // The store is shared with the server's threads, so it is changed under its lock.
        synchronized (store)
        {
            store.users.clear();
        }
        shadowOf(app).grantPermissions(PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With the users cleared, the server no longer knows the stored uid, and the splash
        // answers that by logging the user out.
        waitFor(() -> !UserPrefs.getInstance().isLoggedIn());

        // Five one-second steps run the countdown out.
        for (int i = 0; i < 5; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNextStarted(LoginActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void splashGoesOnAtOnceWhenPermissionsAreDenied()
    {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing was granted, so setup asked for permissions; a single denial in the result is
        // enough to move on.
        assertNotNull(shadowOf(start).getLastRequestedPermission());
        int[] results = new int[PERMISSIONS.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        start.onRequestPermissionsResult(200, PERMISSIONS, results);

        assertNextStarted(LoginActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void weChatLoginSavesTheNewUserAndOpensMain()
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WXEntryActivity entry = askWeChat(login);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        // The entry activity closes as soon as it has handed the answer on.
        assertTrue(entry.isFinishing());

        // The login screen closes only after the server has answered the code.
        waitFor(login::isFinishing);
        assertNextStarted(MainActivity.class);
        // The store started empty, so its only user is the one this login created.
        Store.User user = store.users.values().iterator().next();
        assertEquals("wx-code-1", user.code);
        assertEquals(1.00, user.balance, 0);
        UserPrefs prefs = UserPrefs.getInstance();
        assertTrue(prefs.isLoggedIn());
        assertEquals(user.uid, prefs.getUserId());
        assertEquals(user.nickname, prefs.getNickname());
        assertEquals(user.openid, prefs.getOpenId());
        assertEquals(1000, prefs.getDistance());
        UserInfoEntity saved = new Gson().fromJson(
                PreferenceStore.create(app).getString("sp_userinfo_save_", ""), UserInfoEntity.class);
        assertEquals("new", saved.getData().userType);
        assertEquals("8.00", saved.getData().windowInfo.couponMoney);
        assertEquals(3, saved.getData().windowInfo.couponList.size());
    }

    @Test
    public void deniedWeChatAnswerLeavesTheUserLoggedOut()
    {
        answerWithoutCode(BaseResp.ErrCode.ERR_AUTH_DENIED, "拒绝授权");
    }

    @Test
    public void cancelledWeChatAnswerLeavesTheUserLoggedOut()
    {
        answerWithoutCode(BaseResp.ErrCode.ERR_USER_CANCEL, "登录取消");
    }

    @Test
    public void logoutClearsTheLoginClosesTheScreensAndOpensLogin()
    {
        loggedIn("要退出的人");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.map_personal_center).performClick();
        assertNextStarted(PersonalActivity.class);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.pep_exit_account).performClick();

        assertFalse(UserPrefs.getInstance().isLoggedIn());
        assertEquals(0, UserPrefs.getInstance().getUserId());
        assertTrue(main.isFinishing());
        assertTrue(personal.isFinishing());
        assertNextStarted(LoginActivity.class);
    }

    @Test
    public void aClosedScreenIsNoLongerKeptForLogout()
    {
        loggedIn("来过的人");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Destroying the activity must take it out of BaseApp.activities, so a later logout does
        // not try to finish a screen that is already gone.
        main.pause().stop().destroy();
        assertFalse(BaseApp.activities.contains(main.get()));
    }

    private void answerWithoutCode(int errCode, String message)
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WXEntryActivity entry = askWeChat(login);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        entry.onResp(resp);
        // Runs the posted work, so the toast is shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(entry.isFinishing());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing else was started, so the user stays on the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        // Without a code no login reaches the server, so no user is created.
        assertTrue(store.users.isEmpty());
    }

    /** Taps the WeChat button and opens the entry activity it starts, which sends the auth request. */
    private WXEntryActivity askWeChat(LoginActivity login)
    {
        // Installs a package named com.tencent.mm so the app sees WeChat as present and the tap
        // goes on to start the entry activity.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        login.findViewById(R.id.login_wechat).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the entry activity's lifecycle, which sends the auth request; the SDK does
        // this by starting an activity in WeChat's package, which is checked next.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        return entry.get();
    }

    /** A user the server knows, stored as the app stores a logged-in one. */
    private Store.User loggedIn(String nickname)
    {
        Store.User user;
        synchronized (store)
        {
            user = store.addUser("code-" + nickname, nickname);
        }
        // Only the uid and the login flag are set, and the nickname is left empty, so a nickname
        // that arrives later shows that the server was asked again.
        UserPrefs.getInstance().setUserId(user.uid).setNickname("").setLoggedIn(true);
        return user;
    }

    private void assertNextStarted(Class<?> type)
    {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // getNextStartedActivity removes the intent it returns, so consecutive calls check the
        // starts in order.
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    /** Runs the main looper while the network answers, until the condition holds or 10 s pass. */
    private static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            // Fails the test once 10 s of wall time pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the callbacks already posted; the sleep gives network threads time to post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }
}
