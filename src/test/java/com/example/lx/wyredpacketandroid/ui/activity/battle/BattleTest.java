/*
 * These tests drive the daily battle screens under Robolectric against a store seeded per test.
 * They cover the home screen with yesterday's result, the ranking and the today and tomorrow
 * cards; today's countdown; joining tomorrow by balance or WeChat Pay, including cancellation and
 * server failure; the record screen with paging; and the rules. Battles for a date come from
 * BattleArea.battle and are filled with attends and grabs under the store's lock before any
 * activity starts. Screens are reached as a user would reach them, by clicking and then building
 * the next activity from the intent that click started.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.MainActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivityTest;
import com.example.lx.wyredpacketandroid.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.BattleArea;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BattleTest
{

    private Store store;
    private Store.User me;
    /**
     * Taken once per test, so every date in a test is measured from the same day.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Collects the class names of every activity that awaitStarted drains, so a test can check
     * which screens opened.
     */
    private final List<String> started = new ArrayList<>();

    @Before
    public void logIn()
    {
        store = BackendServer.start().store();
        synchronized (store)
        {
            me = store.addUser("code-me", "我");
        }
        // Logs the device in as me; the balance is left for each test to set.
        UserPrefs.getInstance().setUserId(me.uid).setLoggedIn(true);
    }

    @Test
    public void battleHomeShowsYesterdaysRankingTheCardsAndTheResultAndReloadsOnResume() throws Exception
    {
        Store.Battle yesterday;
        synchronized (store)
        {
            Store.User other = store.addUser("code-other", "对手");
            // Yesterday both users staked 2.0 but only me got GRABS_TO_WIN grabs that day, so me
            // succeeds and the other fails.
            yesterday = BattleArea.battle(store, today.minusDays(1));
            yesterday.attends.add(new Store.Attend(me.uid, 2.0));
            yesterday.attends.add(new Store.Attend(other.uid, 2.0));
            grab(me.uid, BattleArea.GRABS_TO_WIN, today.minusDays(1).atTime(10, 0));
            // Tomorrow has one entrant, the other user with 5.0, and today has none.
            BattleArea.battle(store, today.plusDays(1)).attends.add(new Store.Attend(other.uid, 5.0));
        }
        ActivityController<BattleActivity> controller = Robolectric.buildActivity(BattleActivity.class).setup();
        BattleActivity activity = controller.get();
        TextView stage = activity.findViewById(R.id.battle_stage);
        await(() -> stage.getText().length() > 0);

        assertEquals(yesterday.id + "期战况", stage.getText().toString());
        assertEquals("1", text(activity, R.id.battle_success_num));
        assertEquals("1", text(activity, R.id.battle_error_num));
        RecyclerView ranking = activity.findViewById(R.id.battle_ranking_list);
        // The ranking holds one row, matching the single success.
        assertEquals(1, ranking.getAdapter().getItemCount());
        synchronized (store)
        {
            assertEquals(4.0, me.balance, 0);  // the whole pool: the other failed
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(yesterday.id + "期挑战成功", text(dialog.findViewById(R.id.battle_success_title)));
        // Me's win is shown as stake plus share, 2.0+2.0, for a balance of 4.0.
        assertEquals("2.0+2.0", text(dialog.findViewById(R.id.battle_success_money)));
        ViewPager pager = activity.findViewById(R.id.battle_viewPager);
        assertEquals(1, pager.getCurrentItem());  // not attending today
        View tomorrowCard = card(pager, 1);
        assertEquals("5.0", text(tomorrowCard.findViewById(R.id.battle_card_money_item)));
        assertEquals("...1人报名挑战", text(tomorrowCard.findViewById(R.id.battle_card_join_num_item)));
        assertEquals("立即报名", text(tomorrowCard.findViewById(R.id.battle_card_bt_item)));
        assertEquals("未报名", text(card(pager, 0).findViewById(R.id.battle_card_bt_item)));

        // back from another screen: loaded again, the result not shown twice, one divider still
        dialog.dismiss();
        synchronized (store)
        {
            // A second entrant for tomorrow, added before resuming, must appear as 2 after the
            // reload.
            BattleArea.battle(store, today.plusDays(1)).attends.add(new Store.Attend(store.addUser("c3", "三").uid, 1.0));
        }
        // Pausing and then resuming is what triggers the reload.
        controller.pause().resume();
        await(() -> card(pager, 1) != null && "...2人报名挑战".equals(text(card(pager, 1).findViewById(R.id.battle_card_join_num_item))));
        // The dismissed dialog is still the latest one and is not shown again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reloading must not add a second divider decoration to the ranking.
        assertEquals(1, ranking.getItemDecorationCount());
    }

    @Test
    public void theEndOfTodaysCountdownHidesItOnTodaysCardAndReloads() throws Exception
    {
        synchronized (store)
        {
            Store.Battle current = BattleArea.battle(store, today);
            current.attends.add(new Store.Attend(me.uid, 1.0));
            // Me attends today's battle, which ends one minute from now.
            current.end = LocalDateTime.now().plusMinutes(1);
        }
        BattleActivity activity = Robolectric.buildActivity(BattleActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.battle_viewPager);
        await(() -> card(pager, 0) != null);
        View todayCard = card(pager, 0);
        // Because me attends today, the pager opens on today's card.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("还需要" + BattleArea.GRABS_TO_WIN + "个红包 去抢红包", text(todayCard.findViewById(R.id.battle_card_bt_item)));
        View countDown = todayCard.findViewById(R.id.battle_count_down_layout);
        assertEquals(View.VISIBLE, countDown.getVisibility());

        // The adapter is kept so the reload can be detected by its replacement.
        PagerAdapter cards = pager.getAdapter();
        // One minute of looper time runs the countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(View.GONE, countDown.getVisibility());
        await(() -> pager.getAdapter() != cards);
    }

    @Test
    public void attendingTomorrowFromItsCardWithTheBalance() throws Exception
    {
        synchronized (store)
        {
            me.balance = 12.5;
        }
        GoBattleActivity go = openGoBattle();
        TextView balance = go.findViewById(R.id.platform_pay_money);
        await(() -> "12.5".equals(balance.getText().toString()));

        chooseAmount(go, 2);  // 5 yuan
        // A balance of 12.5, above the 5-yuan stake, selects balance payment.
        assertEquals(View.VISIBLE, go.findViewById(R.id.platform_pay_check).getVisibility());
        assertEquals(View.GONE, go.findViewById(R.id.weixin_pay_check).getVisibility());
        confirmPayment(go);
        // The progress view shows while the request runs and hides once the state screen starts.
        assertEquals(View.VISIBLE, go.findViewById(R.id.go_battle_pro).getVisibility());

        Intent state = awaitStarted(BattleStateActivity.class.getName());
        // state true marks success.
        assertTrue(state.getBooleanExtra("state", false));
        assertEquals(View.GONE, go.findViewById(R.id.go_battle_pro).getVisibility());
        synchronized (store)
        {
            // 12.5 − 5.0 = 7.5 is left, and the 5.0 is recorded on tomorrow's battle.
            assertEquals(7.5, me.balance, 0);
            assertEquals(5.0, BattleArea.battle(store, today.plusDays(1)).attends.get(0).money, 0);
        }
    }

    @Test
    public void aBalanceNotAboveTheStakeTurnsToWeChatPayWhoseAnswerShowsTheResult() throws Exception
    {
        synchronized (store)
        {
            me.balance = 5.0;
        }
        GoBattleActivity go = openGoBattle();
        TextView balance = go.findViewById(R.id.platform_pay_money);
        await(() -> "5.0".equals(balance.getText().toString()));

        chooseAmount(go, 2);  // 5 yuan: the balance must be greater
        assertEquals(View.VISIBLE, go.findViewById(R.id.weixin_pay_check).getVisibility());
        // Choosing the balance anyway is refused with a toast, and WeChat stays selected.
        go.findViewById(R.id.platform_pay_layout).performClick();
        assertEquals("账户余额不足，启用微信付款", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, go.findViewById(R.id.platform_pay_check).getVisibility());
        WXEntryActivityTest.installWeChat();
        confirmPayment(go);

        Intent payReq = awaitStarted(WXEntryActivityTest.WECHAT_PAY);  // what WeChat gets: the order the server made
        String prepayId = payReq.getStringExtra("_wxapi_payreq_prepayid");
        synchronized (store)
        {
            // The order is pending under its prepay id and nothing has been taken from the balance
            // yet.
            assertTrue(BattleArea.battle(store, today.plusDays(1)).unpaid.containsKey(prepayId));
            assertEquals(5.0, me.balance, 0);
        }
        assertEquals(View.GONE, go.findViewById(R.id.go_battle_pro).getVisibility());

        // WeChat answers: paid
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(WXEntryActivityTest.paid(prepayId));
        Intent state = awaitStarted(BattleStateActivity.class.getName());
        assertTrue(state.getBooleanExtra("state", false));
        assertFalse(started.contains(MainActivity.class.getName()));  // the state screen alone
        assertTrue(entry.isFinishing());
        // the battle screen counts the entry
        ViewPager pager = Robolectric.buildActivity(BattleActivity.class).setup().get().findViewById(R.id.battle_viewPager);
        // Waits for tomorrow's card to be made before reading it.
        await(() -> card(pager, 1) != null);
        assertEquals("...1人报名挑战", text(card(pager, 1).findViewById(R.id.battle_card_join_num_item)));
        assertEquals("已报名，记得明天来抢", text(card(pager, 1).findViewById(R.id.battle_card_bt_item)));
    }

    @Test
    public void aCancelledWeChatPayShowsTheFailure() throws Exception
    {
        // GoBattleActivity is set up with active_id 1 before the cancelled answer arrives.
        Robolectric.buildActivity(GoBattleActivity.class, new Intent().putExtra("active_id", "1")).setup();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);

        // The state screen is read from the application's queue; state false marks failure.
        Intent state = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BattleStateActivity.class.getName(), state.getComponent().getClassName());
        assertFalse(state.getBooleanExtra("state", true));
    }

    @Test
    public void aFailedAttendRequestHidesTheProgress() throws Exception
    {
        GoBattleActivity go = openGoBattle();
        synchronized (store)
        {
            BattleArea.battle(store, today.plusDays(1)).attends = null;  // the server fails: HTTP 500
        }
        confirmPayment(go);
        assertEquals(View.VISIBLE, go.findViewById(R.id.go_battle_pro).getVisibility());
        // The progress view hides after the failed request, and no screen is started.
        await(() -> go.findViewById(R.id.go_battle_pro).getVisibility() == View.GONE);
        assertNull(shadowOf(go).getNextStartedActivity());
    }

    @Test
    public void recordShowsTotalsTheSignInGridAndMorePagesOnPullingUp() throws Exception
    {
        synchronized (store)
        {
            // Twelve past days are each attended with 1.0, and only the last three days (three,
            // two and one days ago) are won.
            for (int day = 12; day >= 1; day--)
            {
                Store.Battle battle = BattleArea.battle(store, today.minusDays(day));
                battle.attends.add(new Store.Attend(me.uid, 1.0));
                if (day <= 3)
                {
                    grab(me.uid, BattleArea.GRABS_TO_WIN, today.minusDays(day).atTime(9, 0));
                }
            }
        }
        BattleActivity home = Robolectric.buildActivity(BattleActivity.class).setup().get();
        home.findViewById(R.id.battle_record_bt).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        BattleRecordActivity record = Robolectric.buildActivity(BattleRecordActivity.class, intent).setup().get();
        await(() -> record.findViewById(R.id.battle_record_list) != null);

        assertEquals("12.0", text(record, R.id.Investment_num));
        assertEquals("0.0", text(record, R.id.income_num));  // each battle its own pool: stakes back
        assertEquals("12", text(record, R.id.join_num));
        assertEquals("3", text(record, R.id.success_num));
        // The three wins fall on consecutive days, which produces this streak text.
        assertEquals("已连续3天挑战成功,连续7天挑战成功可获得一笔平台奖金", text(record, R.id.record_sigin_tips));
        assertEquals(7, ((RecyclerView) record.findViewById(R.id.battle_record_signin)).getAdapter().getItemCount());
        RecyclerView list = record.findViewById(R.id.battle_record_list);
        // The first page holds 10 of the 12 battles.
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(9);  // to the end of the list, then further
        await(() -> !list.canScrollVertically(1));
        pullUp(record.findViewById(R.id.battle_record_refresh));
        // Pulling up loads the remaining 2, for 12 in all.
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void anEmptyRecordShowsTheEmptyStateWhoseButtonCloses() throws Exception
    {
        // Me has no attends in this test, so the record is empty.
        BattleRecordActivity record = Robolectric.buildActivity(BattleRecordActivity.class).setup().get();
        await(() -> record.findViewById(R.id.record_noshow_bt) != null);
        record.findViewById(R.id.record_noshow_bt).performClick();
        assertTrue(record.isFinishing());
    }

    @Test
    public void rulesOpenFromTheBattleHome() throws Exception
    {
        BattleActivity home = Robolectric.buildActivity(BattleActivity.class).setup().get();
        home.findViewById(R.id.battle_rules).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        BattleRulesActivity rules = Robolectric.buildActivity(BattleRulesActivity.class, intent).setup().get();
        // The rules text must mention the win threshold.
        assertTrue(text(rules, R.id.battle_rules_tv).contains("超过50个即视为挑战成功"));
        rules.findViewById(R.id.battle_rules_back).performClick();
        assertTrue(rules.isFinishing());
    }

    /** The battle home, then tomorrow's card's button, as the user gets there. */
    private GoBattleActivity openGoBattle() throws Exception
    {
        BattleActivity home = Robolectric.buildActivity(BattleActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.battle_viewPager);
        await(() -> card(pager, 1) != null);
        card(pager, 1).findViewById(R.id.battle_card_bt_item).performClick();
        // The started intent is taken from the application's queue and used to build the next
        // screen with the same extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GoBattleActivity.class, intent).setup().get();
    }

    private static void chooseAmount(GoBattleActivity go, int position) throws Exception
    {
        RecyclerView amounts = go.findViewById(R.id.battle_pay_list);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so all
        // four amount rows are awaited first.
        await(() -> amounts.getChildCount() == 4);
        amounts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pay_list_item_icon).performClick();
    }

    private static void confirmPayment(GoBattleActivity go)
    {
        go.findViewById(R.id.battle_pay_bt).performClick();
        // The pay button opens a confirm dialog, and clicking its confirm view is what starts the
        // payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.battle_pay_confirm_dialog).performClick();
    }

    /** A drag upwards over the whole layout, as a finger pulls to load more. */
    private static void pullUp(View layout)
    {
        // All events share one down time and are spaced 10 ms apart.
        long now = SystemClock.uptimeMillis();
        // A 400-pixel upward drag at x 100, from 500 to 100, with a small first move to 480.
        float[] ys = {500, 480, 300, 100};
        for (int i = 0; i < ys.length; i++)
        {
            // The first event is a down, the last an up, and those between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 10, action, 100, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The card the pager shows at this position (0 today, 1 tomorrow), or null before it is made. */
    private static View card(ViewPager pager, int position)
    {
        // Looks only at the children the pager has made so far, so the result is null until the
        // cards exist.
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            // today's card says "...完成挑战", tomorrow's "...报名挑战"
            View child = pager.getChildAt(i);
            if (text(child.findViewById(R.id.battle_card_join_num_item)).endsWith(position == 0 ? "完成挑战" : "报名挑战"))
            {
                return child;
            }
        }
        return null;
    }

    /** Packets this user grabbed at that time. */
    private void grab(int uid, int count, LocalDateTime when)
    {
        // Converts the local date-time to epoch milliseconds in the system zone, the same zone
        // LocalDate.now used for today.
        long time = when.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // All the grabs go on one new packet owned by the grabber, each worth 0.01.
        Store.Packet packet = store.addPacket(uid);
        for (int i = 0; i < count; i++)
        {
            packet.grabs.add(new Store.Grab(uid, 0.01, time));
        }
    }

    /** Waits for an activity of this type to be started; every class started meanwhile goes to {@link #started}. */
    private Intent awaitStarted(String type) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        await(() ->
        {
            // Drains every queued start on each poll, so intents ahead of the wanted one are
            // consumed and logged rather than left for later checks.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity())
            {
                // Intents without a component are guarded so reading the class name cannot throw.
                String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
                started.add(name);
                // Keeps the last matching intent seen so far.
                found[0] = name.equals(type) ? next : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity activity, int id)
    {
        return text(activity.findViewById(id));
    }

    private static String text(View view)
    {
        return ((TextView) view).getText().toString();
    }

    /** Runs the main looper (and a frame's time) until the condition holds, or fails after ten seconds. */
    private static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Allows ten real seconds. Each round sleeps 20 ms first, then advances 20 ms of looper
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
