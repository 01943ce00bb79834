/*
 * Opens red packets from their markers on MainActivity's map, using helpers from MainActivityTest.
 * Those helpers log a user in, seed Store packets, start the activity and fix markers; going by
 * the balance checks, the user starts with a balance of 1. tap clicks a marker and returns the
 * dialog it opened. The tests press the dialog's buttons, then check the details intent read by
 * awaitDetails, the packet's grabs, the user's balance, toasts and the markers left. Password
 * packets have a five-minute window from createdAt. During the window the dialog asks for the
 * code; after it a plain open button replaces the code field.
 */
package com.example.lx.wyredpacketandroid.utils.customview;

import static com.example.lx.wyredpacketandroid.ui.activity.MainActivityTest.await;
import static com.example.lx.wyredpacketandroid.ui.activity.MainActivityTest.fix;
import static com.example.lx.wyredpacketandroid.ui.activity.MainActivityTest.logIn;
import static com.example.lx.wyredpacketandroid.ui.activity.MainActivityTest.markers;
import static com.example.lx.wyredpacketandroid.ui.activity.MainActivityTest.packet;
import static com.example.lx.wyredpacketandroid.ui.activity.MainActivityTest.startMain;
import static com.example.lx.wyredpacketandroid.ui.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.entity.OpenPackEntity;
import com.example.lx.wyredpacketandroid.ui.activity.MainActivity;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.GaojiaOverDialog;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivityTest;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import backend.Store;

