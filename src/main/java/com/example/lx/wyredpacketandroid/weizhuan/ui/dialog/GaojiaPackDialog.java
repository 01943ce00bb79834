/*
 * Shows a locked red packet that is opened by sharing, and it cannot be cancelled until the server
 * answers. A tap on a share button asks the server for share content and passes it to
 * WXEntryActivity. When the share screen reports onActStop, openPack sends the encrypted user and
 * pack ids, shows the returned amount and reports the outcome to the SelectListener. The listener
 * gets code 1 when the user taps close, 0 when the reply carries a window value, and 2 otherwise.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.entity.GetPackEntity;
import com.example.lx.wyredpacketandroid.entity.OpenPackEntity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.bean.GoaJiaShareBean;
import com.example.lx.wyredpacketandroid.weizhuan.callback.SelectListener;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;
import com.example.lx.wyredpacketandroid.weizhuan.http.CommonObjResp;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.ActivityHolder;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppInfoUtils;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.CryptoUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;
import com.google.gson.Gson;

import java.util.HashMap;

import weizhuan.lib.okhttpsdk.HttpClient;
import weizhuan.lib.okhttpsdk.callback.TypeCallback;
import weizhuan.lib.okhttpsdk.util.JsonUtil;

/**
 * 高价红包弹窗
 */

public class GaojiaPackDialog extends BaseDialog {

    private ImageView bgView,shareWxView,sharePyqView,dismissView;
    private TextView moneyView;

    /**
     * packBean supplies the id sent in the open-pack request.
     */
    private GetPackEntity.DataBean.ListBean packBean;

    /**
     * listener may be null; every call to it is guarded.
     */
    private SelectListener listener;

    public GaojiaPackDialog(@NonNull Context context, GetPackEntity.DataBean.ListBean bean, SelectListener listener) {
        super(context);

        // Both flags are off, so back presses and outside taps cannot close the dialog; openPack
        // turns cancelable back on after a reply with code 200.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.listener = listener;
        this.packBean = bean;
    }

