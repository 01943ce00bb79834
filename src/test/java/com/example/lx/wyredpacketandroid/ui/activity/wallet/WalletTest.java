/*
 * Exercises the wallet, withdraw and record screens against a BackendServer whose Store holds one
 * user with a balance of 22. Each test starts an activity, pumps the main looper with waitFor
 * until the network answer shows on screen, then reads views through text and firstRow. It checks
 * both the screen and the Store, and touches Store fields only under its lock because the server
 * thread changes them. The figures follow a share price of 1.10: 22 / 1.10 = 20 shares, and 10
 * shares come to 11.00.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.record.RecordActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SendActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/** Jobs 18-20: the wallet, withdrawing and the records, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest
{
    private Store store;
    private Store.User user;

    /**
     * The balance is set under the Store lock so the server thread sees the whole user. With the
     * price of 1.10 it makes the 20.00 shares the screens expect.
     */
    @Before
    public void logIn()
    {
        store = BackendServer.start().store();
        synchronized (store)
        {
            user = store.addUser("code", "小明");
            user.balance = 22;
        }
        UserPrefs.getInstance().setUserId(user.uid).setLoggedIn(true);
    }

    /** Runs the main looper (and lets the network answer) until the condition holds, ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // The looper is idled before the first check, so pending main-thread work runs at least
        // once even if the condition already holds. The 20 ms sleep leaves the network thread time
        // to answer. On timeout the final assert fails with "timed out" instead of returning
        // quietly.
        long end = System.currentTimeMillis() + 10000;
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static String text(Activity activity, int id)
    {
        // Any view that is not a TextView fails with a ClassCastException, and a missing id fails
        // with a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out on a 1000 x 2000 screen and gives its first row. */
    public static View firstRow(RecyclerView list)
    {
        // A RecyclerView has no child rows until it is measured and laid out. Fixed EXACTLY specs
        // give it a size, so rows are bound and getChildAt(0) is the first one; an empty adapter
        // gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    @Test
    public void walletShowsBalanceSharesAndPriceChart() throws Exception
    {
        Activity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // An empty balance text means the answer has not come yet. After it comes, 22 shows as
        // "22.00", the price as "1.10" and 22 / 1.10 as "20.00" shares.
        waitFor(() -> text(wallet, R.id.wallet_money).length() > 0);

        assertEquals("22.00", text(wallet, R.id.wallet_money));
        assertEquals("1.10", text(wallet, R.id.wallet_card_left_num));
        assertEquals("20.00", text(wallet, R.id.wallet_card_rghit_num));
        XAxis xAxis = ((LineChart) wallet.findViewById(R.id.wallet_chart)).getXAxis();
        // The price chart's x axis has seven labels, and each label is its index printed as a
        // plain number.
        assertEquals(7, xAxis.getLabelCount());
        assertEquals("3", xAxis.getFormattedLabel(3));
        assertEquals("1", xAxis.getFormattedLabel(1));

        wallet.findViewById(R.id.wallet_send_money).performClick();
        // The send button starts SendActivity.
        assertEquals(SendActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawSharesAtTodaysPrice() throws Exception
    {
        Activity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The extract button's intent is replayed into PutForwardActivity, which shows the 20.0
        // withdrawable shares once its request returns.
        wallet.findViewById(R.id.wallet_extract).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        Activity withdraw = Robolectric.buildActivity(PutForwardActivity.class, next).setup().get();
        waitFor(() -> text(withdraw, R.id.pforward_num_tv).equals("20.0"));
        assertEquals("首次提现总股价不得低于1元，1-3工作日内到账", text(withdraw, R.id.pforward_tips_one));

        EditText edit = withdraw.findViewById(R.id.pforward_edit);
        // Typing 30, above the 20 shares held, is clamped back to "20.0" and priced 20 × 1.10 =
        // 22.00. Typing 10 gives 10 × 1.10 = 11.00.
        edit.setText("30");
        assertEquals("20.0", edit.getText().toString());
        assertEquals("=22.00元", text(withdraw, R.id.pforward_money_tv));
        edit.setText("10");
        assertEquals("=11.00元", text(withdraw, R.id.pforward_money_tv));
        // The confirm dialog appears only after the server accepts the withdrawal. The screen then
        // shows 20 − 10 = 10.0 shares left, and the Store records one withdrawal of 11 with a
        // balance of 22 − 11 = 11.
        withdraw.findViewById(R.id.pforward_bt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提现金额¥11.00,(24小时到账)",
                ((TextView) dialog.findViewById(R.id.pforward_dialog_content)).getText().toString());
        assertEquals("10.0", text(withdraw, R.id.pforward_num_tv));
        synchronized (store)
        {
            assertEquals(11.0, user.balance, 0.001);
            assertEquals(1, store.withdrawals.size());
            assertEquals(11.0, store.withdrawals.get(0).money, 0.001);
        }
        // The dialog's button ends the withdraw screen.
        dialog.findViewById(R.id.pforward_dialog_bt).performClick();
        assertTrue(withdraw.isFinishing());
    }

    @Test
    @Config(qualifiers = "de")
    public void withdrawAmountUnderACommaLocale() throws Exception
    {
        // Starting PutForwardActivity with no intent extras shows it loads its own figures. Under
        // the de qualifier the locale's decimal mark is a comma, yet the amount must still read
        // "=11.00元", and 0 shares must leave the button unclickable.
        Activity withdraw = Robolectric.buildActivity(PutForwardActivity.class).setup().get();
        waitFor(() -> text(withdraw, R.id.pforward_num_tv).equals("20.0"));
        EditText edit = withdraw.findViewById(R.id.pforward_edit);
        edit.setText("10");
        assertEquals("=11.00元", text(withdraw, R.id.pforward_money_tv));
        edit.setText("0");
        assertFalse(withdraw.findViewById(R.id.pforward_bt).isClickable());
    }

    @Test
    public void withdrawRefusedShowsTheServersMessage() throws Exception
    {
        Activity withdraw = Robolectric.buildActivity(PutForwardActivity.class).setup().get();
        waitFor(() -> text(withdraw, R.id.pforward_num_tv).equals("20.0"));
        // With the field empty the click is refused on the device with a toast and sends nothing.
        withdraw.findViewById(R.id.pforward_bt).performClick();
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());

        synchronized (store)
        {
            // The balance drops to 5 without the screen knowing, so it still offers 20 shares.
            // Asking for 10 shares (11.00 > 5) makes the server refuse, and its message arrives as
            // a toast. The Store is left unchanged.
            user.balance = 5;
        }
        ((EditText) withdraw.findViewById(R.id.pforward_edit)).setText("10");
        withdraw.findViewById(R.id.pforward_bt).performClick();
        waitFor(() -> "可提现红包股不足".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store)
        {
            assertEquals(5.0, user.balance, 0.001);
            assertTrue(store.withdrawals.isEmpty());
        }
    }

    @Test
    public void recordsShowEachTypePaged() throws Exception
    {
        synchronized (store)
        {
            // Seeds one refused withdrawal (status 2, with a remark) and twelve sent packets worth
            // 1 to 12, so both lists have rows and the packet list runs to a second page.
            Store.Withdrawal refused = new Store.Withdrawal();
            refused.uid = user.uid;
            refused.money = 12.5;
            refused.status = 2;
            refused.remark = "账户异常";
            store.withdrawals.add(refused);
            for (int i = 0; i < 12; i++)
            {
                store.addPacket(user.uid).money = i + 1;
            }
        }
        Activity withdraw = Robolectric.buildActivity(PutForwardActivity.class).setup().get();
        withdraw.findViewById(R.id.pforward_record).performClick();
        // The record button's intent opens RecordActivity, which starts on the withdrawals and so
        // shows one row. Status 2 shows as the rejected label, and the row's icon opens a dialog
        // with the remark.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, shadowOf(withdraw).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.record_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = firstRow(list);
        assertEquals("12.50元", ((TextView) row.findViewById(R.id.record_fv_money)).getText().toString());
        assertEquals("已驳回", ((TextView) row.findViewById(R.id.record_fv_state)).getText().toString());
        row.findViewById(R.id.tixian_icon_).performClick();
        assertEquals("账户异常", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notify_content)).getText().toString());

        // type 1 from the title's popup: the packets sent, ten a page, newest first
        records.onItemClick(0);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("发红包记录", text(records, R.id.record_title));
        row = firstRow(list);
        // Newest first means the packet worth 12 heads the list, shown as spent with a minus sign
        // and a minute-precision time in yyyy-MM-dd HH:mm form.
        assertEquals("-12.00元", ((TextView) row.findViewById(R.id.record_o_money)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.record_o_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Calling onLoadMore directly fetches the second page and appends it, 10 + 2 = 12 rows.
        records.onLoadMore((SmartRefreshLayout) records.findViewById(R.id.record_refresh));
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // nothing of type 2 yet: the empty view
        records.onItemClick(1);
        // The empty view becomes visible and the adapter is emptied, so no rows from type 1
        // remain.
        waitFor(() -> records.findViewById(R.id.record_nomore).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
