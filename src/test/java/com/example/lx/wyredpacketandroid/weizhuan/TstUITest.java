/*
 * Presses the labelled buttons of TstUI and checks what each one leads to: WzHomeActivity, a
 * RedPacketOpenDialog that shows its money after a countdown, a mini-program launch through
 * WXEntryActivity, a picture shared to WeChat, and an encrypted round trip logged under the
 * WatchdogLog tag. Buttons are found by their text through a recursive search of the content view.
 * The BackendServer is started before each screen is built. WXEntryActivityTest supplies the faked
 * WeChat install and captures the request sent to it.
 */
package com.example.lx.wyredpacketandroid.weizhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.RedPacketOpenDialog;
import com.example.lx.wyredpacketandroid.weizhuan.zztst.WzHomeActivity;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import weizhuan.lib.okhttpsdk.dialog.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class TstUITest
{
    private TstUI screen;

    @Before
    public void setUp()
    {
        BackendServer.start();
        screen = Robolectric.buildActivity(TstUI.class).setup().get();
    }

    private void click(String label)
    {
        // performClick returns true only when a click listener ran, and the label doubles as the
        // failure message. A label that matches no button gives null and so a
        // NullPointerException.
        assertTrue(label, find(screen.findViewById(android.R.id.content), label).performClick());
    }

    private static View find(View view, String label)
    {
        // Depth-first: the first Button whose text equals the label wins. contentEquals compares
        // against the CharSequence as it is, and a leaf that does not match gives null.
        if (view instanceof Button && label.contentEquals(((Button) view).getText()))
        {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void buttonsOpenTheFeedTheRedPacketDialogAndTheMiniProgram()
    {
        click("资讯列表");
        assertEquals(WzHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click("红包弹窗");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedPacketOpenDialog && dialog.isShowing());
        // The money row stays hidden at first. After seven looper seconds it must be visible and
        // the countdown gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.money_ll).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.money_ll).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.timedown).getVisibility());

        click("打开小程序");
        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), launch.getComponent().getClassName());
        // The launch goes through WXEntryActivity with TYPE "applaunchminipro" and the
        // mini-program id in share_username.
        assertEquals("applaunchminipro", launch.getStringExtra("TYPE"));
        assertEquals("YOUR_MINI_PROGRAM_ID", launch.getStringExtra("share_username"));
    }

    @Test
    public void theRedPacketDialogShowsOneCloseButtonWhenItsTicksComeLate()
    {
        // the corner is picked at random, and a second pick may land on the first: four dialogs
        for (int i = 0; i < 4; i++)
        {
            click("红包弹窗");
            Dialog dialog = ShadowDialog.getLatestDialog();
            SystemClock.sleep(5);  // the first tick comes a little late, as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            // Counts the visible close corners; exactly one may show for each dialog.
            int shown = 0;
            for (int close : new int[]{R.id.close_tl, R.id.close_tr, R.id.close_bl, R.id.close_br})
            {
                shown += dialog.findViewById(close).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(1, shown);
        }
    }

    @Test
    public void shareButtonSendsThePictureToMomentsAndHearsTheAnswer() throws Exception
    {
        WXEntryActivityTest.installWeChat();
        click("分享");
        WXEntryActivity entry = WXEntryActivityTest.startedEntry(screen);
        Dialog loading = ShadowDialog.getLatestDialog();
        // A LoadingDialog stays up while the share is in flight. The captured request must target
        // the Timeline with non-empty image bytes and the title "content".
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());

        SendMessageToWX.Req sent = WXEntryActivityTest.awaitSentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertTrue(((WXImageObject) sent.message.mediaObject).imageData.length > 0);
        assertEquals("content", sent.message.title);

        // A default Resp fed to onResp, then one idle, must dismiss the loading dialog and toast
        // "success".
        entry.onResp(new SendMessageToWX.Resp());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptionButtonGetsItsParamBackEncryptedFromTheServer() throws Exception
    {
        click("加解密");
        String answer = null;
        long end = System.currentTimeMillis() + 10000;
        // Each round idles the looper and checks only the newest WatchdogLog entry for the
        // after-request prefix. The expected JSON is the server's whole answer, compared exactly.
        while (answer == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WatchdogLog");
            String last = logs.get(logs.size() - 1).msg;
            answer = last.startsWith("请求后:{") ? last : null;
        }
        assertEquals("请求后:{\"err_code\":\"200\",\"return_msg\":\"success\",\"data\":"
                + "{\"title\":\"hhhh\",\"content\":\"content_content\",\"desc\":\"描述\",\"url\":\"http://www.baidu.com\"}}", answer);
    }
}
