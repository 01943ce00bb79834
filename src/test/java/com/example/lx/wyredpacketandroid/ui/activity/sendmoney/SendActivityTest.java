/*
 * Drives the send-money screen under Robolectric against an in-process backend. It checks that
 * each tab validates its form, uploads picked images, publishes or hands off to WeChat Pay, and
 * that the site picker and coupon chooser pass their choices back. Each test seeds a logged-in
 * user, launches SendActivity with a coupon id extra, finds a tab fragment, and fills and clicks
 * it through the helpers. Background work is waited for by await, which pumps the main looper and
 * reads backend state while holding the store's monitor, the same lock the tests take when
 * seeding. Pickers and result handoffs are simulated by taking the started intent from the shadow
 * and feeding a result back with receiveResult.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.graphics.Color;
import android.location.Location;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.MainActivity;
import com.example.lx.wyredpacketandroid.ui.activity.MainActivityTest;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.fragment.SendRedpacketFragment;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.fragment.SendTabOneFragment;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.customview.PasswordView;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.ShareDialog;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivityTest;
import com.example.lx.wyredpacketandroid.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest
{
    /**
     * A small byte array written to a temp file and picked as an image; the backend serves it back
     * so the test can compare contents byte for byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
    /** Over BaseApp's 1 MB putThreshhold, so Qiniu uploads it in blocks and chunks. */
    private static final byte[] JPEG = Arrays.copyOf(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 9}, 1536 * 1024);
    /**
     * One day past class load time, used as a coupon expiry that stays in the future for the whole
     * run.
     */
    private static final long LATER = System.currentTimeMillis() + 86400000L;
    /**
     * Read by await and seeded by tests, always under its own monitor, because backend threads
     * touch it while the app's requests are served.
     */
    private Store store;
    /**
     * The user whose uid is written to the prefs, so the app's requests act on this account's
     * coupons and balance.
     */
    private Store.User user;

    /** BaseApp points Qiniu's upload zone at the backend when the application is made. */
    @BeforeClass
    public static void backendBeforeApp()
    {
        // Only the start matters here; loggedIn calls start again to reach the store, so repeated
        // calls are part of this class's use of it.
        BackendServer.start();
    }

    @Before
    public void loggedIn()
    {
        store = BackendServer.start().store();
        // Seeding under the store's monitor matches check(), keeping writes from racing the
        // backend threads that read the same store.
        synchronized (store)
        {
            user = store.addUser("code", "小明");
        }
        // Must run before start() builds the activity; the longitude set here is the one a
        // broadcast packet is later expected to carry.
        UserPrefs.getInstance().setUserId(user.uid).setLoggedIn(true).setNickname("小明")
                .setLocation(new LatLng(39.9, 116.4)).setNowCity("北京市");
    }

    @Test
    public void broadcastPacketUploadsItsImagesThenGoesToWeChatPay() throws Exception
    {
        // Needed so the payment handoff can start an activity; wechatPayRequest later reads the
        // prepay id from that intent.
        WXEntryActivityTest.installWeChat();
        // start passes -1 as the coupon_id extra; the chooser test passes a real coupon id
        // instead.
        SendActivity activity = start(-1);
        SendTabOneFragment tab = fragment(activity, SendTabOneFragment.class);
        // One image comes from a temp file and one from a content URI, so both read paths get
        // uploaded; the JPEG's size sends it through block uploads.
        pick(activity, tab, file(PNG), content(JPEG));
        fill(tab, "恭喜发财", "10", "5");

        // click idles only briefly, while upload and order creation run in the background, so
        // await polls until the backend records an unpaid packet.
        click(tab, R.id.send_rb_money_bt);
        await(() -> !store.unpaid.isEmpty());
        // This is the only unpaid packet at this point, so the first value is the one just
        // ordered.
        Store.Packet packet = store.unpaid.values().iterator().next();
        assertEquals(3, packet.type);
        assertEquals(10, packet.money, 0);
        assertEquals(5, packet.num);
        assertEquals(116.4, packet.longitude, 1e-9);
        // Nothing is published before payment, so the map of paid packets stays empty.
        assertTrue(store.packets.isEmpty());
        assertEquals(2, packet.images.size());
        // Each stored URL is fetched back and compared as a set of Arrays.toString strings,
        // because upload order is not fixed and arrays lack value equality.
        Set<String> served = new HashSet<>();
        for (String url : packet.images)
        {
            try (InputStream in = new URL(url).openStream())
            {
                served.add(Arrays.toString(in.readAllBytes()));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(Arrays.toString(PNG), Arrays.toString(JPEG))), served);
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // The unpaid map is keyed by the prepay id, which the app must hand to WeChat.
        String prepayId = store.unpaid.keySet().iterator().next();
        // The pay request can start after the order completes, so this polls until a start aimed
        // at WeChat carries this id.
        await(() -> prepayId.equals(wechatPayRequest()));

        // WeChat answers the payment to its entry activity
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(WXEntryActivityTest.paid(prepayId));
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes what it returns, so a second null proves MainActivity
        // was started only once.
        assertNull(shadowOf(entry).getNextStartedActivity());  // once
        assertTrue(entry.isFinishing());
        // paid, the packet is on the map
        MainActivityTest.fix(MainActivityTest.startMain(), 1);
    }

    @Test
    public void blessingPacketShowsItsPreviewAndIsPaidWithACouponAndTheBalance() throws Exception
    {
        Store.Coupon coupon;
        synchronized (store)
        {
            coupon = store.addCoupon(user, 5, LATER);
            user.balance = 10;
        }
        SendActivity activity = start(-1);
        SendRedpacketFragment tab = fragment(activity, SendRedpacketFragment.class);
        CheckBox couponBox = tab.getView().findViewById(R.id.send_coupon_cb);
        // Coupons load in the background; the box turns checked once a usable one arrives, and its
        // label shows that coupon's amount with two decimals.
        await(couponBox::isChecked);
        assertEquals("使用5.00元红包券", couponBox.getText().toString());
        // An empty count is accepted here, unlike on the broadcast tab, whose validation test
        // requires one.
        fill(tab, "新年快乐", "8", "");
        click(tab, R.id.send_img_preview);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("8.00", ((TextView) preview.findViewById(R.id.preview_money_much)).getText().toString());
        assertEquals("收到小明的祝福红包", ((TextView) preview.findViewById(R.id.preview_sender)).getText().toString());
        preview.findViewById(R.id.preview_dialog_finish).performClick();
        // Enabling encryption opens a password dialog; digits are fed one at a time through
        // onKeyDown, so keys 1, 9, 9, 0 become the packet's secret "1990".
        click(tab, R.id.send_check_encryption);
        Dialog password = ShadowDialog.getLatestDialog();
        PasswordView input = password.findViewById(R.id.en_dialog_edit);
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0})
        {
            input.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        password.findViewById(R.id.en_dialog_confirm).performClick();

        // The coupon's 5 plus the balance of 10 cover the amount of 8, so the publish finishes
        // without WeChat and ends on the share dialog.
        click(tab, R.id.send_money_bt);
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Published at once, so the packet sits in packets rather than unpaid.
        Store.Packet packet = store.packets.values().iterator().next();
        assertEquals(2, packet.type);
        assertEquals("1990", packet.secret);
        assertEquals(8, packet.money, 0);
        assertEquals(2, coupon.status);
        // 8 minus the coupon's 5 leaves 3 taken from the balance, so 10 becomes 7.
        assertEquals(7, user.balance, 1e-9);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertFalse(couponBox.isChecked());
        // Dismissing the share dialog and idling gives the activity the chance to finish itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void broadcastPacketAsksForTextAmountCountAndAnImage()
    {
        SendTabOneFragment tab = fragment(start(-1), SendTabOneFragment.class);
        // Each row holds text, amount, count and the expected toast; every row fills one more
        // field, so each click trips the next check in order, and the last one trips the image
        // check because nothing was picked.
        String[][] steps = {{"", "", "", "请输入文本内容"}, {"恭喜", "", "", "请输入红包金额"}, {"恭喜", "10", "", "请输入红包个数"},
                {"恭喜", "10", "0", "红包个数需大于0"}, {"恭喜", "10", "2", "发广播红包最少上传一张图片"}};
        for (String[] step : steps)
        {
            fill(tab, step[0], step[1], step[2]);
            click(tab, R.id.send_rb_money_bt);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // Validation stops before any progress or pay dialog is opened.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void couponShortOfTheAmountIsRefusedWithoutBalanceAndARetryWithoutItGoesToWeChatPay() throws Exception
    {
        Store.Coupon coupon;
        synchronized (store)
        {
            coupon = store.addCoupon(user, 5, LATER);
            user.balance = 10;
        }
        SendRedpacketFragment tab = fragment(start(-1), SendRedpacketFragment.class);
        CheckBox couponBox = tab.getView().findViewById(R.id.send_coupon_cb);
        await(couponBox::isChecked);
        // 20 minus the coupon's 5 needs 15 from a balance of only 10, so the backend refuses it
        // and the toast reports it.
        fill(tab, "新年快乐", "20", "");
        click(tab, R.id.send_money_bt);
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The refused attempt leaves the coupon's status at 1, unlike the 2 seen after a
        // successful publish.
        assertEquals(1, coupon.status);

        // Unchecking the coupon means no balance is drawn; the order is left unpaid, with its
        // count of 3 and the balance still at 10.
        couponBox.performClick();
        fill(tab, "新年快乐", "20", "3");
        click(tab, R.id.send_money_bt);
        await(() -> !store.unpaid.isEmpty());
        assertEquals(3, store.unpaid.values().iterator().next().num);
        assertEquals(1, coupon.status);
        assertEquals(10, user.balance, 0);
        assertTrue(store.packets.isEmpty());
    }

    @Test
    public void failedTokenRequestClosesTheProgressWithTheError() throws Exception
    {
        synchronized (store)
        {
            // With no secret key the backend cannot answer the token request, and the app must
            // show the HTTP 500 error and close its progress dialog.
            store.qiniuSecretKey = null;
        }
        SendRedpacketFragment tab = fragment(start(-1), SendRedpacketFragment.class);
        fill(tab, "新年快乐", "8", "2");
        click(tab, R.id.send_money_bt);
        // String.valueOf guards against the null returned before any toast has been shown.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("HTTP 500"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(store.unpaid.isEmpty());
    }

    @Test
    public void refusedUploadClosesTheProgressAndSendsNothing() throws Exception
    {
        SendActivity activity = start(-1);
        SendTabOneFragment tab = fragment(activity, SendTabOneFragment.class);
        // Bytes that are not an image are refused by the backend's mime-type check, and the toast
        // starts with the upload error.
        pick(activity, tab, file("不是图片".getBytes("UTF-8")));
        fill(tab, "恭喜发财", "10", "5");
        click(tab, R.id.send_rb_money_bt);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败limited mimeType"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SendRedpacketFragment two = fragment(activity, SendRedpacketFragment.class);
        pick(activity, two, file("不是图片".getBytes("UTF-8")));
        fill(two, "恭喜发财", "10", "5");
        click(two, R.id.send_money_bt);
        // The dialog is captured straight after the click, so await watches this one rather than
        // any later dialog.
        Dialog paying = ShadowDialog.getLatestDialog();
        await(() -> !paying.isShowing());
        // Neither a stored file nor an order may remain after the refused upload.
        assertTrue(store.files.isEmpty());
        assertTrue(store.unpaid.isEmpty());
    }

    @Test
    public void imageGridShowsDeletesAndCapsThePickedImages() throws Exception
    {
        SendActivity activity = start(-1);
        SendTabOneFragment tab = fragment(activity, SendTabOneFragment.class);
        RecyclerView grid = tab.getView().findViewById(R.id.send_rb_add_img);
        // Two picked images plus the trailing add tile make three items.
        pick(activity, tab, file(PNG), file(PNG));
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is an image, since pick treats the last position as the add tile; clicking it
        // opens the viewer dialog.
        tile(grid, 1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertNotNull(viewer.findViewById(R.id.show_imag_banner_dialog));
        viewer.findViewById(R.id.show_imag_back_dialog).performClick();
        assertFalse(viewer.isShowing());
        // A long click asks to delete; confirming leaves one image plus the add tile.
        tile(grid, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleter_imag_confirm).performClick();
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());

        // With one image left, nine more would make ten; the pick is refused with the cap toast
        // and the grid holds 9 items.
        Uri[] many = new Uri[9];
        for (int i = 0; i < many.length; i++)
        {
            many[i] = file(PNG);
        }
        pick(activity, tab, many);
        assertEquals("最多上传9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, grid.getAdapter().getItemCount());

        SendRedpacketFragment two = fragment(activity, SendRedpacketFragment.class);
        pick(activity, two, file(PNG), file(PNG));
        assertEquals(1, ((RecyclerView) two.getView().findViewById(R.id.send_add_img)).getAdapter().getItemCount());
    }

    @Test
    public void sitePickerHandsTheChosenPlaceAndRangeBackToTheForm() throws Exception
    {
        UserPrefs.getInstance().setFormatAddress("广东省广州市海珠区阅江西路222号");
        SendActivity activity = start(-1);
        SendRedpacketFragment tab = fragment(activity, SendRedpacketFragment.class);
        // The fix at these coordinates loads the nearby list, whose first row is checked by name.
        SearchSiteActivity site = openSite(activity, tab, R.id.send_search_site_layout, 23.1, 113.3);
        RecyclerView nearby = site.findViewById(R.id.search_site_recycler);
        assertEquals("广州塔", text(tile(nearby, 0), R.id.search_address_name));

        // The query returns two results; clicking the second finishes the search, and its result
        // is passed back to the site picker by hand.
        SearchActivity search = search(site, "杭州");
        RecyclerView found = search.findViewById(R.id.search_recycler);
        assertEquals(2, found.getAdapter().getItemCount());
        tile(found, 1).performClick();
        assertTrue(search.isFinishing());
        shadowOf(site).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("杭州", text(site.getWindow().getDecorView(), R.id.search_site_address));
        // Confirming with the county range fills the tab's range type and district.
        confirmCounty(activity, site);
        assertEquals("全区", text(tab.getView(), R.id.send_range_type));
        assertEquals("上城区", text(tab.getView(), R.id.send_range_tv));

        fill(tab, "来杭州", "8", "2");
        click(tab, R.id.send_money_bt);
        await(() -> !store.unpaid.isEmpty());
        Store.Packet packet = store.unpaid.values().iterator().next();
        // These coordinates belong to the chosen search result rather than to the 23.1/113.3 fix,
        // so the packet carries the confirmed place.
        assertEquals(30.290826, packet.latitude, 1e-9);
        assertEquals(120.212599, packet.longitude, 1e-9);
        assertEquals(2, packet.pointType);
    }

    @Test
    public void sitePickerTakesAPlaceWhoseProvinceHasNoCity() throws Exception
    {
        UserPrefs.getInstance().setFormatAddress("湖北省神农架林区神农顶风景区");
        SendActivity activity = start(-1);
        SendTabOneFragment tab = fragment(activity, SendTabOneFragment.class);
        // Tab one opens the same picker from its own layout id.
        SearchSiteActivity site = openSite(activity, tab, R.id.send_rb_search_site_layout, 31.44, 110.28);
        SearchActivity search = search(site, "神农架");
        tile(search.findViewById(R.id.search_recycler), 0).performClick();
        shadowOf(site).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        confirmCounty(activity, site);
        // With no city level in the address, the range shows the place's own county-level name.
        assertEquals("神农架林区", text(tab.getView(), R.id.send_rb_range_tv));
    }

    @Test
    public void screensLeftAtOnceTakeTheirLateCouponsAndTimerQuietly() throws Exception
    {
        ActivityController<SendActivity> send;
        CheckBox one, two;
        // holding the store keeps both tabs' coupon lists back until the screen is gone
        synchronized (store)
        {
            store.addCoupon(user, 5, LATER);
            // The screen is built and destroyed while the lock is held, so both tabs' coupon
            // requests can only complete after the screen is gone.
            send = Robolectric.buildActivity(SendActivity.class).setup();
            one = fragment(send.get(), SendTabOneFragment.class).getView().findViewById(R.id.send_coupon_cb);
            two = fragment(send.get(), SendRedpacketFragment.class).getView().findViewById(R.id.send_coupon_cb);
            send.pause().stop().destroy();
        }
        // Late coupon responses still reach the destroyed tabs' boxes; the test passes only if
        // that happens without an exception.
        await(() -> one.isChecked() && two.isChecked());
        // A site picker built without an intent and destroyed at once; idling two seconds lets any
        // pending timer run against the gone screen.
        Robolectric.buildActivity(SearchSiteActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void couponChooserStartsAtTheGivenCouponPagesOnAndFillsInThePick() throws Exception
    {
        Store.Coupon given = null;
        synchronized (store)
        {
            // An expired coupon, one second past its expiry, which the chooser must not list.
            store.addCoupon(user, 99, System.currentTimeMillis() - 1000);
            for (int i = 1; i <= 16; i++)
            {
                Store.Coupon coupon = store.addCoupon(user, i, LATER);
                // Keeps the coupon worth 3 as the one handed to the screen.
                given = i == 3 ? coupon : given;
            }
        }
        SendTabOneFragment tab = fragment(start(given.id), SendTabOneFragment.class);
        CheckBox couponBox = tab.getView().findViewById(R.id.send_coupon_cb);
        await(couponBox::isChecked);
        assertEquals("使用3.00元红包券", couponBox.getText().toString());
        click(tab, R.id.coupon_changel);
        RecyclerView cards = ShadowDialog.getLatestDialog().findViewById(R.id.choose_recycle);
        idle();
        // Position 0 holds the coupon worth 1, as the final pick shows; the given coupon worth 3
        // is highlighted at position 2.
        assertEquals(Color.WHITE, card(cards, 0));
        assertEquals(Color.parseColor("#DB5443"), card(cards, 2));

        // Scrolling near the end loads the next page, so the count reaches 17: sixteen valid
        // coupons plus a footer.
        cards.scrollToPosition(15);
        await(() -> cards.getAdapter().getItemCount() == 17);
        // Binding the last position shows the footer's no-more text, and no further page changes
        // the count.
        cards.scrollToPosition(16);
        await(() -> "没有更多了".equals(footer(cards)));
        assertEquals(17, cards.getAdapter().getItemCount());
        cards.scrollToPosition(0);
        idle();
        // The card is tapped by dispatching a down and an up 10 px inside its corner, so the tap
        // goes through the list's own touch handling.
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            cards.dispatchTouchEvent(MotionEvent.obtain(now, now, action, first.getLeft() + 10, first.getTop() + 10, 0));
        }
        idle();
        // Picking the coupon worth 1 relabels the box, fills the money field with 1.00 and closes
        // the chooser.
        assertEquals("使用1.00元红包券", couponBox.getText().toString());
        assertEquals("1.00", text(tab.getView(), R.id.send_rb_edit_money));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the tab's site picker from its layout and gives it a location fix at the point. */
    private static SearchSiteActivity openSite(SendActivity activity, Fragment tab, int layout, double latitude, double longitude)
    {
        click(tab, layout);
        // The tab starts the picker for a result, which the shadow records so it can be rebuilt
        // with the same intent.
        ShadowActivity.IntentForResult toSite = shadowOf(activity).getNextStartedActivityForResult();
        SearchSiteActivity site = Robolectric.buildActivity(SearchSiteActivity.class, toSite.intent).setup().get();
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is fed straight to the location callback; idling then lets the nearby search
        // fill the list.
        site.onMyLocationChange(fix);
        idle();
        return site;
    }

    /** Opens the site picker's search and types the query. */
    private static SearchActivity search(SearchSiteActivity site, String query)
    {
        site.findViewById(R.id.search_site_edit).performClick();
        // The search is built from the intent the picker started, so its result intent can be
        // passed back later.
        ShadowActivity.IntentForResult toSearch = shadowOf(site).getNextStartedActivityForResult();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch.intent).setup().get();
        ((TextView) search.findViewById(R.id.search_edit)).setText(query);
        idle();
        return search;
    }

    /** Confirms the picked site with the county range, handing it back to the send screen. */
    private static void confirmCounty(SendActivity activity, SearchSiteActivity site)
    {
        site.findViewById(R.id.search_site_range_county).performClick();
        site.findViewById(R.id.search_site_confirm).performClick();
        // Robolectric does not route results between built activities, so the picker's result is
        // delivered to the send screen by hand.
        shadowOf(activity).receiveResult(site.getIntent(), Activity.RESULT_OK, shadowOf(site).getResultIntent());
    }

    private static int card(RecyclerView cards, int position)
    {
        // The card view with id isSelected carries the highlight, read as its default background
        // color.
        CardView card = cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.isSelected);
        return card.getCardBackgroundColor().getDefaultColor();
    }

    private static String footer(RecyclerView cards)
    {
        // The footer is the last adapter position; it is null until laid out, so await keeps
        // polling.
        RecyclerView.ViewHolder footer = cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1);
        return footer == null ? null : ((TextView) footer.itemView).getText().toString();
    }

    private static View tile(RecyclerView list, int position)
    {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View image = row.findViewById(R.id.img_item);
        // Image grids have an img_item child to click; plain list rows have none, so the row
        // itself is returned.
        return image != null ? image : row;
    }

    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SendActivity start(int couponId)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class).putExtra("coupon_id", couponId);
        return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
    }

    /** The prepay id of the payment the app last asked WeChat for, or null. */
    private static String wechatPayRequest()
    {
        String prepayId = null;
        // Drains every queued start and keeps the last one aimed at the WeChat package, so later
        // calls see only new starts.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
        {
            if (next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName()))
            {
                prepayId = next.getStringExtra("_wxapi_payreq_prepayid");
            }
        }
        return prepayId;
    }

    /** Answers the picker the add tile starts, as the system picker would. */
    private static void pick(Activity activity, Fragment tab, Uri... uris)
    {
        // The two tabs use different grid ids for the same picker flow.
        RecyclerView grid = tab.getView().findViewById(tab instanceof SendTabOneFragment ? R.id.send_rb_add_img : R.id.send_add_img);
        // The last grid item is the add tile, which starts the system content picker.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.add_img_item).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent result = new Intent();
        // A multi-item clip mimics a multi-select result; uris must hold at least one entry,
        // because the first seeds the clip.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++)
        {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        idle();
    }

    private static Uri file(byte[] data) throws Exception
    {
        // Created in the app's cache dir, so a file URI to it can be read like a picked file.
        File file = File.createTempFile("pick", ".img", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), data);
        return Uri.fromFile(file);
    }

    private static Uri content(byte[] data)
    {
        // The path ends in the data length, so arrays of different sizes get distinct URIs; the
        // supplier gives a fresh stream on each open.
        Uri uri = Uri.parse("content://media/external/images/media/" + data.length);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
        return uri;
    }

    private static void fill(Fragment tab, String text, String money, String num)
    {
        // Tab one's fields use the send_rb_ ids; the other tab uses send_ ids for the same three
        // inputs.
        boolean one = tab instanceof SendTabOneFragment;
        ((TextView) tab.getView().findViewById(one ? R.id.send_rb_edit_word : R.id.send_edit_word)).setText(text);
        ((TextView) tab.getView().findViewById(one ? R.id.send_rb_edit_money : R.id.send_edit_money)).setText(money);
        ((TextView) tab.getView().findViewById(one ? R.id.send_rb_edit_much : R.id.send_edit_much)).setText(num);
    }

    private static void click(Fragment tab, int id)
    {
        tab.getView().findViewById(id).performClick();
        // The short idle lets the click's immediate main-thread work run before the test reads the
        // screen.
        idle();
    }

    private static <F extends Fragment> F fragment(SendActivity activity, Class<F> type)
    {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
        {
            if (type.isInstance(fragment))
            {
                return type.cast(fragment);
            }
        }
        // Thrown when the activity holds no fragment of that type, failing the test with its name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idle()
    {
        // Advances the looper's clock by 10 ms and runs whatever has come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    private void await(BooleanSupplier done) throws InterruptedException
    {
        // The deadline is real time, because the backend answers on its own threads rather than on
        // the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!check(done))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // Sleeping gives backend threads real time to progress between looper idles.
            Thread.sleep(20);
        }
    }

    private boolean check(BooleanSupplier done)
    {
        // Holding the store lock keeps the condition's reads of store maps from racing backend
        // writes.
        synchronized (store)
        {
            return done.getAsBoolean();
        }
    }
}