/** Opening a packet from its marker on the map, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPackDialogTest
{
    private Store store;
    private Store.User user;

    @Before
    public void startBackend()
    {
        store = BackendServer.start().store();
        user = logIn(store, 1);
    }

    /**
     * onMarkerClick is called directly with the marker at that index. Reading the latest dialog
     * relies on the click opening one synchronously.
     */
    private static Dialog tap(MainActivity main, int index)
    {
        main.onMarkerClick(markers(main).get(index));
        return ShadowDialog.getLatestDialog();
    }

    private static OpenPackEntity.DataBean awaitDetails(MainActivity main) throws InterruptedException
    {
        // Opening a packet starts the details activity. Its intent must carry open "0" and a data
        // extra of JSON, which Gson turns back into the entity. getNextStartedActivity consumes
        // the intent, so a later wait sees only a new one.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("0", details.getStringExtra("open"));
        return new Gson().fromJson(details.getStringExtra("data"), OpenPackEntity.DataBean.class);
    }

    @Test
    public void anOrdinaryPacketOpensCreditsTheWalletAndShowsItsDetails() throws Exception
    {
        Store.Packet first = packet(store, "老王", 1, 100);
        packet(store, "老李", 2, 200);
        MainActivity main = startMain();
        fix(main, 2);
        Dialog dialog = tap(main, 0);
        assertEquals("老王", text(dialog.findViewById(R.id.open_pack_title_dialog)));
        dialog.findViewById(R.id.open_pack_bt_dialog).performClick();

        OpenPackEntity.DataBean data = awaitDetails(main);
        Store.Grab grab = first.grabs.get(0);
        // The grab must belong to this user and lie between 0.01 and 10 − 0.02 = 9.98. The balance
        // rises by exactly that amount from 1, the details show it with two decimals, and the
        // newest notice names the grab.
        assertTrue(grab.uid == user.uid && grab.money >= 0.01 && grab.money <= 10 - 0.02);
        assertEquals(1 + grab.money, user.balance, 1e-9);
        assertEquals(String.format("%.2f元", grab.money), data.getPackMoney());
        assertTrue(store.notices.get(0).startsWith("小明领取了老王的红包"));
        assertFalse(dialog.isShowing());

        // the marker left and the packet with it: the other marker still opens its own packet
        assertEquals(1, markers(main).size());
        assertEquals("老李", text(tap(main, 0).findViewById(R.id.open_pack_title_dialog)));
    }

    @Test
    public void aPasswordPacketAsksForItsPasswordUntilTheWindowEnds() throws Exception
    {
        // Three password packets: one created now with its whole window ahead, one whose window
        // ends three seconds after seeding (now − 5 min + 3 s), and one created ten minutes ago
        // whose window is long over.
        Store.Packet locked = packet(store, "老王", 2, 100);
        locked.secret = "1234";
        Store.Packet revealed = packet(store, "老李", 1, 200);
        revealed.secret = "5678";
        revealed.createdAt = System.currentTimeMillis() - 5 * 60 * 1000 + 3000;
        Store.Packet old = packet(store, "老张", 3, 300);
        old.secret = "5678";
        old.createdAt = System.currentTimeMillis() - 10 * 60 * 1000;
        MainActivity main = startMain();
        fix(main, 3);

        Dialog dialog = tap(main, 0);
        // The countdown shows four-odd minutes left, and the plain open button stays hidden while
        // the window runs. The tips link opens a rules dialog that its button closes. A wrong code
        // is refused by the server with a toast.
        await(() -> text(dialog.findViewById(R.id.open_encr_time_dialog)).startsWith("剩余时间4:"));
        assertFalse(dialog.findViewById(R.id.open_pack_encr_bt_dialog).isShown());
        dialog.findViewById(R.id.open_encr_tips).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.rule_password_bt).performClick();
        assertFalse(rules.isShowing());
        type(dialog, "1299");
        await(() -> "口令错误".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh tap gives a new dialog, and the right code opens the packet with one grab. Each
        // opened packet's marker leaves, so index 0 reaches the next seeded packet.
        type(tap(main, 0), "1234");
        awaitDetails(main);
        assertEquals(1, locked.grabs.size());

        // the window ends while the dialog is open, or had ended before it
        openWithoutPassword(main, revealed);
        openWithoutPassword(main, old);
    }

    private static void openWithoutPassword(MainActivity main, Store.Packet packet) throws Exception
    {
        Dialog dialog = tap(main, 0);
        // The dialog must switch to the plain open button once the window is over. The busy wait
        // then makes sure wall-clock time is past createdAt + 5 min, so the server treats the
        // packet as unlocked too.
        await(() -> dialog.findViewById(R.id.open_pack_encr_bt_dialog).isShown());
        assertFalse(dialog.findViewById(R.id.open_encr_password_dialog).isShown());
        while (System.currentTimeMillis() < packet.createdAt + 5 * 60 * 1000)
        {
            Thread.sleep(50);
        }
        dialog.findViewById(R.id.open_pack_encr_bt_dialog).performClick();
        awaitDetails(main);
        assertEquals(1, packet.grabs.size());
    }

    private static void type(Dialog dialog, String digits)
    {
        View password = dialog.findViewById(R.id.open_encr_password_dialog);
        for (char digit : digits.toCharArray())
        {
            // Digit key codes are consecutive, so '7' maps to KEYCODE_0 + 7 = KEYCODE_7; only
            // key-down events are sent.
            int code = KeyEvent.KEYCODE_0 + digit - '0';
            password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
    }

    @Test
    public void aPasswordPacketShownAfterAnotherKeepsItsOwnWindow() throws Exception
    {
        Store.Packet first = packet(store, "老王", 1, 100);
        first.secret = "1234";
        // The first packet has 20 seconds of window left (now − 5 min + 20 s), and its dialog is
        // dismissed with open_encr_deleter_dialog.
        first.createdAt = System.currentTimeMillis() - 5 * 60 * 1000 + 20000;
        packet(store, "老李", 2, 200).secret = "5678";
        MainActivity main = startMain();
        fix(main, 2);
        tap(main, 0).findViewById(R.id.open_encr_deleter_dialog).performClick();

        // the first window ends while the second dialog is open
        Dialog second = tap(main, 1);
        // Idling 25 looper seconds runs past the first packet's end. The second packet, with a
        // full window, must still ask for its code, so the first dialog's timer must not switch
        // the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(second.findViewById(R.id.open_pack_encr_bt_dialog).isShown());
        assertTrue(second.findViewById(R.id.open_encr_password_dialog).isShown());
    }

    @Test
    public void anAdPacketShowsTheAdThenTheMoney() throws Exception
    {
        Store.Packet packet = packet(store, "老王", 4, 100);
        MainActivity main = startMain();
        fix(main, 1);
        Dialog dialog = tap(main, 0);
        dialog.findViewById(R.id.open_pack_bt_dialog).performClick();

        // After the ad view shows, the open button is gone. The money shows the grab with two
        // decimals, and the share count is what store.shares gives for that money and grab time.
        await(() -> dialog.findViewById(R.id.adview_root).isShown());
        assertEquals(View.GONE, dialog.findViewById(R.id.open_pack_bt_dialog).getVisibility());
        Store.Grab grab = packet.grabs.get(0);
        assertEquals(String.format("%.2f元", grab.money), text(dialog.findViewById(R.id.money)));
        assertEquals(store.shares(grab.money, grab.time) + "红包股", text(dialog.findViewById(R.id.gushu)));

        // Once the money row shows, the marker is gone. The close corner is chosen at random, so
        // every visible corner is clicked and the dialog must be closed.
        await(() -> dialog.findViewById(R.id.money_ll).isShown());
        assertTrue(markers(main).isEmpty());
        for (int close : new int[]{R.id.close_tl, R.id.close_tr, R.id.close_bl, R.id.close_br})
        {
            if (dialog.findViewById(close).isShown())
            {
                dialog.findViewById(close).performClick();
            }
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPasswordAdPacketPastItsWindowHidesItsOwnOpenButtonForTheAd() throws Exception
    {
        Store.Packet packet = packet(store, "老王", 4, 100);
        packet.secret = "1234";
        // Ten minutes old, the window is over, so the plain open button is used, and it too must
        // hide when the ad shows.
        packet.createdAt = System.currentTimeMillis() - 10 * 60 * 1000;
        MainActivity main = startMain();
        fix(main, 1);
        Dialog dialog = tap(main, 0);
        dialog.findViewById(R.id.open_pack_encr_bt_dialog).performClick();

        await(() -> dialog.findViewById(R.id.adview_root).isShown());
        assertEquals(View.GONE, dialog.findViewById(R.id.open_pack_encr_bt_dialog).getVisibility());
        assertEquals(1, packet.grabs.size());
    }

    @Test
    public void aHighPricePacketOpensAfterTheShareAndSaysWhenItIsOver() throws Exception
    {
        Store.Packet packet = packet(store, "老王", 5, 100);
        // One packet left, so this share-gated open empties it. Its dialog hides the amount as
        // "??.??" until the share is done.
        packet.numLeft = 1;
        WXEntryActivityTest.installWeChat();
        MainActivity main = startMain();
        fix(main, 1);
        tap(main, 0).findViewById(R.id.open_pack_bt_dialog).performClick();
        Dialog gaojia = ShadowDialog.getLatestDialog();
        assertEquals("??.??", text(gaojia.findViewById(R.id.gaojia_money)));
        gaojia.findViewById(R.id.share_wx).performClick();

        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // The share URL must carry the user's uid.
        assertTrue(share.getStringExtra("share_url").contains("uid=" + user.uid));
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, share).setup();
        SendMessageToWX.Req sent = WXEntryActivityTest.awaitSentToWeChat();
        assertTrue(sent != null && sent.message.thumbData.length > 0);  // WeChat is asked, with the user's head image
        // the user went to WeChat and came back
        entry.pause().stop().restart().start().resume();

        // After the entry activity runs through its return, the result dialog appears and the gate
        // dialog closes. The balance is 11 = 1 + 10, so the packet credited 10.
        await(() -> ShadowDialog.getLatestDialog() instanceof GaojiaOverDialog);
        assertEquals(11, user.balance, 1e-9);
        assertFalse(gaojia.isShowing());
    }

    @Test
    public void withoutNetworkOrWhenNoneIsLeftTheUserIsTold() throws Exception
    {
        Store.Packet packet = packet(store, "老王", 1, 100);
        MainActivity main = startMain();
        fix(main, 1);
        Dialog dialog = tap(main, 0);
        View open = dialog.findViewById(R.id.open_pack_bt_dialog);
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the click is refused on the device by toast, no request is sent,
        // and the button stays clickable for a retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open.performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(open.isClickable());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored, and the packet is emptied under the lock so the server refuses.
        // Its toast shows, and the balance stays 1.
        synchronized (store)
        {
            packet.numLeft = 0;
        }
        open.performClick();
        await(() -> "手慢了，红包已被领完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.balance, 1e-9);
    }
}
