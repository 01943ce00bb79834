/*
 * Robolectric tests of the packet details screen and the reply and receiver screens it opens,
 * against a BackendServer seeded in setUp with the owner and the logged-in user me. packet()
 * builds a packet in the store, opened() turns the server's description of it into the app's
 * OpenPackEntity.DataBean through Gson, and open() hands that JSON to PackDetailsActivity as its
 * "data" extra. Tests click, drag the refresh layout or send from an editor, and waitFor idles the
 * main looper until the answer shows. RxJava errors collect in crashes, which noCrash requires
 * empty.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.entity.OpenPackEntity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.ShareCashDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import backend.PacketDetailArea;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PackDetailsActivityTest
{
    private BackendServer server;
    private Store store;
    private Application app;
    private Store.User owner;
    private Store.User me;
    /** The details screen open() opened last. */
    private ActivityController<PackDetailsActivity> details;
    /** What the app's network callbacks threw: on a phone each would crash the app. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void setUp()
    {
        server = BackendServer.start();
        store = server.store();
        app = RuntimeEnvironment.getApplication();
        // Errors RxJava cannot hand to a subscriber go to this handler and are collected instead
        // of thrown; noCrash resets the plugins so the handler does not outlive the test.
        RxJavaPlugins.setErrorHandler(crashes::add);
        synchronized (store)
        {
            owner = store.addUser("owner", "发红包的人");
            me = store.addUser("me", "我");
        }
        UserPrefs.getInstance().setUserId(me.uid).setLoggedIn(true);
        // the share popup has not been shown today
        PreferenceStore.create(BaseApp.getInstance()).putString("sp_current_day", "");
        // The saved share content starts empty, so the share icons have nothing to share until a
        // test saves some.
        PreferenceStore.create(BaseApp.getInstance()).putString("sp_detail_share_content", "");
    }

    @After
    public void noCrash()
    {
        RxJavaPlugins.reset();
        // Comparing with an empty list makes a failure print every collected throwable.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /** A packet of owner's, opened by the given users, in order, 0.5 yuan each. */
    private Store.Packet packet(int type, Store.User... grabbers)
    {
        synchronized (store)
        {
            Store.Packet packet = store.addPacket(owner.uid);
            packet.type = type;
            packet.content = "红包" + packet.id;
            // Both pictures are URLs on the test server, so image loading is answered locally;
            // each grab is 0.5, stamped with the current time, in the order the grabbers are
            // given.
            packet.images.addAll(Arrays.asList(server.url() + "a.png", server.url() + "b.png"));
            for (Store.User user : grabbers)
            {
                packet.grabs.add(new Store.Grab(user.uid, 0.5, System.currentTimeMillis()));
            }
            return packet;
        }
    }

    private Store.User user(String name)
    {
        synchronized (store)
        {
            return store.addUser(name, name);
        }
    }

    /** The packet as the server describes it to the user when they open it. */
    private OpenPackEntity.DataBean opened(Store.Packet packet)
    {
        synchronized (store)
        {
            // The detail is built for the id UserPrefs holds at the moment of the call, so a test
            // that changes the logged-in user must do it before open().
            return new Gson().fromJson(new Gson().toJson(PacketDetailArea.detail(store, packet,
                    UserPrefs.getInstance().getUserId(), server.url())), OpenPackEntity.DataBean.class);
        }
    }

    /** Opens the details as MainActivity does after the packet was opened on the map. */
    private PackDetailsActivity open(Store.Packet packet, boolean justOpened)
    {
        Intent intent = new Intent(app, PackDetailsActivity.class).putExtra("data", new Gson().toJson(opened(packet)));
        if (justOpened)
        {
            // The "open" extra marks a packet opened just now; without it the back button shows at
            // once, with it a countdown holds the screen first.
            intent.putExtra("open", "0");
        }
        // The controller is kept in details so a test can pause and resume the screen.
        details = Robolectric.buildActivity(PackDetailsActivity.class, intent).setup();
        return details.get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Polls for up to 10 seconds: each round runs what is queued on the main looper and sleeps
        // 20 ms so background requests can finish; if time runs out the final assertTrue fails the
        // test. NewsActivityTest uses it too.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id)
    {
        return activity.findViewById(id).getVisibility();
    }

    private static int rows(Activity activity, int id)
    {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /** Drags the refresh layout by dy: down refreshes, up (at the bottom) loads more. */
    private static void drag(Activity activity, float dy)
    {
        ViewGroup layout = activity.findViewById(R.id.reply_refresh);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            if (layout.getChildAt(i) instanceof NestedScrollView)
            {
                // The NestedScrollView goes to its top for a downward drag, or as far down as it
                // can for an upward one (it clamps 100000 to its bottom), so the drag starts at
                // the edge where the refresh layout acts.
                layout.getChildAt(i).scrollTo(0, dy > 0 ? 0 : 100000);
            }
        }
        long t = SystemClock.uptimeMillis();
        // Down at y 200, three moves a third of dy apart, then up where the last move ended: dy
        // 300 gives 200, 300, 400, 500, 500 and dy -300 gives 200, 100, 0, -100, -100; all events
        // share one timestamp.
        float[] ys = {200, 200 + dy / 3, 200 + dy * 2 / 3, 200 + dy, 200 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++)
        {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
        }
    }

    private static void send(Activity activity, int editor, String text)
    {
        EditText edit = activity.findViewById(editor);
        edit.setText(text);
        // Firing IME_ACTION_SEND after setting the text runs the editor's action listener, as the
        // keyboard's send key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void detailsShowThePacketByTypeWithItsReceiversAndTheImageViewer() throws Exception
    {
        // Type 3 shows the rb_show block with both pictures, and the receiver label counts the two
        // grabbers.
        Store.Packet packet = packet(3, user("别人"), me);
        PackDetailsActivity activity = open(packet, false);

        assertEquals("发红包的人", text(activity, R.id.details_name));
        assertEquals("0.50元", text(activity, R.id.details_money));
        assertEquals("+" + opened(packet).getGushu() + "红包股", text(activity, R.id.details_shares));
        assertEquals("…2+人领取", text(activity, R.id.details_receive_num));
        assertEquals(2, rows(activity, R.id.details_imgs_recycle));
        assertEquals(View.VISIBLE, shown(activity, R.id.rb_show_layout));
        assertEquals(View.GONE, shown(activity, R.id.bl_show_layout));
        assertEquals(View.GONE, shown(activity, R.id.ad_show_layout));
        assertEquals(2, rows(activity, R.id.rb_show_imags));
        assertEquals(View.VISIBLE, shown(activity, R.id.details_back));

        // Idling lays out the picture grid; before that findViewHolderForAdapterPosition has no
        // holder to return.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rb_show_imags);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_item).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The picture viewer is not cancelable, so the test closes it through its own back view.
        assertFalse(shadowOf(viewer).isCancelable());
        viewer.findViewById(R.id.show_imag_back_dialog).performClick();
        assertFalse(viewer.isShowing());

        // pull down: the packet as it is now
        synchronized (store)
        {
            // The owner's grab of 1 reaches the screen only through the pull-down refresh, which
            // raises the receiver label from 2 to 3 and saves share content whose title holds the
            // owner's nickname.
            packet.grabs.add(new Store.Grab(owner.uid, 1, System.currentTimeMillis()));
        }
        drag(activity, 300);
        waitFor(() -> text(activity, R.id.details_receive_num).equals("…3+人领取"));
        assertEquals("3", text(activity, R.id.detail_readnum));
        assertTrue(PreferenceStore.create(app).getString("sp_detail_share_content", "").contains("发红包的人的红包"));

        // a refresh and a reply list the server refuses keep what is shown
        synchronized (store)
        {
            // With no packets the server refuses both the refresh and the reply list reloaded by
            // pause and resume; the labels keep their earlier values, and noCrash checks that the
            // refusals put nothing into crashes.
            store.packets.clear();
        }
        drag(activity, 300);
        details.pause().resume();
        // There is no condition to wait for, so the test sleeps 500 ms for the answers to come
        // back and then runs their callbacks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("…3+人领取", text(activity, R.id.details_receive_num));
        assertEquals("0", text(activity, R.id.reply_num));
    }

    @Test
    public void justOpenedItHoldsTheScreenSixSecondsThenOffersSharingOncePerDay() throws Exception
    {
        // Share content as the share popup reads it; its title t and url u come back in the
        // WXEntryActivity extras below.
        PreferenceStore.create(app).putString("sp_detail_share_content",
                "{\"title\":\"t\",\"content\":\"c\",\"image\":\"i\",\"url\":\"u\"}");
        PackDetailsActivity activity = open(packet(2, me), true);
        assertEquals(View.GONE, shown(activity, R.id.details_back));
        // The countdown starts at 4s and reads 2s two seconds later; while it runs the back button
        // is hidden and onBackPressed leaves the activity open.
        assertEquals("4s", text(activity, R.id.details_timer_back));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2s", text(activity, R.id.details_timer_back));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Six seconds in, the countdown is gone, back is shown, a ShareCashDialog is up and the
        // current date is saved under sp_current_day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, shown(activity, R.id.details_timer_back));
        assertEquals(View.VISIBLE, shown(activity, R.id.details_back));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof ShareCashDialog && popup.isShowing());
        assertEquals(AppUtil.getCurrentDate(), PreferenceStore.create(app).getString("sp_current_day", ""));

        // The share_pyq_ll item starts WXEntryActivity with share_type pyq and the saved title and
        // url; after that a back press finishes the activity.
        popup.findViewById(R.id.share_pyq_ll).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("pyq", share.getStringExtra("share_type"));
        assertEquals("t", share.getStringExtra("share_title"));
        assertEquals("u", share.getStringExtra("share_url"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // the same day the popup stays away
        open(packet(2, me), true);
        // sp_current_day already holds today's date, so seven seconds into a second just-opened
        // screen the latest dialog is still the first popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareIconsShareWhatWasSavedWhenThePacketWasOpened() throws Exception
    {
        Store.Packet packet = packet(2, me);
        PackDetailsActivity activity = open(packet, false);
        activity.findViewById(R.id.wz_share_wx).performClick();
        // With the empty content setUp saved, the share icon starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Saving the share object from the server's description makes the wx icon share its title,
        // the packet's content and its first picture; the content ends in 1 because this packet's
        // id is 1.
        PreferenceStore.create(app).putString("sp_detail_share_content", new Gson().toJson(opened(packet).getShare()));
        activity.findViewById(R.id.wz_share_wx).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("wx", share.getStringExtra("share_type"));
        assertEquals("发红包的人的红包", share.getStringExtra("share_title"));
        assertEquals("红包1", share.getStringExtra("share_content"));
        assertEquals(server.url() + "a.png", share.getStringExtra("share_img"));
    }

    @Test
    public void theAdBlockDownloadsTheAdvertisedApkAndHandsItToTheInstaller() throws Exception
    {
        // Type 4 shows the ad block's content layout and hides the ad picture.
        PackDetailsActivity activity = open(packet(4, me), false);
        assertEquals(View.VISIBLE, shown(activity, R.id.ad_content_layout));
        assertEquals(View.GONE, shown(activity, R.id.ad_show_img));

        activity.findViewById(R.id.ad_content_layout).performClick();
        // peekNextStartedActivity leaves the Intent in place, so the wait does not use it up
        // before getNextStartedActivity reads it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("dl_quzhuanhongbao_a.apk", apk.getName());
        // The Intent points at the downloaded file, saved under a fixed name, whose bytes must
        // equal the apk the store serves.
        assertArrayEquals(store.adApk, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void repliesComePagedAndAPostedReplyReloadsThem() throws Exception
    {
        Store.Packet packet = packet(3, me);
        synchronized (store)
        {
            // Twelve top-level messages from the owner, then two replies under the twelfth, the
            // newest.
            for (int i = 1; i <= 12; i++)
            {
                store.addMessage(packet, null, owner.uid, "留言" + i);
            }
            store.addMessage(packet, packet.messages.get(11), me.uid, "回复1");
            store.addMessage(packet, packet.messages.get(11), owner.uid, "回复2");
        }
        PackDetailsActivity activity = open(packet, false);
        waitFor(() -> rows(activity, R.id.reply_recycler) == 10);
        // reply_num counts only top-level messages, and the first row is the newest one with its
        // two replies counted.
        assertEquals("12", text(activity, R.id.reply_num));
        shadowOf(Looper.getMainLooper()).idle();
        View first = ((RecyclerView) activity.findViewById(R.id.reply_recycler)).getChildAt(0);
        assertEquals("留言12", ((TextView) first.findViewById(R.id.reply_content_item)).getText().toString());
        assertEquals("共2条回复>", ((TextView) first.findViewById(R.id.reply_sl_count_item)).getText().toString());

        // An upward drag loads the next page, the last 2 messages; a second drag gets no list and
        // leaves 12 rows.
        drag(activity, -300);
        waitFor(() -> rows(activity, R.id.reply_recycler) == 12);
        // the page after the last has no list
        drag(activity, -300);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rows(activity, R.id.reply_recycler));

        // Posting raises the count to 13 and reloads from the first page, so the list drops back
        // to 10 rows; the new message is stored thirteenth, under me.
        send(activity, R.id.reply_editer, "新留言");
        waitFor(() -> text(activity, R.id.reply_num).equals("13"));
        waitFor(() -> rows(activity, R.id.reply_recycler) == 10);
        assertEquals("新留言", packet.messages.get(12).content);
        assertEquals(me.uid, packet.messages.get(12).uid);
    }

    @Test
    public void aFailedOrEmptyReplyIsNotPostedAndSaysWhy() throws Exception
    {
        Store.Packet packet = packet(3, me);
        PackDetailsActivity activity = open(packet, false);
        // Blank text is turned down at once: its toast is checked without any wait for the server.
        send(activity, R.id.reply_editer, "  ");
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());

        // Uid 99 belongs to no user this test added, so the server refuses the post; the toast
        // comes from that answer and no message is stored.
        UserPrefs.getInstance().setUserId(99);
        send(activity, R.id.reply_editer, "留言");
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(packet.messages.isEmpty());
    }

    @Test
    public void anAdPacketShowsNoRepliesUntilOneIsPostedThenTheLatest() throws Exception
    {
        // Type 1 starts with no replies, a count of 0 and the empty label shown; after one post
        // the list holds that reply and the label hides.
        PackDetailsActivity activity = open(packet(1, me), false);
        waitFor(() -> text(activity, R.id.reply_num).equals("0"));
        assertEquals(View.VISIBLE, shown(activity, R.id.details_nomore));
        assertEquals(0, rows(activity, R.id.reply_recycler));

        send(activity, R.id.reply_editer, "第一条");
        waitFor(() -> rows(activity, R.id.reply_recycler) == 1);
        assertEquals(View.GONE, shown(activity, R.id.details_nomore));
    }

    @Test
    public void aMessageOpensItsRepliesWhereOneCanReplyToIt() throws Exception
    {
        Store.Packet packet = packet(3, me);
        synchronized (store)
        {
            store.addMessage(packet, null, owner.uid, "留言");
        }
        PackDetailsActivity details = open(packet, false);
        waitFor(() -> rows(details, R.id.reply_recycler) == 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) details.findViewById(R.id.reply_recycler)).getChildAt(0)
                .findViewById(R.id.reply_show_item_layout).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ReplyDetailActivity.class.getName(), intent.getComponent().getClassName());

        // ReplyDetailActivity is built from the very Intent the row click started, so it gets the
        // extras the details screen set.
        ReplyDetailActivity activity = Robolectric.buildActivity(ReplyDetailActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.reply_detail_content).equals("留言"));
        assertEquals("发红包的人", text(activity, R.id.reply_detail_name));
        assertEquals(View.VISIBLE, shown(activity, R.id.reply_detail_nomore));

        // A reply sent here lands in the message's replies in the store and fills the list, hiding
        // the empty label.
        send(activity, R.id.reply_detail_editer, "我的回复");
        waitFor(() -> rows(activity, R.id.reply_detail_recycler) == 1);
        assertEquals(View.GONE, shown(activity, R.id.reply_detail_nomore));
        assertEquals("我的回复", packet.messages.get(0).replies.get(0).content);
    }

    @Test
    public void likingAndUnlikingCountOnTheServer() throws Exception
    {
        Store.Packet packet = packet(3, me);
        PackDetailsActivity activity = open(packet, false);
        // Each click flips the like: the first adds me to the packet's praises and sets both
        // counters to 1, the second removes me; with the packets cleared the server refuses and
        // the count stays 0.
        activity.findViewById(R.id.reply_like).performClick();
        waitFor(() -> "已点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(activity, R.id.detail_dianzan));
        assertEquals("1", text(activity, R.id.rb_show_like_num));
        assertTrue(packet.praises.contains(me.uid));

        activity.findViewById(R.id.reply_like).performClick();
        waitFor(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(activity, R.id.detail_dianzan));
        assertTrue(packet.praises.isEmpty());

        // a like the server refuses changes no count
        synchronized (store)
        {
            store.packets.clear();
        }
        activity.findViewById(R.id.reply_like).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(activity, R.id.detail_dianzan));
    }

    @Test
    public void theOwnerSeesWhoOpenedThePacket() throws Exception
    {
        // The owner is logged in before open(), so opened() describes the packet as its owner sees
        // it and the wallet view leads to ReceiveDetailsActivity.
        UserPrefs.getInstance().setUserId(owner.uid);
        PackDetailsActivity details = open(packet(2, me, user("别人")), false);
        details.findViewById(R.id.details_wallet).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ReceiveDetailsActivity.class.getName(), intent.getComponent().getClassName());

        ReceiveDetailsActivity activity = Robolectric.buildActivity(ReceiveDetailsActivity.class, intent).setup().get();
        waitFor(() -> rows(activity, R.id.receive_recycler) == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the later of the two grabbers, and its amount shows with two decimals.
        View latest = ((RecyclerView) activity.findViewById(R.id.receive_recycler)).getChildAt(0);
        assertEquals("别人", ((TextView) latest.findViewById(R.id.receive_detail_name_item)).getText().toString());
        assertEquals("0.50", ((TextView) latest.findViewById(R.id.receive_detail_money_item)).getText().toString());
        assertEquals(View.GONE, shown(activity, R.id.receive_nomore));

        // nobody opened this one yet
        Intent empty = new Intent(app, ReceiveDetailsActivity.class).putExtra("pack_id", "" + packet(2).id);
        ReceiveDetailsActivity none = Robolectric.buildActivity(ReceiveDetailsActivity.class, empty).setup().get();
        waitFor(() -> none.findViewById(R.id.receive_nomore).getVisibility() == View.VISIBLE);
    }
}
