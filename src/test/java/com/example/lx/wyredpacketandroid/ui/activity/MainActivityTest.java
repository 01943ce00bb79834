/*
 * These tests drive the map home screen under Robolectric against a backend store that each test
 * seeds first. They check the packet markers, the balance and range text, the empty-area
 * countdown, the notice banner, the navigation buttons, the double-back exit, the update and
 * reward dialogs, and the user-info retries. startMain builds the activity and swaps in a location
 * source. It then waits until the map activates that source or user info has been retried more
 * than three times. fix then feeds a location and waits for an exact marker count. The static
 * helpers are public, and every store change is made while holding the store's monitor.
 */
package com.example.lx.wyredpacketandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.ui.activity.battle.BattleActivity;
import com.example.lx.wyredpacketandroid.ui.activity.news.NewsActivity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.PackDetailsActivity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.MoneyDynamicActivity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.PersonalActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SendActivity;
import com.example.lx.wyredpacketandroid.ui.activity.share.ShareActivity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.WalletActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.AppDownloadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/**
 * The map screen from a logged-in start. Where no user-info answer lets the map go on, {@link
 * #startMain} calls onDistanceReady as that answer's success does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
    /**
     * This one fixed position is both the location fed by fix and the origin that packet offsets
     * from, so every expected distance and marker count is relative to it.
     */
    public static final double LAT = 39.9087, LNG = 116.3975;
    private Store store;
    private Store.User user;

    @Before
    public void logIn()
    {
        // A fresh backend is started for each test, and its store is the object that the seeding
        // helpers lock and mutate.
        store = BackendServer.start().store();
        // A balance of 3.5 is what the first test expects to see as ¥3.50 in the map title.
        user = logIn(store, 3.5);
    }

    /** A user logged in as UserModel leaves one; the app keeps its preferences in statics. */
    public static Store.User logIn(Store store, double balance)
    {
        // Both the preference file and the UserPrefs singleton outlive a single test. Without
        // clearing them, a previous test's user id or saved user info would carry into the next
        // test.
        PreferenceStore.create(BaseApp.getInstance()).getPreferences().edit().clear().commit();
        UserPrefs.getInstance().clear();
        Store.User user;
        synchronized (store)
        {
            user = store.addUser("code-me", "小明");
            user.balance = balance;
        }
        // Marks the device as logged in as the new user, with the same distance the store holds
        // for them, so the screen starts as it would after a real login.
        UserPrefs.getInstance().setUserId(user.uid).setNickname(user.nickname).setDistance(user.distance).setLoggedIn(true);
        return user;
    }

    /** A packet of 10 yuan in 3 shares, metres north of the user's fix, for the users near it. */
    public static Store.Packet packet(Store store, String owner, int type, double metres)
    {
        synchronized (store)
        {
            // Every packet gets its own owner, registered with the code "code-" plus the owner
            // name, so the owner is never the logged-in user.
            Store.Packet packet = store.addPacket(store.addUser("code-" + owner, owner).uid);
            packet.type = type;
            // Equal totals and remainders mean the packet is untouched: 10 yuan and 3 shares, all
            // still available.
            packet.money = packet.moneyLeft = 10;
            packet.num = packet.numLeft = 3;
            // Divides by 111195 metres per degree to turn the metre offset into degrees of
            // latitude. For example, 200 m gives LAT + 0.0017987 with the longitude unchanged, so
            // the offset is purely northward.
            packet.latitude = LAT + metres / 111195;
            packet.longitude = LNG;
            packet.pointType = 1;
            return packet;
        }
    }

    /**
     * Checks the condition before doing any work, so a condition that already holds returns at
     * once. Otherwise each round advances the main looper by 100 ms of virtual time, so delayed
     * posts run, then sleeps 20 ms of real time. It fails once 15 real seconds have passed.
     */
    public static void await(BooleanSupplier done) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static String text(View view)
    {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads a private MainActivity field by reflection. A missing or inaccessible field becomes an
     * AssertionError, so the test fails instead of throwing a checked exception.
     */
    private static Object field(MainActivity main, String name)
    {
        try
        {
            Field field = MainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(main);
        } catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Marker> markers(MainActivity main)
    {
        // Returns the list object the activity itself holds, so each later call sees its current
        // size.
        return (List<Marker>) field(main, "markers");
    }

    public static MainActivity startMain() throws InterruptedException
    {
        // Only create runs at first, so the map view exists and its location source can be
        // replaced before start and resume activate locating.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        final MainActivity main = controller.get();
        // the device's own locating fails here and would hand the map (0,0): the test is the device
        final boolean[] located = new boolean[1];
        ((MapView) main.findViewById(R.id.mapView)).getMap().setLocationSource(new LocationSource()
        {
            @Override
            public void activate(OnLocationChangedListener listener)
            {
                // Recording the activation is enough, because this source never delivers a
                // location; fix feeds one directly.
                located[0] = true;
            }

            @Override
            public void deactivate()
            {
            }
        });
        controller.start().postCreate(null).resume().visible();
        // Ends on whichever comes first: the map activating the source, or the activity's
        // userInfoRetries going past 3.
        await(() -> located[0] || (Integer) field(main, "userInfoRetries") > 3);
        if (!located[0])
        {
            // Reached only when the retries ran out before the map activated the source.
            main.onDistanceReady();
        }
        return main;
    }

    /** A fix as the map SDK delivers it, then the packets near it. */
    public static void fix(MainActivity main, int markerCount) throws InterruptedException
    {
        Location location = new Location("gps");
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        // Calls the activity's callback directly with the fixed position rather than going through
        // the map SDK.
        main.onMyLocationChange(location);
        // Also waits for the distance text to be non-empty, so even with markerCount 0 the call
        // returns only after the screen has filled in.
        await(() -> markers(main).size() == markerCount && ((TextView) main.findViewById(R.id.distance_tv)).length() > 0);
    }

    @Test
    public void aFixShowsThePacketsInRangeTheBalanceAndTheAddress() throws Exception
    {
        // Four packets are seeded: type 1 at 200 m, two of type 2 at 5000 m (one with pointType
        // 3), and one at 100 m with no shares left. Exactly two markers are expected.
        packet(store, "老王", 1, 200);
        packet(store, "老李", 2, 5000);
        packet(store, "老孙", 2, 5000).pointType = 3;
        packet(store, "老张", 1, 100).numLeft = 0;
        MainActivity main = startMain();
        fix(main, 2);

        assertEquals("¥3.50", text(main.findViewById(R.id.map_title_money)));
        assertEquals("1000.0米\n扩张收红包范围", text(main.findViewById(R.id.distance_tv)));
        // With packets on the map, the empty-area advert layout stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.map_advert_layout).getVisibility());
        // The address arrives later and is stored in UserPrefs, so the test awaits it instead of
        // asserting at once.
        await(() -> "北京市东城区东长安街".equals(UserPrefs.getInstance().getFormatAddress()));

        packet(store, "老赵", 3, 300);
        main.findViewById(R.id.map_refresh).performClick();
        // The 300 m packet appears only after the refresh button queries again, which makes three
        // markers.
        await(() -> markers(main).size() == 3);
        // refreshed again before the answer came: still one marker a packet
        main.findViewById(R.id.map_refresh).performClick();
        main.findViewById(R.id.map_refresh).performClick();
        await(() -> markers(main).size() == 3);
        // Waiting in real time and then draining the looper lets late answers from the repeated
        // refreshes arrive. Any duplicate markers they added would raise the count above 3.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, markers(main).size());

        // re-centring (AMap moves its camera only on its GL thread, which does not run here)
        main.findViewById(R.id.map_location).performClick();

        // With no active network, the refresh fails its connectivity check: a toast appears and
        // the markers are cleared.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.map_refresh).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(markers(main).isEmpty());
    }

    @Test
    public void withNonePacketsNearTheCountdownRunsThenAsksAgain() throws Exception
    {
        Store.Packet opened = packet(store, "老王", 1, 200);
        // The only nearby packet already holds a grab by this user from a minute ago, so nothing
        // near is open to them and fix expects zero markers.
        opened.grabs.add(new Store.Grab(user.uid, 1, System.currentTimeMillis() - 60000));
        MainActivity main = startMain();
        fix(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.map_advert_layout).getVisibility());
        // While the empty-area countdown runs, the advert layout shows and the refresh button is
        // not clickable.
        assertFalse(main.findViewById(R.id.map_refresh).isClickable());
        // Proves the countdown is running by waiting for its text to tick into the 00:4: range.
        await(() -> text(main.findViewById(R.id.map_advert_time)).startsWith("00:4:"));

        packet(store, "老李", 1, 200);
        // Five minutes of looper time run the countdown out. The screen then asks again and finds
        // the packet just added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        await(() -> markers(main).size() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.map_advert_layout).getVisibility());
    }

    @Test
    public void theBannerShowsTheNoticesEachButtonOpensItsScreenAndBackTwiceExits() throws Exception
    {
        synchronized (store)
        {
            store.notices.addAll(Arrays.asList("第一条", "第二条"));
        }
        MainActivity main = startMain();
        ViewGroup marquee = main.findViewById(R.id.autotv);
        await(() -> marquee.getChildCount() == 2);
        // The marquee holds both notices with the second one first.
        assertEquals("第二条", text(marquee.getChildAt(0)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.notify_ll).getVisibility());

        int[] buttons = {R.id.map_personal_center, R.id.map_news, R.id.map_wallet_check, R.id.map_send_money,
                R.id.map_expand_layout, R.id.map_history, R.id.map_battle_button};
        List<Class<?>> screens = Arrays.asList(PersonalActivity.class, NewsActivity.class, WalletActivity.class,
                SendActivity.class, ShareActivity.class, MoneyDynamicActivity.class, BattleActivity.class);
        // getNextStartedActivity removes the intent it returns, so each click's started screen is
        // checked on its own against the matching entry in screens.
        for (int i = 0; i < buttons.length; i++)
        {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The first back press only warns with a toast; the second, with no looper time between
        // them, finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The update dialog offering this release, its update button pressed. */
    private Dialog update(Store.Release release) throws InterruptedException
    {
        synchronized (store)
        {
            store.releases.add(release);
        }
        // startMain's result is not needed here, because the dialog is reached through
        // ShadowDialog.
        startMain();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(release.version + "版本升级", text(update.findViewById(R.id.notify_title)));
        // The not-now button is shown only when the release is not mandatory.
        assertEquals(!release.must, update.findViewById(R.id.btn_noupdate).isShown());
        update.findViewById(R.id.btn_update).performClick();
        // Pressing update closes the dialog before the download runs.
        assertFalse(update.isShowing());
        return update;
    }

    private static Intent installer(ContextWrapper context) throws InterruptedException
    {
        // Peeks first so the install intent stays queued until the download has finished, then
        // takes it off the queue.
        await(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        return install;
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception
    {
        byte[] apk = "apk 1.2.0".getBytes();
        update(new Store.Release("android", "1.2.0", "修复问题", false, apk));
        Intent install = installer(BaseApp.getInstance());
        // The file handed to the installer must hold exactly the bytes of the release.
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void aForcedVersionDownloadsWithProgressBeforeAnythingElse() throws Exception
    {
        // A release of 300000 bytes: 300000 / 1024 = 292.97, which is shown rounded as 293.0KB for
        // both the done and total sizes.
        Dialog update = update(new Store.Release("android", "2.0", "必须升级", true, new byte[300000]));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof AppDownloadDialog);
        // The install intent is awaited on the update dialog's context.
        installer((ContextWrapper) update.getContext());
        assertEquals("293.0KB/293.0KB", text(progress.findViewById(R.id.notify_size)));
        assertFalse(progress.isShowing());
    }

    /** The user info as UserModel saved it, for a user the server no longer answers for. */
    private void saveUserInfo(String data)
    {
        // A uid the server has no user for, so the activity must rely on the saved copy below.
        UserPrefs.getInstance().setUserId(user.uid + 1000);
        // The saved JSON keeps the real uid inside data, even though the preferred user id was
        // changed above.
        PreferenceStore.create(BaseApp.getInstance()).putString("sp_userinfo_save_",
                "{\"err_code\":\"200\",\"data\":{\"uid\":" + user.uid + "," + data + "}}");
    }

    @Test
    public void withNoNewerVersionTheNoticeThenTheNewUserRewardShow() throws Exception
    {
        saveUserInfo("\"notice\":\"今晚八点发红包\",\"userType\":\"new\",\"windowInfo\":{"
                + "\"couponMoney\":\"5\",\"couponList\":[{\"money\":\"5\",\"end_time\":\"2030-01-01\"}]}");
        startMain();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("今晚八点发红包", text(notice.findViewById(R.id.notify_content)));
        notice.findViewById(R.id.btn_know).performClick();

        // The reward dialog replaces the notice only after the notice has been acknowledged.
        await(() -> ShadowDialog.getLatestDialog() != notice);
        assertEquals("有效期至2030-01-01", text(ShadowDialog.getLatestDialog().findViewById(R.id.end_time1)));
    }

    @Test
    public void anOldUserOpensTheWindowPacketFromTheRewardDialog() throws Exception
    {
        // The packet sits 99999 metres north of the fix, and the reward dialog names its owner.
        Store.Packet packet = packet(store, "老王", 1, 99999);
        synchronized (store)
        {
            // welcomed marks the user as an old one, so the packet dialog shows instead of the
            // new-user reward.
            user.welcomed = true;
        }
        MainActivity main = startMain();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("老王", text(dialog.findViewById(R.id.open_pack_title_dialog)));
        dialog.findViewById(R.id.open_pack_bt_dialog).performClick();

        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PackDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the packet from the dialog records a grab for this user as its first.
        assertEquals(user.uid, packet.grabs.get(0).uid);
    }

    @Test
    public void aFailingUserInfoRequestIsAskedAgainAFewTimesOnly() throws Exception
    {
        // The server has no user with this id, so every user-info request goes unanswered for this
        // user.
        UserPrefs.getInstance().setUserId(user.uid + 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Three real seconds of draining the looper give the retries time to run their course.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(500);
        // An idle looper after a further half second means no retry is still scheduled.
        assertTrue("the request is still being asked again", shadowOf(Looper.getMainLooper()).isIdle());
    }
}
