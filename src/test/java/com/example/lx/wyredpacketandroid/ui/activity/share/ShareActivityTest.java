/*
 * Drives the share screen under Robolectric against a BackendServer started for each test, with a
 * user added to its Store and marked logged in through UserPrefs. Each test builds ShareActivity
 * and uses waitFor from PackDetailsActivityTest to pump the main looper until the invite image URL
 * reaches UserPrefs. It then follows the share button through the target dialog into
 * WXEntryActivity, checking the extras passed along at each hop. Holding the Store's monitor keeps
 * the server from answering, which lets one test act before any image URL is known.
 */
package com.example.lx.wyredpacketandroid.ui.activity.share;

import static com.example.lx.wyredpacketandroid.ui.activity.packdetails.PackDetailsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest
{
    private BackendServer server;
    private Store store;
    private Application app;
    private int uid;

    /**
     * Runs before every test and gives it a fresh server and Store. The new user's uid is kept for
     * the invite-link check. UserPrefs is cleared before the id is set, so an image URL cached by
     * an earlier test cannot carry over. The user is added under the Store lock because the server
     * thread reads the same Store.
     */
    @Before
    public void logIn()
    {
        server = BackendServer.start();
        store = server.store();
        synchronized (store)
        {
            uid = store.addUser("code-1", "小红").uid;
        }
        app = RuntimeEnvironment.getApplication();
        UserPrefs.getInstance().clear();
        UserPrefs.getInstance().setUserId(uid).setLoggedIn(true);
    }

    @Test
    public void showsTheInviteQrCodeAndSharesItToMoments() throws Exception
    {
        // Registering a package named com.tencent.mm with the shadow package manager makes WeChat
        // look installed. The third test leaves this out and so reaches the not-installed toast.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        View progress = activity.findViewById(R.id.share_progressBar);
        // The progress bar turning GONE marks the end of the image request; waitFor keeps idling
        // the main looper until then.
        waitFor(() -> progress.getVisibility() == View.GONE);

        // the image at the URL the server answered is a QR code of the user's invite link
        String url = UserPrefs.getInstance().getShareInviteImg();
        // The image is fetched from the URL itself and read back through ZXing: ARGB pixel ints,
        // then HybridBinarizer to black and white, then QRCodeReader for the text.
        BufferedImage image = ImageIO.read(new URL(url));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The decoded link is the failure message, so a mismatch shows what was read; only its
        // tail is compared, so the host part does not matter.
        assertTrue(link, link.endsWith("/invite?uid=" + uid));

        // share_bt opens the target dialog, and picking share_friends must close it and start an
        // activity carrying share_type "pyq" and the very URL cached in UserPrefs.
        activity.findViewById(R.id.share_bt).performClick();
        Dialog targets = ShadowDialog.getLatestDialog();
        assertTrue(targets.isShowing());
        targets.findViewById(R.id.share_friends).performClick();
        assertFalse(targets.isShowing());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("pyq", share.getStringExtra("share_type"));
        assertEquals(url, share.getStringExtra("share_img"));

        // The second hop is played by building WXEntryActivity from that intent. It works off the
        // main thread, so the test polls the application for the activity it starts in the WeChat
        // package. The extras are then read back into a SendMessageToWX.Req to check the Timeline
        // scene and the non-empty image bytes.
        Robolectric.buildActivity(WXEntryActivity.class, share).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        SendMessageToWX.Req request = new SendMessageToWX.Req(toWechat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.scene);
        assertTrue(((WXImageObject) request.message.mediaObject).imageData.length > 0);
    }

    @Test
    public void rulesOpenFromTheShareScreenAndCloseWithBack()
    {
        // Neither the WeChat package nor the image answer is needed here, because the rule button
        // works without them.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        activity.findViewById(R.id.share_rule).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), rules.getComponent().getClassName());

        // The started intent is fed into a new RulesActivity, whose back button must finish it.
        RulesActivity page = Robolectric.buildActivity(RulesActivity.class, rules).setup().get();
        page.findViewById(R.id.rules_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCachedImageStaysTheSharedOneAndMissingWeChatIsToldByToast() throws Exception
    {
        // An older URL on the same server is cached before the screen starts. The screen's own
        // request then replaces the pref, and waitFor waits for that change.
        String cached = server.url() + "erweima/old.png";
        UserPrefs.getInstance().setShareInviteImg(cached);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitFor(() -> !UserPrefs.getInstance().getShareInviteImg().equals(cached));

        // The share intent still carries the cached URL, so the screen keeps the image it read at
        // start rather than the newer one. share_personal maps to share_type "wx".
        activity.findViewById(R.id.share_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_personal).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("wx", share.getStringExtra("share_type"));
        assertEquals(cached, share.getStringExtra("share_img"));

        // Without a com.tencent.mm package installed, WXEntryActivity finishes at once and reports
        // the missing app by toast.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("没有安装微信app!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingBeforeAnyImageIsKnownOnlyToasts() throws Exception
    {
        ShareActivity activity;
        // the server can't answer while the test holds its state
        synchronized (store)
        {
            // Inside the lock the screen is set up and the share tried while the image pref is
            // still empty, because logIn cleared it.
            activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
            activity.findViewById(R.id.share_bt).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.share_friends).performClick();
        }
        // The empty URL must start no activity and give a toast instead. Once the lock is released
        // the server answers and the pref fills; waiting for that lets the request end within this
        // test.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("图片地址为空", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !UserPrefs.getInstance().getShareInviteImg().isEmpty());
    }
}
