/*
 * Runs WeChat share, login-authorization and mini-program launch requests for other screens and
 * routes WeChat's responses back to their listeners. A caller uses one of the static start
 * methods, which put the request fields into Intent extras and park the listener in
 * ListenerRegistry. onCreate hands the intent to the WeChat API, and processIntent reads TYPE to
 * choose share, sendAuthRequest or launchMiniProgram. Shares that need a network thumbnail are
 * built on worker threads and posted through weakHandler, whose handleMessage sends the final
 * request. Results arrive in onResp through handleIntent, while onStop and onResume together close
 * the screen once the user returns from WeChat.
 */
package com.example.lx.wyredpacketandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.weizhuan.listener.ListenerRegistry;
import com.example.lx.wyredpacketandroid.mvp.presenter.LoginPresenter;
import com.example.lx.wyredpacketandroid.ui.activity.MainActivity;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.weizhuan.callback.StatusCallback;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXAutoListener;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;
import com.example.lx.wyredpacketandroid.weizhuan.normal.handler.DefaultWeakHandler;
import com.example.lx.wyredpacketandroid.weizhuan.util.ShareAppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.ShareUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WXEntryActivity extends AppCompatActivity implements Handler.Callback, ContractView.LoginView, IWXAPIEventHandler {


    /**
     * This activity serves as the presenter's LoginView. onResp calls its cancelLogin when a pay
     * request is cancelled.
     */
    private LoginPresenter payHelper = new LoginPresenter(this);
    /**
     * Receives message 10, which share() and the worker threads post once a WXMediaMessage is
     * ready. This activity is its callback, so the actual sending happens in handleMessage.
     */
    protected DefaultWeakHandler<Activity> weakHandler;


    /**
     * processIntent pulls these listeners from ListenerRegistry, and only the one matching the
     * request's TYPE gets set. onResp, onResume and the error paths null-check each one before
     * calling it.
     */
    public WXShareListener shareListener;
    public WXAutoListener autoListener;

    public StatusCallback miniProgramListener;

    /**
     * Parsed from the share_type extra, and handleMessage maps it to a WeChat scene. The
     * mini-program branch of share() overwrites it with WX_HUIHUA.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * These defaults hold until processIntent overwrites them from extras. An extra that is absent
     * makes its field null.
     */
    private String shareType = "share";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareDescription = "";
    private String shareImage = "";
    private String shareUrl = "";
    private String shareUsername = "";
    private String sharePath = "";

    /**
     * Set just before message 10 is posted, by share() for text or by sendMediaMessage's worker
     * thread. handleMessage reads it as the request's transaction tag.
     */
    private String transactionId = "share";


    /**
     * stopped turns true in onStop only for launches with show=true. onResume then treats coming
     * back to this screen as the end of the WeChat round trip.
     */
    private boolean stopped = false;
    private boolean showRequested = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weakHandler = new DefaultWeakHandler<Activity>(this, this);
        // handleIntent runs first, so a response intent from WeChat reaches onResp. processIntent
        // then starts a new request only when the show extra is true, which all three static
        // starters set.
        BaseApp.wxApi.handleIntent(getIntent(), this);
        processIntent(getIntent());
    }


    private void processIntent(Intent intent) {
        // Intents without show=true start no request here and leave showRequested false.
        showRequested = intent.getBooleanExtra("show", false);
        if (showRequested) {

            // Re-initializes the shared API before any request. The mini-program branch below
            // re-initializes it again with the app id saved in WechatSp.
            BaseApp.getInstance().initWxApi();

            shareType = intent.getStringExtra("TYPE");
            WatchdogLog.logMessage("jump:" + shareType);
            // Only share, auto and applaunchminipro are handled. Any other TYPE value sends no
            // request.
            if (shareType.equals("share")) {
                shareListener = ListenerRegistry.getInstance().getShareListener();
                sharePath = intent.getStringExtra("share_path");
                shareUsername = intent.getStringExtra("share_username");
                shareTitle = intent.getStringExtra("share_title");
                shareContent = intent.getStringExtra("share_content");
                shareDescription = intent.getStringExtra("share_description");
                shareImage = intent.getStringExtra("share_img");
                shareUrl = intent.getStringExtra("share_url");
                // The share_type text becomes a SHARE_MEDIA constant, which later picks the WeChat
                // scene in handleMessage.
                shareMedia = ShareUtil.getShareMedia(intent.getStringExtra("share_type"));

                WatchdogLog.logMessage("share_title:" + shareTitle);
                WatchdogLog.logMessage("share_content:" + shareContent);
                WatchdogLog.logMessage("share_description:" + shareDescription);
                WatchdogLog.logMessage("share_img:" + shareImage);
                WatchdogLog.logMessage("share_url:" + shareUrl);
                WatchdogLog.logMessage("share_media:" + shareMedia);
                WatchdogLog.logMessage("share_path:" + sharePath);
                WatchdogLog.logMessage("share_username:" + shareUsername);

                share();
            } else if (shareType.equals("auto")) {
                autoListener = ListenerRegistry.getInstance().getAutoListener();
                sendAuthRequest();
            } else if (shareType.equals("applaunchminipro")) {
                miniProgramListener = ListenerRegistry.getInstance().getCallback();

                // The target app id is read from WechatSp under launchminiappid. If it is empty,
                // the callback gets an error and the screen closes before any request is made.
                String launch_appid = WechatSp.with(BaseApp.getInstance()).getString("launchminiappid", "");
                WatchdogLog.logMessage("唤起小程序的appid：" + launch_appid);
                BaseApp.getInstance().initWxApi(WechatSp.with(BaseApp.getInstance()).getString("launchminiappid", ""));
                if (TextUtils.isEmpty(launch_appid)) {
                    if (miniProgramListener != null) {
                        miniProgramListener.onError("Appid为空");
                    }
                    finish();
                    return;
                }
                // These come from the extras set by startLaunchMiniProgram and become the Req's
                // userName and path in launchMiniProgram.
                sharePath = intent.getStringExtra("share_path");
                shareUsername = intent.getStringExtra("share_username");
                WatchdogLog.logMessage("share_path:" + sharePath);
                WatchdogLog.logMessage("share_username:" + shareUsername);
                launchMiniProgram();
            }

        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WatchdogLog.logMessage("-----onNewIntent--");
        // Recreates weakHandler if it is absent, since worker threads post to it. setIntent keeps
        // getIntent pointing at the newest intent.
        if (weakHandler == null) {
            weakHandler = new DefaultWeakHandler<Activity>(this, this);
        }
        setIntent(intent);

        // A response delivered with a new intent is dispatched to onResp here. Android calls
        // onNewIntent before onResume, so the response is handled before onResume's close check.
        if (BaseApp.wxApi != null)
            BaseApp.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        WatchdogLog.logMessage("微信响应码errCode:" + resp.errCode);
        WatchdogLog.logMessage("微信响应码getType:" + resp.getType());

        // Dispatches first on errCode, then on the command type. Codes other than OK, UNSUPPORT,
        // AUTH_DENIED and USER_CANCEL match no case in this switch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // The auth code from SendAuth.Resp is passed to the login listener as its
                        // success value.
                        String code = ((SendAuth.Resp) resp).code;
                        if (autoListener != null) {
                            autoListener.onSuccess(code);
                        }
                        finish();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        ToastUtil.show("分享成功");
                        if (shareListener != null) {
                            shareListener.onSuccess(shareMedia);
                        }
                        finish();
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        //微信的支付回调
                        break;
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM://小程序的回调
                        // The mini-program's extMsg goes to the callback. This case does not call
                        // finish, unlike the auth and share cases.
                        String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                        if (miniProgramListener != null) {
                            miniProgramListener.onSuccess(extMsg);
                        }
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                // Only the share listener is told about an unsupported request.
                if (shareListener != null) {
                    shareListener.onError(shareMedia, "不支持发送到朋友圈");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.show("拒绝授权");
                // Both share and login listeners are checked, but at most one is set, because
                // processIntent fills only the listener for its TYPE.
                if (shareListener != null) {
                    shareListener.onError(shareMedia, "发送被拒绝");
                }
                if (autoListener != null) {
                    autoListener.onError("拒绝授权");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A cancel is routed by command type. Pay cancels through the presenter, share and
                // mini-program notify their listeners, and any other type is reported as a
                // cancelled login.
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    WatchdogLog.logMessage("-----COMMAND_PAY_BY_WX：" + resp.getType());
                    payHelper.cancelLogin();
                } else if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
                    //分享取消回调
                    ToastUtil.show("分享取消");
                    if (shareListener != null) {
                        shareListener.onCancel(shareMedia);
                    }
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序的回调
                    if (miniProgramListener != null) {
                        miniProgramListener.onStop();
                    }
                } else {
                    if (autoListener != null) {
                        autoListener.onCancel("登录取消");
                    }
                }
                finish();
                break;
        }
    }


    /********************************** WxApi回调 ↑ ***************************************/


    @Override
    public void openMainActivity() {
        // LoginView callback: opens the main screen and closes this one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public void onPayResult(int result) {
        // A result of 1 means success and also closes every activity BaseApp tracks. Any other
        // value only shows the failure toast and closes this screen.
        if (result == 1) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
            BaseApp.finishAllActivities();
            finish();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void showMessage(String msg) {
    }


    /********************************** WxApi启动分享和授权 ↓ ***************************************/


    /**
     * 启动分享
     *
     * @param act            启动分享的Activity
     * @param type           分享的媒体
     * @param title          分享标题
     * @param content        分享内容
     * @param description    分享描述
     * @param img            分享图片地址
     * @param url            分享链接
     * @param shareListener  分享监听
     */
    public static void startShare(Activity act, String type, String title, String content,
                                  String description, String img, String url, WXShareListener shareListener) {
        // The extras below use the same keys processIntent reads. The listener travels through
        // ListenerRegistry because an Intent extra cannot carry it. share_path and share_username
        // are not set here, so those fields arrive null on this path.
        ShareAppUtil.saveResolvedShareConfig(BaseApp.getInstance());
        Intent mIntent = new Intent(act, WXEntryActivity.class);
        mIntent.putExtra("show", true);
        mIntent.putExtra("TYPE", "share");
        mIntent.putExtra("share_type", type);
        mIntent.putExtra("share_title", title);
        mIntent.putExtra("share_content", content);
        mIntent.putExtra("share_description", description);
        mIntent.putExtra("share_img", img);
        mIntent.putExtra("share_url", url);

        ListenerRegistry.getInstance().setShareListener(shareListener);
        act.startActivity(mIntent);
        act.overridePendingTransition(R.anim.wechat_act_enter, R.anim.wechat_act_exit);

    }


    /**
     * Login starter: only show and TYPE=auto are sent. processIntent then calls sendAuthRequest,
     * which reports through the registered WXAutoListener.
     */
    public static void startAuth(Activity act, WXAutoListener autoListener) {
        ShareAppUtil.saveDefaultShareConfig(BaseApp.getInstance());
        Intent mIntent = new Intent(act, WXEntryActivity.class);
        mIntent.putExtra("show", true);
        mIntent.putExtra("TYPE", "auto");
        ListenerRegistry.getInstance().setAutoListener(autoListener);
        act.startActivity(mIntent);
        act.overridePendingTransition(R.anim.wechat_act_enter, R.anim.wechat_act_exit);
    }


    /**
     * Unlike the other starters, this one saves no share config. The target app id is read later
     * from WechatSp instead of being passed in.
     */
    public static void startLaunchMiniProgram(Activity act, String username, String path, StatusCallback statuCallback) {
        Intent mintent = new Intent(act, WXEntryActivity.class);
        mintent.putExtra("show", true);
        mintent.putExtra("TYPE", "applaunchminipro");
        mintent.putExtra("share_username", username);
        mintent.putExtra("share_path", path);

        ListenerRegistry.getInstance().setCallback(statuCallback);
        act.startActivity(mintent);
        act.overridePendingTransition(R.anim.wechat_act_enter, R.anim.wechat_act_exit);
    }


    /********************************** WxApi启动分享和授权 ↑ ***************************************/


    /********************************** 实现分享和授权 ↓ ***************************************/


    private void sendAuthRequest() {
        // Without the WeChat client, the request ends with a toast and finish.
        if (!BaseApp.wxApi.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
            finish();
            return;
        }

        ShareAppUtil.saveDefaultShareConfig(BaseApp.getInstance());

        if (autoListener != null) {
            autoListener.onStart();
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests profile-level authorization. WeChat returns the state value
        // unchanged in the SendAuth response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        BaseApp.wxApi.sendReq(req);
    }

    private void share() {
        // onStart fires before the install check, so a listener can see onStart followed by
        // onError when the client is missing.
        ShareAppUtil.saveResolvedShareConfig(BaseApp.getInstance());
        if (shareListener != null) {
            shareListener.onStart();
        }

        //判断微信应用
        if (!BaseApp.wxApi.isWXAppInstalled()) {
            if (shareListener != null) {
                shareListener.onError(shareMedia, "没有安装微信app!");
            }
            finish();
            return;
        }
        WatchdogLog.logMessage("share----1");

        final WXMediaMessage message = new WXMediaMessage();

        // Non-mini-program shares are chosen by what is present: a URL gives a webpage card,
        // otherwise an image URL gives an image share, otherwise plain text.
        if (shareMedia != SHARE_MEDIA.WX_XCX) {
            if (!TextUtils.isEmpty(shareUrl)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                message.title = shareTitle;
                // shareContent is used whenever it is non-null, even if empty. shareDescription is
                // used only when the content extra was absent.
                message.description = shareContent != null ? shareContent : shareDescription;
                //发送
                sendMediaMessage(webpage, message, "webpager");
            } else if (!TextUtils.isEmpty(shareImage)) {
                //网络线程中执行，否则会造成ANR
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a worker thread because downloadBitmap does blocking network
                        // I/O. The same shareImage URL is fetched again inside sendMediaMessage
                        // for the thumbnail.
                        final WXImageObject imageObj = new WXImageObject(downloadBitmap(shareImage));
                        message.description = shareContent != null ? shareContent : shareDescription;
                        message.title = shareContent != null ? shareContent : shareDescription;
                        sendMediaMessage(imageObj, message, "image");
                    }
                }).start();
            } else {
                WXTextObject textObject = new WXTextObject();
                // Text is the only branch that fails on empty content. It posts straight to
                // weakHandler with no thumbnail and no image fetch.
                if (TextUtils.isEmpty(shareContent)) {
                    if (shareListener != null) {
                        shareListener.onError(shareMedia, "分享内容为空!");
                    }
                    finish();
                    return;
                }
                textObject.text = shareContent;
                message.mediaObject = textObject;
                // Description falls back to the text itself when no separate description was
                // given.
                if (TextUtils.isEmpty(shareDescription)) {
                    message.description = shareContent;
                } else {
                    message.description = shareDescription;
                }
                transactionId = ShareUtil.appendTimestamp("text");
                final Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = message;
                weakHandler.sendMessage(msg);
            }
        } else {//小程序分享
            // The mini-program object carries webpageUrl as well as userName and path. shareMedia
            // is switched to WX_HUIHUA so handleMessage sends it with the chat-session scene.
            WXMiniProgramObject webpage = new WXMiniProgramObject();
            webpage.webpageUrl = shareUrl;
            webpage.userName = shareUsername;
            webpage.path = sharePath;
            message.title = shareTitle;
            message.description = shareContent != null ? shareContent : shareDescription;
            shareMedia = SHARE_MEDIA.WX_HUIHUA;
            sendMediaMessage(webpage, message, "miniprogram");
        }


    }

    /**
     * Shared by the webpage, image and mini-program branches. On a worker thread it fetches
     * shareImage, scales it to a thumbnail and compresses it into thumbData. It then stamps
     * transactionId with the type tag and posts message 10 for handleMessage to send. A failed
     * fetch ends with an error to the share listener and finish.
     */
    private void sendMediaMessage(final WXMediaMessage.IMediaObject mediaObject, final WXMediaMessage message, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(shareImage);
                if (bitmap == null) {
                    if (shareListener != null) {
                        shareListener.onError(shareMedia, "网络图片解析失败!");
                    }
                    finish();
                    return;
                }
                message.mediaObject = mediaObject;
                // Scaling is always to 150x150 whatever the aspect ratio, so a 600x300 image is
                // squashed into a square thumbnail.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                // A 150x150 source comes back as the thumbnail itself, which must not be recycled.
                if (thumbBmp != bitmap) {
                    bitmap.recycle();//释放图片占用空间
                }

                message.thumbData = ShareUtil.compressBitmap(thumbBmp, true);
                transactionId = ShareUtil.appendTimestamp(type);
                final Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = message;
                weakHandler.sendMessage(msg);
            }
        }).start();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Handles the message posted by share() or sendMediaMessage on weakHandler. Only what 10
        // is acted on, and every message returns true.
        switch (msg.what) {
            case 10:
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transactionId;
                req.message = (WXMediaMessage) msg.obj;
                // Scene mapping: WX_HUIHUA goes to a chat session, WX_PYQ to the timeline and
                // WX_SHOUCANG to favorites. Any other media leaves scene at the Req's default.
                if (shareMedia == SHARE_MEDIA.WX_HUIHUA) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if (shareMedia == SHARE_MEDIA.WX_PYQ) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                if (shareMedia == SHARE_MEDIA.WX_SHOUCANG) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                BaseApp.wxApi.sendReq(req);
                break;
        }
        return true;
    }

    /**
     * Returns null for a malformed URL, after an IOException, or when the stream can't be decoded.
     * The caller tells the listener and finishes.
     */
    private Bitmap downloadBitmap(String strUrl) {
        URL url = null;
        try {
            url = new URL(strUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // An HTTP error status such as 404 also surfaces as an IOException from
            // getInputStream, so it too ends in a null result.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void launchMiniProgram() {
        // onStart fires before the install check, so a missing client produces onStart followed by
        // onError.
        if (miniProgramListener != null) {
            miniProgramListener.onStart();
        }

        //判断微信应用
        if (!BaseApp.wxApi.isWXAppInstalled()) {
            if (miniProgramListener != null) {
                miniProgramListener.onError("没有安装微信app!");
            }
            finish();
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = shareUsername; // 填小程序原始id
        req.path = sharePath;
        // Always targets the release build of the mini-program. The result returns to onResp as
        // COMMAND_LAUNCH_WX_MINIPROGRAM.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        BaseApp.wxApi.sendReq(req);
    }

    /********************************** 实现分享和授权 ↑ ***************************************/


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        WatchdogLog.logMessage("WXEntryActivity_onResume");

        // Applies only to show=true launches. Once onStop has fired, coming back here means the
        // user left WeChat, so each listener that is set is told and the screen closes.
        if (showRequested) {

            if (stopped) {
                if (shareListener != null) {
                    shareListener.onActStop();
                }
                if (autoListener != null) {
                    autoListener.onActStop();
                }

                if (miniProgramListener != null) {
                    miniProgramListener.onCancel();
                }
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (showRequested) {
            // Set only for request launches, so an instance without show=true never takes the
            // close-on-return path in onResume.
            stopped = true;
            WatchdogLog.logMessage("WXEntryActivity_stop");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the registry so it no longer holds the listeners once this screen ends. The
        // instance's share and login listener fields are dropped as well.
        ListenerRegistry.getInstance().clearListeners();
        if (shareListener != null) {
            shareListener = null;
        }

        if (autoListener != null) {
            autoListener = null;
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every close path goes through here and plays the same transition used when opening.
        super.finish();
        overridePendingTransition(R.anim.wechat_act_enter, R.anim.wechat_act_exit);
    }
}