    @Override
    public void initView() {
        bgView = (ImageView) findViewById(R.id.bg);
        shareWxView = (ImageView) findViewById(R.id.share_wx);
        sharePyqView = (ImageView) findViewById(R.id.share_pyq);
        dismissView = (ImageView) findViewById(R.id.dismiss);
        moneyView = (TextView) findViewById(R.id.gaojia_money);

        // Placeholder shown until openPack receives a pack amount.
        moneyView.setText("??.??");
        dismissView.setOnClickListener(this);
        shareWxView.setOnClickListener(this);
        sharePyqView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the id switch.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.dismiss:

                // Only the listener is told, with code 1 and this dialog; the dialog is not
                // dismissed here.
                if (listener != null) {
                    listener.onSelect(GaojiaPackDialog.this, 1);
                }

                break;
            case R.id.share_wx:
                // weixin and weixintmline are the share types sent to the server; share renames
                // weixin to wx before starting the share.
                share("weixin");
                break;
            case R.id.share_pyq:
                share("weixintmline");
                break;
        }
    }

    private void share(final String shareType) {

        // The share request carries the user id, the share type and the app's current version
        // name.
        HashMap map = new HashMap();
        map.put("uid", UserPrefs.getInstance().getUserId() + "");
        map.put("shareType", shareType);
        map.put("currVersion", AppInfoUtils.getVersionName(BaseApp.getInstance()));
        String url = "https://api.example/share";

        HttpClient.request(url, new TypeCallback<CommonObjResp<GoaJiaShareBean>>() {
            @Override
            public void onFailure(Exception e) {
                AppUtil.showToast("分享失败");
            }

            @Override
            public void onSuccess(CommonObjResp<GoaJiaShareBean> resp) {

                // A null reply, any err_code other than 200 or a missing data object all show the
                // same failure toast and stop the share.
                if (resp == null || !resp.err_code.equals("200")) {
                    AppUtil.showToast("分享失败");
                    return;
                }

                if (resp.data == null) {
                    AppUtil.showToast("分享失败");
                    return;
                }

                // Only weixin is renamed to wx; weixintmline passes through unchanged, and
                // doWxShare uses the result to choose the link.
                doWxShare(shareType.equals("weixin") ? "wx" : shareType, resp.data);
            }

        }, map, BaseApp.getInstance(), null);
    }

    private void doWxShare(String shareType, final GoaJiaShareBean bean) {

        // The share starts from the activity ActivityHolder reports as current; bean.text fills
        // two text arguments, and the link is bean.url for wx and bean.wxurl for any other type.
        WXEntryActivity.startShare(ActivityHolder.getInstance().getCurrentActivity(), shareType,
                bean.title, bean.text, bean.text,
                bean.image, shareType.equals("wx") ? bean.url : bean.wxurl,
                new WXShareListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(SHARE_MEDIA media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA media, String msg) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {

                    }

                    // onActStop is the only callback with behaviour, so the packet is opened once
                    // it fires, whatever the earlier callbacks reported.
                    @Override
                    public void onActStop() {

                        //调用拆红包接口
                        openPack(bean);
                    }
                });
    }

    /**
     * Builds uid and pack_id as JSON, encrypts the whole string with CryptoUtil and sends it as
     * the single param field; the reply is a string that is decrypted before parsing.
     */
    private void openPack(final GoaJiaShareBean bean) {

        HashMap map = new HashMap();
        map.put("uid", UserPrefs.getInstance().getUserId() + "");
        map.put("pack_id", packBean.getId()+"");

        String json = JsonUtil.toJson(map);
        WatchdogLog.logMessage("aesopenpack_加密前:" + json);
        // AES加密
        json = CryptoUtil.encrypt(json);
        WatchdogLog.logMessage("aesopenpack_加密后:" + json);

        map = new HashMap();
        map.put("param", json);
        String url = "https://api.example/AESopenPack";

        HttpClient.request(url, new TypeCallback<String>() {
            @Override
            public void onFailure(Exception e) {
                WatchdogLog.logMessage("aesopenpack_请求响应error:" + e.getMessage());
            }

            @Override
            public void onSuccess(String resp) {

                WatchdogLog.logMessage("aesopenpack_请求响应success:" + resp);
                WatchdogLog.logMessage("aesopenpack_请求响应success解密后:" + CryptoUtil.decrypt(resp));
                //解密数据
                resp = CryptoUtil.decrypt(resp);

                // An empty decrypted reply ends handling silently, and the dialog stays
                // non-cancelable.
                if (TextUtils.isEmpty(resp)) {
                    return;
                }

                Gson gson = new Gson();
                OpenPackEntity jsonObj = gson.fromJson(resp, OpenPackEntity.class);
                // A reply whose err_code is not 200 also returns early and leaves the dialog
                // non-cancelable.
                if (resp == null || !jsonObj.getErr_code().equals("200")) {
                    return;
                }

                // A 200 reply without data makes the dialog cancelable again but reports nothing
                // to the listener.
                if (jsonObj.getData() == null) {
                    setCancelable(true);
                    return;
                }
                WatchdogLog.logMessage("aesopenpack_data:" + jsonObj.getData().toString());

                // The share content from the reply is stored as JSON under the
                // sp_detail_share_content preference key.
                if (jsonObj.getData().getShare() != null) {
                    PreferenceStore.create(BaseApp.getInstance()).putString("sp_detail_share_content",
                            JsonUtil.toJson(jsonObj.getData().getShare()));
                }

                // The unit character 元 is stripped so only the number shows, e.g. 8.88元 becomes
                // 8.88; an empty amount keeps the placeholder.
                if (!TextUtils.isEmpty(jsonObj.getData().getPackMoney())) {
                    String pMoney = jsonObj.getData().getPackMoney();
                    if (pMoney.contains("元")) {
                        pMoney = pMoney.replace("元", "");
                    }
                    moneyView.setText(pMoney);
                }


                // The listener is called before setCancelable(true), with 0 when data.window is
                // non-empty and 2 otherwise.
                if (listener != null) {
                    if (!TextUtils.isEmpty(jsonObj.getData().window)) {
                        listener.onSelect(GaojiaPackDialog.this, 0);
                    } else {
                        listener.onSelect(GaojiaPackDialog.this, 2);
                    }
                }

                setCancelable(true);
            }

        }, map, BaseApp.getInstance(), null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gaojiapack;
    }
}
