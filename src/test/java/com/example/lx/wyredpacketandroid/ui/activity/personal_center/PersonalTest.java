/*
 * Robolectric tests of the personal center and the screens its rows open, run against a
 * BackendServer store. logIn adds one user, puts the id, nickname and login flag in UserPrefs and
 * only then builds PersonalActivity, so the screen shows that user; click() taps a row and returns
 * the Intent it started, which tests pass to Robolectric to build the next screen. The
 * money-history and voucher tests find their RecyclerView inside a ViewPager's fragments and wait,
 * with WalletTest's waitFor, until the asynchronous load fills it.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center;

import static com.example.lx.wyredpacketandroid.ui.activity.wallet.WalletTest.firstRow;
import static com.example.lx.wyredpacketandroid.ui.activity.wallet.WalletTest.text;
import static com.example.lx.wyredpacketandroid.ui.activity.wallet.WalletTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.battle.BattleActivity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.fragment.MoneyCollectFragment;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.fragment.MoneySendFragment;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SendActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.adapter.CouponAdapter;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;
import com.example.lx.wyredpacketandroid.weizhuan.ui.activity.DoWebViewActivity;
import com.example.lx.wyredpacketandroid.weizhuan.ui.activity.MineVouchersActivity;
import com.example.lx.wyredpacketandroid.weizhuan.util.WebJsBridge;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;
import backend.Store;

/** Jobs 21-25: the personal center's rows, service/feedback, money history, vouchers, web view. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest
{
    private Store store;
    private Store.User user;
    private Activity personal;

    @Before
    public void logIn()
    {
        store = BackendServer.start().store();
        synchronized (store)
        {
            user = store.addUser("code", "小明");
        }
        UserPrefs.getInstance().setUserId(user.uid).setNickname("小明").setLoggedIn(true);
        personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
    }

    private Intent click(int id)
    {
        personal.findViewById(id).performClick();
        // Null when the click started nothing; the callers then fail on getComponent.
        return shadowOf(personal).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens()
    {
        assertEquals("ID:" + user.uid, text(personal, R.id.pep_id));
        assertEquals(BattleActivity.class.getName(), click(R.id.pep_battle_layout).getComponent().getClassName());
        assertEquals(MineVouchersActivity.class.getName(), click(R.id.pep_vouchers).getComponent().getClassName());
        assertEquals(MoneyDynamicActivity.class.getName(), click(R.id.pep_money_dynamic_layout).getComponent().getClassName());

        // Service and feedback open the same activity, and the Intent from each row decides its
        // title and tip.
        Activity service = Robolectric.buildActivity(ServiceOrFeedBackActivity.class, click(R.id.pep_service_layout)).setup().get();
        assertEquals("联系客服", text(service, R.id.sorf_title));
        Activity feedback = Robolectric.buildActivity(ServiceOrFeedBackActivity.class, click(R.id.pep_feedback_layout)).setup().get();
        assertEquals("意见反馈", text(feedback, R.id.sorf_title));
        assertEquals("扫码添加客服微信，反馈您的意见", text(feedback, R.id.sorf_tip_title));
    }

    @Test
    public void checkVersionSaysLatestOrOffersTheUpdate() throws Exception
    {
        // The click goes to the version label's parent, the row that takes the tap.
        View check = (View) personal.findViewById(R.id.per_version_name).getParent();
        check.performClick();
        // With no release in the store the check answers with a toast; once a release is added the
        // next check shows the update dialog, whose title starts with that release's version.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        synchronized (store)
        {
            store.releases.add(new Store.Release("android", "1.2.0", "修复问题", false, new byte[]{1}));
        }
        check.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1.2.0版本升级", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notify_title)).getText().toString());
    }

    @Test
    public void webPageLoadsWithTheMobileBridge()
    {
        // The row's loadUrl extra is what the WebView loads, and the page gets a WebJsBridge under
        // the JavaScript name mobile.
        Intent intent = click(R.id.pep_jingdarukou);
        DoWebViewActivity web = Robolectric.buildActivity(DoWebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web);
        assertEquals(intent.getStringExtra("loadUrl"), shadowOf(view).getLastLoadedUrl());
        assertTrue(intent.getStringExtra("loadUrl").endsWith("/h5/qmjd.html#/tixian"));
        assertTrue(shadowOf(view).getJavascriptInterface("mobile") instanceof WebJsBridge);

        // An empty loadUrl makes the activity show a toast and finish instead of loading.
        Activity empty = Robolectric.buildActivity(DoWebViewActivity.class, new Intent().putExtra("loadUrl", "")).setup().get();
        assertEquals("加载url为空", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void moneyHistoryListsReceivedAndSentPackets() throws Exception
    {
        synchronized (store)
        {
            Store.User owner = store.addUser("other", "小红");
            Store.Packet got = store.addPacket(owner.uid);
            got.type = 1;
            // One packet the user received from the other user with a grab of 2.2, and one the
            // user sent with a text.
            got.grabs.add(new Store.Grab(user.uid, 2.2, System.currentTimeMillis()));
            Store.Packet sent = store.addPacket(user.uid);
            sent.type = 2;
            sent.content = "新年快乐";
        }
        Activity history = Robolectric.buildActivity(MoneyDynamicActivity.class, click(R.id.pep_money_dynamic_layout)).setup().get();
        ViewPager pager = history.findViewById(R.id.dynamic_viewpager);
        // list() is null until the pager has made the tab's fragment and its view, so the wait
        // checks that before counting rows.
        waitFor(() -> list(history, MoneyCollectFragment.class) != null
                && list(history, MoneyCollectFragment.class).getAdapter().getItemCount() == 1);
        View row = firstRow(list(history, MoneyCollectFragment.class));
        assertEquals("小红", ((TextView) row.findViewById(R.id.dynamic_pl_name)).getText().toString());
        assertEquals("获得2.00红包股", ((TextView) row.findViewById(R.id.dynamic_pl_money)).getText().toString());

        // Moving the pager to page 1 brings up the sent tab, whose list then loads by itself.
        pager.setCurrentItem(1);
        waitFor(() -> list(history, MoneySendFragment.class) != null
                && list(history, MoneySendFragment.class).getAdapter().getItemCount() == 1);
        row = firstRow(list(history, MoneySendFragment.class));
        assertEquals("新年快乐", ((TextView) row.findViewById(R.id.dynamic_bl_content)).getText().toString());
    }

    @Test
    public void recycledHistoryRowsShowNoOtherPacketsPicture() throws Exception
    {
        synchronized (store)
        {
            Store.User owner = store.addUser("other", "小红");
            for (int i = 0; i < 5; i++)
            {
                // received statistics packets and sent plain ones, only the oldest without a picture
                Store.Packet got = store.addPacket(owner.uid);
                got.type = 3;
                // Adding i to the grab time makes i 0 the oldest received packet; both lists put
                // the picture-less packet at position 4, the row the helper checks.
                got.grabs.add(new Store.Grab(user.uid, 1, System.currentTimeMillis() + i));
                Store.Packet sent = store.addPacket(user.uid);
                sent.type = 2;
                if (i > 0)
                {
                    got.images.add(owner.headimgurl);
                    sent.images.add(owner.headimgurl);
                }
            }
        }
        Activity history = Robolectric.buildActivity(MoneyDynamicActivity.class, click(R.id.pep_money_dynamic_layout)).setup().get();
        assertFifthRowHasNoPicture(history, MoneyCollectFragment.class, R.id.dynamic_rb_img);
        ((ViewPager) history.findViewById(R.id.dynamic_viewpager)).setCurrentItem(1);
        assertFifthRowHasNoPicture(history, MoneySendFragment.class, R.id.dynamic_bl_img);
    }

    /** Shows the tab's list one pixel high and goes down row by row: the first row's holder comes back for the fifth. */
    private static void assertFifthRowHasNoPicture(Activity history, Class<?> tab, int image) throws Exception
    {
        waitFor(() -> list(history, tab) != null && list(history, tab).getAdapter().getItemCount() == 5);
        RecyclerView list = list(history, tab);
        // Waiting for row 0's picture makes sure a holder has shown an image before it is
        // recycled.
        waitFor(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(image)).getDrawable() != null);
        // At 1000 by 1 pixels only the rows touching that one-pixel window stay attached, so each
        // scroll by a row's height sends the row above to the recycled pool and binds the next row
        // into a holder that showed a picture.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1);
        for (int i = 0; i < 4; i++)
        {
            list.scrollBy(0, list.getChildAt(list.getChildCount() - 1).getHeight());
        }
        // The fifth packet has no picture, so its reused holder must have dropped the one it
        // showed before.
        assertNull(((ImageView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(image)).getDrawable());
    }

    @Test
    public void voucherUseOpensSendingWithThatCoupon()
    {
        Activity vouchers = Robolectric.buildActivity(MineVouchersActivity.class, click(R.id.pep_vouchers)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Three coupon tabs; the loop keeps the list of the fragment whose type argument is 2, and
        // list stays null if none has it.
        assertEquals(3, ((ViewPager) vouchers.findViewById(R.id.vp_coupon)).getAdapter().getCount());
        RecyclerView list = null;
        for (Fragment fragment : ((FragmentActivity) vouchers).getSupportFragmentManager().getFragments())
        {
            if (fragment.getArguments().getInt("type") == 2)
            {
                list = fragment.getView().findViewById(R.id.recycle);
            }
        }
        // an unused coupon as couponList lists it
        ((CouponAdapter) list.getAdapter()).addData(Collections.singletonList(new Gson().fromJson(
                "{id:7, money:'5', end_time:'2030-01-01', status:1}", CouponBean.CouponListBean.class)));
        // The coupon's id, 7, is what the coupon_id extra must carry once its use button is
        // tapped.
        View row = firstRow(list);
        View use = row.findViewById(R.id.btn_go);
        // The button's centre in the list's coordinates is half its own size plus the left and top
        // offsets of the button and of each parent up to the list.
        float x = use.getWidth() / 2f;
        float y = use.getHeight() / 2f;
        for (View view = use; view != list; view = (View) view.getParent())
        {
            x += view.getLeft();
            y += view.getTop();
        }
        long now = SystemClock.uptimeMillis();
        // DOWN and UP go to the list itself, so the tap reaches the button through the list's own
        // touch dispatch, as a finger would.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent send = shadowOf(vouchers).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(7, send.getIntExtra("coupon_id", -1));
    }

    /** The list of the history's tab, once the pager made it. */
    private static RecyclerView list(Activity history, Class<?> tab)
    {
        for (Fragment fragment : ((FragmentActivity) history).getSupportFragmentManager().getFragments())
        {
            if (tab.isInstance(fragment) && fragment.getView() != null)
            {
                // Fragments of the tab's class without a view yet are skipped; the first with one
                // gives the list, and with none the result is null, which the callers poll past.
                return fragment.getView().findViewById(R.id.money_dynamic_recycler);
            }
        }
        return null;
    }
}
