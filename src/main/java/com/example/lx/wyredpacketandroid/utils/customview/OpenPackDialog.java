/*
 * Shows a red-packet open dialog from one shared instance, using a password layout for secret
 * packs and an ordinary layout otherwise, sized to 80% by 60% of the screen. The open buttons
 * route on packType: 5 hands the pack to the listener and closes, 4 fetches a mini program ad and
 * then opens the pack silently, and any other type posts the encrypted open request.
 * requestOpenPack encrypts the params map built by the last show call, then decrypts and parses
 * the reply. On success it either spins the button and reports the pack, or, for type 4, shows the
 * ad panel with a countdown that ends by revealing one randomly placed close button. Each show
 * call overwrites the shared view fields, params, packType and dialog, and later handlers read
 * whatever the last call stored.
 */
package com.example.lx.wyredpacketandroid.utils.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.mvp.presenter.SettingsPresenter;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.entity.GetPackEntity;
import com.example.lx.wyredpacketandroid.entity.OpenPackEntity;
import com.example.lx.wyredpacketandroid.entity.WindowInfoEntity;
import com.example.lx.wyredpacketandroid.utils.CountDownHelper;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.glideutils.RoundedCornersTransformation;
import com.example.lx.wyredpacketandroid.weizhuan.bean.MiniProADBean;
import com.example.lx.wyredpacketandroid.weizhuan.util.ActivityHolder;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.CryptoUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.callback.StatusCallback;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.weizhuan.http.CommonObjResp;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.utils.WechatSp;

import java.util.HashMap;
import java.util.Random;

import weizhuan.lib.okhttpsdk.HttpClient;
import weizhuan.lib.okhttpsdk.callback.TypeCallback;
import weizhuan.lib.okhttpsdk.util.JsonUtil;

//打开红包弹窗（有加密的红包弹窗和普通红包的弹窗）
public class OpenPackDialog implements View.OnClickListener, ContractView.PasswordInputCallback, PasswordView.PasswordListener {
    /**
     * Single shared instance, created lazily by getInstance and reused for every dialog, so its
     * fields always describe the dialog shown last.
     */
    private static OpenPackDialog instance = null;

    /**
     * Created with this as its view only in showPackDialog; showWindowInfoDialog leaves the
     * previous value in place.
     */
    private SettingsPresenter presenter = null;
    private View dialogView = null;
    /**
     * The encr fields are assigned only for secret packs, while openButton points at whichever
     * open button the current layout holds.
     */
    private ImageView deleteButton, openButton, encrDeleteButton, encrTipsView, encrOpenButton, encrIconView;
    private TextView contentView, timeDownView, gushuView;
    private TextView moneyView;
    private TextView titleView, encrTitleView, encrTimeView;
    private LinearLayout encrTipsLayout, moneyLayout;
    /**
     * Built once in the constructor, it reads the dialog field when clicked, so a close button
     * wired to it closes the current dialog rather than the one open when it was attached.
     */
    private View.OnClickListener dismissListener;

    private PasswordView passwordView;
    /**
     * Request body for opening the pack, rebuilt by each show call; submitWithPassword adds
     * "secret" to this same map before sending it.
     */
    private HashMap<String, Object> params = null;
    private Dialog dialog = null;
    private Context context = null;
    private ImageView iconView;
    /**
     * The six-second ad countdown; dismissDialog cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Counts down the password window of the encrypted dialog shown last. Starting it for the
     * next dialog cancels the one before, so it can't change the next dialog's views.
     */
    private final CountDownHelper countDownHelper = new CountDownHelper();
    private OpenPackListener listener = null;
    private Marker marker;
    private ObjectAnimator rotationAnimator;
    /**
     * Stays -1 until a show call sets it; the ordinary open button and the window-info button
     * return early on -1.
     */
    private int packType = -1;
    private GetPackEntity.DataBean.ListBean listBean;
    /**
     * Last open result from the server or from onOpenSuccess; showRandomCloseButton reads its
     * jumpType to decide whether the close button dismisses the dialog.
     */
    private OpenPackEntity.DataBean openedData;

    /**
     * Private so that getInstance is the only way to obtain the dialog.
     */
    private OpenPackDialog() {
        dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
    }

