package com.example.lx.wyredpacketandroid.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.weizhuan.bean.ShareBean;
import com.example.lx.wyredpacketandroid.weizhuan.callback.StatusCallback;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.ShareCashDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.ShareDialog;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.utils.WechatSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest
{
    /** What the share / mini program listeners heard, in order. */
    private final List<String> heard = new ArrayList<>();
    private String imageUrl;
    /**
     * A plain activity acts as the launcher, so the intents it starts can be read from its shadow.
     */
    private Activity host;

    @Before
    public void setUp()
    {
        imageUrl = BackendServer.start().url() + "uploads/share.png";
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity the installed WeChat takes pay requests in (the SDK keeps the first it reads for the run). */
    public static final String WECHAT_PAY = "com.tencent.mm.PayEntry";

    /**
     * Installs a WeChat as new as the served SDK, so that the SDK finds it and sends to it; it takes
     * pay requests in {@link #WECHAT_PAY} (the SDK was made with checkSignature false).
     */
    public static void installWeChat()
    {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // SDK_INT is the version of the SDK on the classpath, so the installed app counts as new
        // enough for whatever the SDK supports.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PAY);
        // The shadow package manager registers the package, so the SDK's lookups of com.tencent.mm
        // find it for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Creates the WXEntryActivity that the given activity has just started, as Android would. */
    public static WXEntryActivity startedEntry(Activity from)
    {
        // getNextStartedActivity takes the intent off the queue. The assertion fails early if the
        // host started something other than the entry activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with that intent, so processIntent sees the extras
        // just as it would when Android launches it.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the SDK has started WeChat with a share request, or 10 s pass. */
    public static SendMessageToWX.Req awaitSentToWeChat() throws InterruptedException
    {
        // The deadline uses wall-clock time, and the loop both idles the main looper and sleeps.
        // This gives work from other threads, such as a picture download, time to post its results
        // before the next idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Every activity the application has started is drained, and those not in WeChat's
            // package are dropped. If it is not found in time, the request is lost.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            {
                if ("com.tencent.mm".equals(intent.getComponent().getPackageName()))
                {
                    // The SDK sends the request as intent extras, so it is rebuilt from that
                    // bundle. Callers then read scene and message as the SDK wrote them.
                    return new SendMessageToWX.Req(intent.getExtras());
                }
            }
            Thread.sleep(20);
        }
        // Returns null after 10 s. Callers that go on to read fields of the result then fail with
        // a NullPointerException, not a clear message.
        return null;
    }

    /**
     * WeChat's answer that the order is paid; its pay server has told the backend so first
     * (payNotify), as it does in the real world.
     */
    public static PayResp paid(String prepayId) throws IOException
    {
        // The notice is a form-encoded POST of prepay_id to the backend's payNotify, at whatever
        // URL the property holds. getResponseCode sends it, and the 200 check makes sure the
        // backend has marked the order before the PayResp is returned.
        HttpURLConnection notice = (HttpURLConnection) new URL(System.getProperty(BackendServer.PROPERTY) + "payNotify").openConnection();
        notice.setDoOutput(true);
        notice.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        notice.getOutputStream().write(("prepay_id=" + prepayId).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, notice.getResponseCode());
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        return paid;
    }

    private WXShareListener shareListener()
    {
        // Each event is recorded as a string, with its media or message, so a whole sequence can
        // be compared with one list equality.
        return new WXShareListener()
        {
            @Override public void onStart() { heard.add("start"); }
            @Override public void onSuccess(SHARE_MEDIA media) { heard.add("success " + media); }
            @Override public void onCancel(SHARE_MEDIA media) { heard.add("cancel " + media); }
            @Override public void onError(SHARE_MEDIA media, String msg) { heard.add("error " + media + " " + msg); }
            @Override public void onActStop() { heard.add("actStop"); }
        };
    }

    private StatusCallback miniProgramListener()
    {
        return new StatusCallback()
        {
            @Override public void onStart() { heard.add("start"); }
            @Override public void onSuccess(String res) { heard.add("success " + res); }
            @Override public void onCancel() { heard.add("cancel"); }
            @Override public void onError(String error) { heard.add("error " + error); }
            @Override public void onStop() { heard.add("stop"); }
        };
    }

    private static SendMessageToWX.Resp shareAnswer(int errCode)
    {
        // Only errCode is set, because that is the field the entry's share answer is checked
        // against in these tests.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void shareDialogSharesTheWebPageToMomentsWithItsThumbnail() throws Exception
    {
        installWeChat();
        ShareBean bean = new ShareBean();
        bean.title = "我发了个红包";
        bean.content = "快来抢";
        bean.image = imageUrl;
        bean.url = "https://app.example/pack/7";
        ShareDialog dialog = new ShareDialog(host, bean, shareListener());
        dialog.show();
        // The moments button should send to WXSceneTimeline, and the listener reports it as
        // WX_PYQ.
        dialog.findViewById(R.id.share_pyq_ll).performClick();
        WXEntryActivity entry = startedEntry(host);

        SendMessageToWX.Req sent = awaitSentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals("https://app.example/pack/7", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("我发了个红包", sent.message.title);
        assertEquals("快来抢", sent.message.description);
        // A non-empty thumbnail shows that the picture was fetched from the backend and turned
        // into bytes before sending.
        assertTrue(sent.message.thumbData.length > 0);

        // ERR_OK gives a success event, the "分享成功" toast, and a finished entry.
        entry.onResp(shareAnswer(BaseResp.ErrCode.ERR_OK));
        assertEquals(Arrays.asList("start", "success WX_PYQ"), heard);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // as the app runs: a bitmap scaled to its own size is itself
    public void aPictureAlreadyOfThumbnailSizeIsSentAsTheThumbnail() throws Exception
    {
        installWeChat();
        WXEntryActivity.startShare(host, "wx", "t", "c", "d", imageUrl + "?size=150", "https://app.example/", shareListener());
        startedEntry(host);
        SendMessageToWX.Req sent = awaitSentToWeChat();
        assertTrue(sent != null && sent.message.thumbData.length > 0);
    }

    @Test
    public void shareCashDialogSharesTheStoredDetailToAChatAndClosesWhenCancelled() throws Exception
    {
        installWeChat();
        // ShareCashDialog takes its title, text, picture and page from this preference as JSON, so
        // the value must be stored before the dialog is made.
        PreferenceStore.create(BaseApp.getInstance()).putString("sp_detail_share_content",
                "{\"title\":\"红包详情\",\"content\":\"手气不错\",\"image\":\"" + imageUrl + "\",\"url\":\"https://app.example/detail/3\"}");
        ShareCashDialog dialog = new ShareCashDialog(host);
        dialog.show();
        dialog.findViewById(R.id.share_wx_ll).performClick();
        WXEntryActivity entry = startedEntry(host);

        SendMessageToWX.Req sent = awaitSentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("https://app.example/detail/3", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        entry.onResp(shareAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        // The main looper is run so that work posted by the cancel has happened before the
        // dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareWithoutPictureOrPageSendsTextAndEmptyTextNothing() throws Exception
    {
        installWeChat();
        // With no picture and no page, the content goes out as a text object and also as the
        // description, with no thumbnail.
        WXEntryActivity.startShare(host, "wx", "标题", "只有文字", "", null, null, shareListener());
        startedEntry(host);
        SendMessageToWX.Req sent = awaitSentToWeChat();
        assertEquals("只有文字", ((WXTextObject) sent.message.mediaObject).text);
        assertEquals("只有文字", sent.message.description);
        assertNull(sent.message.thumbData);

        // The list is cleared so that the second share's events can be compared on their own.
        heard.clear();
        WXEntryActivity.startShare(host, "wx", "标题", "", "描述", null, null, shareListener());
        WXEntryActivity entry = startedEntry(host);
        // Empty content is rejected before anything is sent. The listener hears start and then the
        // error, under WX_HUIHUA for "wx".
        assertEquals(Arrays.asList("start", "error WX_HUIHUA 分享内容为空!"), heard);
        assertTrue(entry.isFinishing());
        // A null here shows that WeChat was never started for the empty share.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void miniProgramCardGoesToAChat() throws Exception
    {
        installWeChat();
        // startShare puts no card username or path, so the intent carries them as processIntent reads them
        Intent intent = new Intent(host, WXEntryActivity.class)
                .putExtra("show", true).putExtra("TYPE", "share").putExtra("share_type", "xcx")
                .putExtra("share_title", "小程序").putExtra("share_content", "看看").putExtra("share_img", imageUrl)
                .putExtra("share_url", "https://app.example/").putExtra("share_username", "gh_123").putExtra("share_path", "pages/index");
        // The activity is built straight from the hand-made intent, with no host involved, so only
        // the SDK's start of WeChat is awaited.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();

        SendMessageToWX.Req sent = awaitSentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        WXMiniProgramObject card = (WXMiniProgramObject) sent.message.mediaObject;
        assertTrue(card.userName.startsWith("gh_123"));
        assertTrue(card.path.startsWith("pages/index"));
        assertEquals("https://app.example/", card.webpageUrl);
    }

    @Test
    public void shareWithoutWeChatReportsAnErrorAndSendsNothing()
    {
        // WeChat is not installed here, so the entry reports "没有安装微信app!" at once and launches
        // nothing.
        WXEntryActivity.startShare(host, "pyq", "t", "c", "d", imageUrl, "https://app.example/", shareListener());
        WXEntryActivity entry = startedEntry(host);

        assertEquals(Arrays.asList("start", "error WX_PYQ 没有安装微信app!"), heard);
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deniedAndUnsupportedAnswersReachTheShareListenerAsErrors() throws Exception
    {
        installWeChat();
        // "weixintmline" is the moments code GaojiaPackDialog sends; other codes are ignored
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_COMM})
        {
            WXEntryActivity.startShare(host, "weixintmline", "t", "文字", "d", null, null, shareListener());
            WXEntryActivity entry = startedEntry(host);
            awaitSentToWeChat();
            entry.onResp(shareAnswer(errCode));
            // Denied and unsupported answers finish the entry. ERR_COMM leaves it open and adds no
            // event, which is why the list ends with a bare "start".
            assertEquals(errCode != BaseResp.ErrCode.ERR_COMM, entry.isFinishing());
        }
        assertEquals(Arrays.asList("start", "error WX_PYQ 发送被拒绝", "start", "error WX_PYQ 不支持发送到朋友圈", "start"), heard);
    }

    @Test
    public void comingBackFromWeChatWithoutAnAnswerTellsTheListener() throws Exception
    {
        installWeChat();
        WXEntryActivity.startShare(host, "wx", "t", "文字", "d", null, null, shareListener());
        // The controller is kept so that the lifecycle can be stepped by hand afterwards.
        ActivityController<WXEntryActivity> entry =
                Robolectric.buildActivity(WXEntryActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        awaitSentToWeChat();
        // These steps model leaving for WeChat and returning with no onResp. The entry then
        // reports actStop and finishes.
        entry.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("start", "actStop"), heard);
        assertTrue(entry.get().isFinishing());
    }

    /** Stands in for WeChat's provider, which the SDK asks to launch a mini program. */
    public static class WeChatProvider extends ContentProvider
    {
        /**
         * These are static because Robolectric creates the provider itself. Each query overwrites
         * them, and the test reads them after the launch.
         */
        public static Uri uri;
        public static String[] args;

        @Override public boolean onCreate() { return true; }
        /**
         * Only the Uri and the selection arguments are recorded. The null cursor is all the SDK
         * gets back.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { uri = u; args = a; return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void miniProgramLaunchGoesToWeChatUnderTheStoredAppidAndItsAnswersReachTheCallback()
    {
        installWeChat();
        // The provider is registered under the authority the SDK queries, so the launch request
        // reaches WeChatProvider.query.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        // The appid stored under "launchminiappid" in WechatSp is the one sent as the first query
        // argument.
        WechatSp.with(BaseApp.getInstance()).putString("launchminiappid", "wx_ad_app");
        WXEntryActivity.startLaunchMiniProgram(host, "gh_ad", "pages/ad", miniProgramListener());
        WXEntryActivity entry = startedEntry(host);

        assertEquals("/launchWXMiniprogram", WeChatProvider.uri.getPath());
        // Only the first three arguments are compared, so any further ones the SDK sends do not
        // matter.
        assertArrayEquals(new String[]{"wx_ad_app", "gh_ad", "pages/ad"}, Arrays.copyOf(WeChatProvider.args, 3));

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"done\":1}";
        // A fresh Resp has errCode 0. The listener gets success with extMsg, and the entry stays
        // open.
        entry.onResp(resp);
        assertFalse(entry.isFinishing());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel answer is reported as "stop", not "cancel", and it finishes the entry.
        entry.onResp(resp);
        assertEquals(Arrays.asList("start", "success {\"done\":1}", "stop"), heard);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void miniProgramLaunchWithoutAnAppidReportsAnError()
    {
        installWeChat();
        // With an empty stored appid, the error is reported without any start event, and the entry
        // finishes.
        WechatSp.with(BaseApp.getInstance()).putString("launchminiappid", "");
        WXEntryActivity.startLaunchMiniProgram(host, "gh_ad", "", miniProgramListener());
        WXEntryActivity entry = startedEntry(host);

        assertEquals(Arrays.asList("error Appid为空"), heard);
        assertTrue(entry.isFinishing());
    }
}