    /**
     * Checks for null a second time inside the class lock, so two threads that both pass the first
     * check still create only one instance.
     */
    public static OpenPackDialog getInstance() {
        if (instance == null) {
            synchronized (OpenPackDialog.class) {
                if (instance == null) {
                    instance = new OpenPackDialog();
                }
            }
        }
        return instance;
    }


    /**
     * Both layouts use the same ids for the ad panel and the four close buttons, so the shared ad
     * and countdown code works with either layout.
     */
    private ConstraintLayout adRootLayout;
    private FrameLayout adContainer;

    private ImageView closeTopLeftView, closeTopRightView;
    private ImageView closeBottomLeftView, closeBottomRightView;
    private ImageView adImageView;

    /**
     * Inflates the layout for listBean, finds its views, creates and sizes the dialog, shows it,
     * and then stores uid and pack_id in params for the open request. The caller keeps the marker
     * so that listener callbacks can say which map pin they concern.
     */
    public void showPackDialog(final Context context, final GetPackEntity.DataBean.ListBean listBean, Marker marker) {
        this.context = context;
        this.marker = marker;
        this.listBean = listBean;
        // Routing in onClick reads this value, so it must be set before the dialog can be tapped.
        packType = listBean.getType();


        //==========================加密弹窗================================
        if (listBean.isSecret()) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.open_encr_pack_dialog, null);
            encrDeleteButton = dialogView.findViewById(R.id.open_encr_deleter_dialog);
            encrTipsView = dialogView.findViewById(R.id.open_encr_tips);
            encrTipsView.setOnClickListener(this);
            encrDeleteButton.setOnClickListener(this);

            encrIconView = dialogView.findViewById(R.id.open_encr_icon_dialog);
            encrTitleView = dialogView.findViewById(R.id.open_encr_title_dialog);
            encrTipsLayout = dialogView.findViewById(R.id.open_encr_tips_dialog);
            encrOpenButton = dialogView.findViewById(R.id.open_pack_encr_bt_dialog);
            encrOpenButton.setOnClickListener(this);
            // showAdView hides openButton, so it holds the open button of the layout shown.
            openButton = encrOpenButton;
            passwordView = dialogView.findViewById(R.id.open_encr_password_dialog);
            passwordView.setPasswordListener(this);
            encrTimeView = dialogView.findViewById(R.id.open_encr_time_dialog);
            TextView contentTextView = dialogView.findViewById(R.id.open_pack_encr_content_dialog);

            adRootLayout = dialogView.findViewById(R.id.adview_root);
            adContainer = dialogView.findViewById(R.id.show_adview);
            timeDownView = dialogView.findViewById(R.id.timedown);
            adImageView = dialogView.findViewById(R.id.adview_img);
            moneyLayout = dialogView.findViewById(R.id.money_ll);
            moneyView = dialogView.findViewById(R.id.money);
            gushuView = dialogView.findViewById(R.id.gushu);

            closeTopLeftView = dialogView.findViewById(R.id.close_tl);
            closeTopRightView = dialogView.findViewById(R.id.close_tr);
            closeBottomLeftView = dialogView.findViewById(R.id.close_bl);
            closeBottomRightView = dialogView.findViewById(R.id.close_br);

            encrTitleView.setText(listBean.getOwner());

            // Types outside 1 to 5 leave the layout's default content text unchanged.
            if (listBean.getType()==1 || listBean.getType()==4) {
                contentTextView.setText(context.getResources().getString(R.string.ad_dialog_content));
            } else if (listBean.getType()==2) {
                contentTextView.setText(context.getResources().getString(R.string.bl_dialog_content));
            } else if (listBean.getType()==3) {
                contentTextView.setText(context.getResources().getString(R.string.rb_dialog_content));
            } else if (listBean.getType()==5) {
                contentTextView.setText("给你发了一个高价红包");
            }

            // Counts down from the creation time in encrTimeView; the callback then hides the
            // timer, tips and password field, shows the open button and loads the logo.
            if (listBean.getCreated_at() != null) {
                //倒计时
                countDownHelper.startRemainingCountdown("" + listBean.getCreated_at(), encrTimeView, new CountDownHelper.CountDownCallback() {
                    @Override
                    public void onCountdownFinished() {
                        encrTimeView.setVisibility(View.GONE);
                        encrTipsLayout.setVisibility(View.GONE);
                        passwordView.setVisibility(View.GONE);
                        encrOpenButton.setVisibility(View.VISIBLE);
                        WatchdogLog.logMessage("entity.getLogo():" + listBean.getLogo());
                        Glide.with(BaseApp.getInstance()).load(listBean.getLogo()).transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 5)}).into(encrIconView);
                    }
                });
            } else {
                // Without a creation time, the dialog goes straight to the end state of the
                // countdown callback.
                encrTimeView.setVisibility(View.GONE);
                encrTipsLayout.setVisibility(View.GONE);
                passwordView.setVisibility(View.GONE);
                encrOpenButton.setVisibility(View.VISIBLE);
                WatchdogLog.logMessage("entity.getLogo():" + listBean.getLogo());
                Glide.with(BaseApp.getInstance()).load(listBean.getLogo()).transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 5)}).into(encrIconView);
            }


        }
        //===========================普通弹窗===============================
        else {
            dialogView = LayoutInflater.from(context).inflate(R.layout.open_ord_pack_dialog, null);
            deleteButton = dialogView.findViewById(R.id.open_pack_deleter_dialog);
            deleteButton.setOnClickListener(this);
            iconView = dialogView.findViewById(R.id.open_pack_icon_dialog);
            titleView = dialogView.findViewById(R.id.open_pack_title_dialog);
            contentView = dialogView.findViewById(R.id.open_pack_ord_content_dialog);
            openButton = dialogView.findViewById(R.id.open_pack_bt_dialog);
            openButton.setOnClickListener(this);

            adRootLayout = dialogView.findViewById(R.id.adview_root);
            adContainer = dialogView.findViewById(R.id.show_adview);
            timeDownView = dialogView.findViewById(R.id.timedown);
            adImageView = dialogView.findViewById(R.id.adview_img);
            moneyLayout = dialogView.findViewById(R.id.money_ll);
            moneyView = dialogView.findViewById(R.id.money);
            gushuView = dialogView.findViewById(R.id.gushu);
            closeTopLeftView = dialogView.findViewById(R.id.close_tl);
            closeTopRightView = dialogView.findViewById(R.id.close_tr);
            closeBottomLeftView = dialogView.findViewById(R.id.close_bl);
            closeBottomRightView = dialogView.findViewById(R.id.close_br);

            if (listBean.getType()==1 || listBean.getType()==4) {
                contentView.setText(context.getResources().getString(R.string.ad_dialog_content));
            } else if (listBean.getType()==2) {
                contentView.setText(context.getResources().getString(R.string.bl_dialog_content));
            } else if (listBean.getType()==3) {
                contentView.setText(context.getResources().getString(R.string.rb_dialog_content));
            } else if (listBean.getType()==5) {
                contentView.setText("给你发了一个高价红包");
            }

            WatchdogLog.logMessage("entity.getLogo():" + listBean.getLogo());
            Glide.with(BaseApp.getInstance()).load(listBean.getLogo()).transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 5)}).into(iconView);
            titleView.setText(listBean.getOwner());
        }

        // The presenter gets this class as its ContractView.PasswordInputCallback, which is the
        // role of the password-callback methods further down.
        presenter = new SettingsPresenter(this);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogView);


        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // The dialog is 80% of the screen width and 60% of its height, truncated to int; a
                // 1080 by 1920 screen gives 864 by 1152.
                layoutParams.width = (int) (AppUtil.getScreenWidth(context) * 0.8f);
                layoutParams.height = (int) (AppUtil.getScreenHeight(context) * 0.6f);
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }
        dialog.show();

        // Built right after show(); click handlers run later on the main thread, so they send this
        // map.
        params = new HashMap<>();
        params.put("uid", "" + UserPrefs.getInstance().getUserId()); //用户id
        params.put("pack_id", "" + listBean.getId());                //红包id

        WatchdogLog.logMessage("open_pack_bt_dialog:000");
    }

    /**
     * Shows the ordinary layout for a pack described by window info and sends pack_type as a third
     * request field. It returns without showing anything when the data or its uid is null, though
     * context has already been replaced by then.
     */
    public void showWindowInfoDialog(final Context context, final WindowInfoEntity windowInfoData) {
        this.context = context;
        if (windowInfoData==null) {
            return;
        }
        if (windowInfoData.uid==null){
            return;
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric pack_type, before any
        // view is built.
        packType = Integer.valueOf(windowInfoData.pack_type);

        params = new HashMap<>();
        params.put("uid", "" + windowInfoData.uid); //用户id
        params.put("pack_id", "" + windowInfoData.pack_id);                //红包id
        // The window-info request carries a "type" field that showPackDialog's request does not.
        params.put("type", "" + windowInfoData.type);
        //===========================普通弹窗===============================
        {
            dialogView = LayoutInflater.from(context).inflate(R.layout.open_ord_pack_dialog, null);
            deleteButton = dialogView.findViewById(R.id.open_pack_deleter_dialog);
            deleteButton.setOnClickListener(this);
            iconView = dialogView.findViewById(R.id.open_pack_icon_dialog);
            titleView = dialogView.findViewById(R.id.open_pack_title_dialog);
            contentView = dialogView.findViewById(R.id.open_pack_ord_content_dialog);
            openButton = dialogView.findViewById(R.id.open_pack_bt_dialog);

            adRootLayout = dialogView.findViewById(R.id.adview_root);
            adContainer = dialogView.findViewById(R.id.show_adview);
            timeDownView = dialogView.findViewById(R.id.timedown);
            adImageView = dialogView.findViewById(R.id.adview_img);
            moneyLayout = dialogView.findViewById(R.id.money_ll);
            moneyView = dialogView.findViewById(R.id.money);
            gushuView = dialogView.findViewById(R.id.gushu);
            closeTopLeftView = dialogView.findViewById(R.id.close_tl);
            closeTopRightView = dialogView.findViewById(R.id.close_tr);
            closeBottomLeftView = dialogView.findViewById(R.id.close_bl);
            closeBottomRightView = dialogView.findViewById(R.id.close_br);

            //点击事件
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (packType==-1){
                        return;
                    }

                    if (packType==5) {
                        if (listener != null) {
                            // The listener receives a ListBean that holds only the id, because
                            // window info has no full pack entry; marker is whatever the last
                            // showPackDialog stored.
                            GetPackEntity.DataBean.ListBean listBean = new GetPackEntity.DataBean.ListBean();
                            listBean.setId(Integer.valueOf(windowInfoData.pack_id));
                            listener.onGaojiaPackOpened(listBean, marker);
                        }
                        dismissDialog();
                    } else if (packType==4) {
                        fetchAdInfo();
                    } else {
                        sendOpenRequest(openButton, true);
                    }
                }
            });


            // The type text is chosen by comparing strings, so a pack_type such as "01" parses to
            // 1 above but matches no branch here.
            if (windowInfoData.pack_type.equals("1") || windowInfoData.pack_type.equals("4")) {
                contentView.setText(context.getResources().getString(R.string.ad_dialog_content));
            } else if (windowInfoData.pack_type.equals("2")) {
                contentView.setText(context.getResources().getString(R.string.bl_dialog_content));
            } else if (windowInfoData.pack_type.equals("3")) {
                contentView.setText(context.getResources().getString(R.string.rb_dialog_content));
            } else if (windowInfoData.pack_type.equals("5")) {
                contentView.setText("给你发了一个高价红包");
            }

            Glide.with(BaseApp.getInstance()).load(windowInfoData.logo).transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 5)}).into(iconView);
            titleView.setText("" + windowInfoData.owner);
        }

        // No presenter is created here, unlike showPackDialog.
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogView);


        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.width = (int) (AppUtil.getScreenWidth(context) * 0.8f);
                layoutParams.height = (int) (AppUtil.getScreenHeight(context) * 0.6f);
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }
        dialog.show();
    }


    /**
     * Serialises param to JSON, encrypts it, and posts it as the single field "param". The reply
     * is decrypted and parsed as an OpenPackEntity. silent hides failures from the listener, and
     * type 4 shows the ad result in place, while other types spin v and then report success.
     */
    private void requestOpenPack(final View v, HashMap param, final boolean silent, final int type) {
        String json = JsonUtil.toJson(param);
        WatchdogLog.logMessage("aesopenpack_加密前:" + json);

        String encryptStr = CryptoUtil.encrypt(json);
        WatchdogLog.logMessage("aesopenpack_加密后:" + encryptStr);

        HashMap<String, Object> paramsOpenPack = new HashMap<>();
        paramsOpenPack.put("param",encryptStr);

        //打开红包
        String url = "https://api.redpacket.example/AESopenPack";
        HttpClient.post(url, new TypeCallback<String>() {
            @Override
            public void onSuccess(String response) {
                WatchdogLog.logMessage("aesopenpack_请求响应success:" + response);
                WatchdogLog.logMessage("aesopenpack_请求响应success解密后:" + CryptoUtil.decrypt(response));

                // When decryption gives an empty string the handler returns with no listener call,
                // and the button stays unclickable.
                String decrypted = CryptoUtil.decrypt(response);
                if (TextUtils.isEmpty(decrypted)) {
                    return;
                }
                OpenPackEntity entity = new Gson().fromJson(decrypted, OpenPackEntity.class);
                if (response != null) {
                    // err_code "200" is the only success code; any other code is passed to
                    // onOpenFailed through its return_msg.
                    if (entity.getErr_code().equals("200")) {
                        openedData = entity.getData();
                        if (openedData != null) {
                            // Saves the share block as JSON in preferences under
                            // "sp_detail_share_content" for use elsewhere.
                            if (openedData.getShare() != null) {
                                //保存
                                PreferenceStore.create(BaseApp.getInstance()).putString("sp_detail_share_content",
                                        JsonUtil.toJson(openedData.getShare()));
                            }

                            // Type 4 keeps the dialog open to show the ad result; other types go
                            // through the flip animation and then close.
                            if (type == 4) {
                                showOpenedResult(openedData);
                            } else {
                                openWithAnimation(openedData, v);
                            }
                        }
                    } else {
                        // A silent request (ad-first or window-info) drops the server message
                        // rather than showing it.
                        if (!silent) {
                            onOpenFailed(entity.getReturn_msg());
                        }
                    }
                }
            }

            // Network or parse errors also reach the listener only when the request is not silent.
            @Override
            public void onFailure(Exception exception) {
                WatchdogLog.logMessage("aesopenpack_请求响应error:" + exception.getMessage());
                if (!silent) {
                    onOpenFailed(exception.getMessage());
                }
            }
        }, paramsOpenPack, context, null);
    }

    //开红包成功，显示激励广告
    private void showOpenedResult(OpenPackEntity.DataBean data) {
        // Back and outside touches stop closing the dialog, so it now closes only through
        // dismissListener on a close button, the mini program callbacks or dismissDialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        adRootLayout.setVisibility(View.VISIBLE);

        if (data!=null) {
            // The unit character is stripped and added once at the end: "8元" shows as "8元", and an
            // amount without the unit is shown as it is.
            if (!AppUtil.isEmpty(data.getPackMoney())) {
                if (data.getPackMoney().contains("元")) {
                    String m = data.getPackMoney().replace("元", "");
                    moneyView.setText(m + "元");
                } else {
                    moneyView.setText("" + data.getPackMoney());
                }
            }
            gushuView.setText(data.getGushu()+"红包股");
        }
        // The close buttons and the money row appear only when this countdown reaches its end
        // branch.
        startCountDown();
    }

    //开红包动画
    public void openWithAnimation(final OpenPackEntity.DataBean data, View v) {
        if (v!=null){
            rotationAnimator = ObjectAnimator.ofFloat(v, "rotationY", 0f, 360.0f);
            rotationAnimator.setDuration(1000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.start();

            rotationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onOpenSuccess(data);
                }
            });
        }else {
            onOpenSuccess(data);
        }
    }

    /**
     * Handles the views registered with this: the close and open buttons of both layouts and the
     * secret-pack tips link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //=======红包弹窗关闭=====
            case R.id.open_pack_deleter_dialog:
                dialog.dismiss();
                break;
            //=========点击打开红包========
            case R.id.open_pack_bt_dialog:
                // packType is -1 only if a click arrives before any show call has set it.
                WatchdogLog.logMessage("open_pack_bt_dialog:111");
                if (packType==-1){
                    return;
                }

                // Type 5 packs are not opened here; the listener gets the pack entry and the
                // dialog closes, cancelling any countdown.
                if (packType==5) {
                    if (listener != null) {
                        listener.onGaojiaPackOpened(listBean, marker);
                    }
                    dismissDialog();
                } else if (packType==4) {
                    fetchAdInfo();
                } else {
                    sendOpenRequest(openButton, false);
                }
                break;
            //=======加密包弹窗关闭=====
            case R.id.open_encr_deleter_dialog:
                dialog.dismiss();
                break;
            //=======打开加密包=====
            case R.id.open_pack_encr_bt_dialog:
                // Same routing as the ordinary open button, but without the -1 check, with
                // encrOpenButton as the button that spins.
                if (packType==5) {
                    if (listener != null) {
                        listener.onGaojiaPackOpened(listBean, marker);
                    }
                    dismissDialog();
                } else if (packType==4) {
                    fetchAdInfo();
                } else {
                    sendOpenRequest(encrOpenButton, false);
                }
                break;
            //加密红包规则
            case R.id.open_encr_tips:
                // Opens a separate rules dialog that is full width minus 40 px padding on each
                // side and high enough for its content; its button cancels only this rules dialog.
                final Dialog ruleDialog = new Dialog(context, R.style.CustomDialog);
                View ruleView = LayoutInflater.from(context).inflate(R.layout.rule_password_dialog, null);
                TextView ruleButton = ruleView.findViewById(R.id.rule_password_bt);
                ruleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ruleDialog.cancel();
                    }
                });
                ruleDialog.setContentView(ruleView);

                Window window = ruleDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setPadding(40, 0, 40, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
                ruleDialog.show();
                break;
        }
    }

    /**
     * Disables v at once so repeated taps can't send duplicate requests; it is enabled again only
     * when there is no network.
     */
    private void sendOpenRequest(View v, boolean silent) {
        v.setClickable(false);
        if (AppUtil.isNetworkAvailable(context)) {
            requestOpenPack(v, params, silent, packType);
        } else {
            AppUtil.showToast("请检查网络连接");
            v.setClickable(true);
        }
    }


    @Override
    public void onPasswordError(String message) {

    }

    @Override
    public void onVerifyResult(String result, boolean valid) {
    }

    /**
     * Adds the entered password to the shared params under "secret" and opens without a view, so
     * success skips the animation and failures are reported. The key stays in params for any later
     * request from this dialog.
     */
    @Override
    public void submitWithPassword() {
        params.put("secret", "" + passwordView.getPassword());
        requestOpenPack(null, params, false, packType);
    }

    /**
     * Passes the failure message on together with the current marker; nothing happens without a
     * listener.
     */
    @Override
    public void onOpenFailed(String message) {
        if (listener != null) {
            listener.onOpenMessage(message,marker);
        }
    }

    /**
     * Closes the dialog only when a listener is set, so without one the dialog stays open after a
     * successful open.
     */
    public void onOpenSuccess(OpenPackEntity.DataBean data) {
        this.openedData = data;

        WatchdogLog.logMessage("请求打开红包成功");
        if (listener != null) {
            dialog.dismiss();
            listener.onPackOpened(data, marker);
        }
    }

    public void setListener(OpenPackListener listener) {
        this.listener = listener;
    }

    //广告时间倒计时
    private void startCountDown() {
        // Each tick shows the whole seconds left minus one: a tick at 5998 ms shows 4, and any
        // tick under 2000 ms gives 0 or less, which hides the timer, reveals a close button and
        // the money row, and notifies the listener.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                int time = (int) (l / 1000) - 1;
                if (time <= 0) {
                    timeDownView.setText("0");
                    timeDownView.setVisibility(View.GONE);
                    showRandomCloseButton();
                    moneyLayout.setVisibility(View.VISIBLE);

                    if (listener != null) {
                        listener.onAdClosed(marker);
                    }
                } else {
                    timeDownView.setText("" + time);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    //广告关闭按钮随机显示
    private void showRandomCloseButton() {
        // nextInt(100) gives 0 to 99: 0 to 25 picks top left, 26 to 50 top right, 51 to 75 bottom
        // left and 76 to 99 bottom right; for example, 60 picks bottom left.
        Random random = new Random();
        int nextInt = random.nextInt(100);

        if (nextInt<=25) {
            closeTopLeftView.setVisibility(View.VISIBLE);
            closeTopRightView.setVisibility(View.GONE);
            closeBottomLeftView.setVisibility(View.GONE);
            closeBottomRightView.setVisibility(View.GONE);

            // The close button gets dismissListener only when the result's jumpType is true;
            // otherwise this method attaches no click listener to it.
            if (openedData!=null&&openedData.jumpType){
                closeTopLeftView.setOnClickListener(dismissListener);
            }

        } else if (nextInt > 25 && nextInt <= 50) {
            closeTopRightView.setVisibility(View.VISIBLE);
            closeTopLeftView.setVisibility(View.GONE);
            closeBottomLeftView.setVisibility(View.GONE);
            closeBottomRightView.setVisibility(View.GONE);

            if (openedData!=null&&openedData.jumpType){
                closeTopRightView.setOnClickListener(dismissListener);
            }

        } else if (nextInt > 50 && nextInt <= 75) {
            closeBottomLeftView.setVisibility(View.VISIBLE);
            closeTopLeftView.setVisibility(View.GONE);
            closeTopRightView.setVisibility(View.GONE);
            closeBottomRightView.setVisibility(View.GONE);

            if (openedData!=null&&openedData.jumpType){
                closeBottomLeftView.setOnClickListener(dismissListener);
            }

        } else if (nextInt > 75 && nextInt <= 100) {
            closeBottomRightView.setVisibility(View.VISIBLE);
            closeTopLeftView.setVisibility(View.GONE);
            closeTopRightView.setVisibility(View.GONE);
            closeBottomLeftView.setVisibility(View.GONE);

            if (openedData!=null&&openedData.jumpType){
                closeBottomRightView.setOnClickListener(dismissListener);
            }
        }
    }

    //显示微信小程序广告
    private void showAdView(final MiniProADBean adBean) {
        // Loads the ad image, makes a tap anywhere on the ad panel launch the mini program, and
        // hides the open button so the pack can't be opened again.
        Glide.with(BaseApp.getInstance()).load(adBean.image_url).into(adImageView);
        adRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMiniProgram(adBean);
            }
        });
        openButton.setVisibility(View.GONE);
    }

    //启动微信小程序
    private void launchMiniProgram(final MiniProADBean adBean) {
        // Stores the app id under "launchminiappid" before launching, for code that reads it after
        // the launch.
        WechatSp.with(BaseApp.getInstance()).putString("launchminiappid", adBean.appid);
        // Launches from the current activity; success, error and cancel all report onAdClosed and
        // close the dialog, while start and stop do nothing.
        WXEntryActivity.startLaunchMiniProgram(ActivityHolder.getInstance().getCurrentActivity(), adBean.gh,
                adBean.path, new StatusCallback() {
                    @Override
                    public void onSuccess(String t) {
                        if (listener != null) {
                            listener.onAdClosed(marker);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onError(String error) {
                        if (listener != null) {
                            listener.onAdClosed(marker);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onAdClosed(marker);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }
                });
    }

    /**
     * Cancels the countdown before dismissing, so no tick touches the ad views or calls onAdClosed
     * after the dialog is gone.
     */
    public void dismissDialog() {
        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Callbacks to the screen that showed the dialog, each with the marker of the pack involved.
     */
    public interface OpenPackListener {
        void onPackOpened(OpenPackEntity.DataBean data, Marker marker); //开红包成功

        void onAdClosed(Marker marker);

        void onOpenMessage(String msg, Marker marker); //开红包失败

        void onGaojiaPackOpened(GetPackEntity.DataBean.ListBean listBean, Marker marker);
    }


    /**
     * Posts with no parameters using the application context. On a response it shows the ad when
     * err_code is "200" and data exists, and in every response case then opens the pack silently
     * with the stored params. A failure is only logged, so the pack is not opened.
     */
    private void fetchAdInfo() {
        String path = "https://api.redpacket.example/getAdInfo";
        HttpClient.post(path, new TypeCallback<CommonObjResp<MiniProADBean>>() {
            @Override
            public void onSuccess(CommonObjResp<MiniProADBean> response) {
                WatchdogLog.logMessage("小程序广告：" + response);
                if (response != null) {
                    if (response.err_code.equals("200")) {
                        if (response.data != null) {
                            showAdView(response.data);
                        }
                    }
                }
                // The pack is opened even when no ad came back; for type 4 the result is shown in
                // the ad panel, so the view passed here is not spun.
                requestOpenPack(dialogView,params,true,packType);
            }

            @Override
            public void onFailure(Exception exception) {
                WatchdogLog.logMessage("小程序广告Exception：" + exception.getMessage());
            }
        }, null, BaseApp.getInstance(), null);
    }
}
