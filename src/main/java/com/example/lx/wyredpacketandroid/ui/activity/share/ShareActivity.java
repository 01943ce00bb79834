/*
 * Shows the user's invite image and shares it through WXEntryActivity. initImage first shows the
 * URL cached in UserPrefs, if any, then always asks the presenter to load, and the answer arrives
 * in showQrCode. That callback shows the fetched URL only when nothing was cached but always
 * stores it, so later visits show it from the cache. imageUrl holds what share() sends, and a
 * bottom dialog with two check boxes picks the share target.
 */
package com.example.lx.wyredpacketandroid.ui.activity.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.ui.activity.share.contract.ShareContract;
import com.example.lx.wyredpacketandroid.ui.activity.share.presenter.SharePresenterImpl;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.glideutils.RoundedCornersTransformation;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;

public class ShareActivity extends BaseActivity implements View.OnClickListener, ShareContract.ShareView {

    private ImageView shareImage;
    private Button shareButton;
    private ImageView backButton;
    private TextView ruleText;
    private TextView rangeText;
    private CheckBox personalCheckBox;
    private CheckBox friendsCheckBox;
    private Dialog shareDialog;

    private SharePresenterImpl presenter;
    /**
     * Set only by initImage from the cache, or by showQrCode when the cache was empty; share()
     * refuses to run while it is empty.
     */
    private String imageUrl;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.share_back);
        backButton.setOnClickListener(this);
        ruleText = findViewById(R.id.share_rule);
        ruleText.setOnClickListener(this);
        rangeText = findViewById(R.id.share_range);
        rangeText.setOnClickListener(this);
        shareImage = findViewById(R.id.share_image);
        shareImage.setOnClickListener(this);
        shareButton = findViewById(R.id.share_bt);
        shareButton.setOnClickListener(this);
        progressBar = findViewById(R.id.share_progressBar);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initData() {
        // Tints the status bar with color_BB674F; the method is annotated as requiring Lollipop.
        setStatusBarTint(getResources().getColor(R.color.color_BB674F), false);
        presenter = new SharePresenterImpl(this);
        initImage();
        // Builds the label around the distance value stored in UserPrefs.
        rangeText.setText("当前范围：" + UserPrefs.getInstance().getDistance() + "米");
        initDialog();
    }

    private void initImage() {
        String shareImgUrl = UserPrefs.getInstance().getShareInviteImg();
        // With a cached URL, the image and imageUrl are set now. The progress bar stays visible
        // until Glide reports the drawable ready.
        if(!AppUtil.isEmpty(shareImgUrl)) {
            WatchdogLog.logMessage("shareImgUrl----111");
            imageUrl = shareImgUrl;
            Glide.with(this).load(shareImgUrl).transform(new RoundedCornersTransformation(this, 10)).into(new GlideDrawableImageViewTarget(shareImage) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    super.onResourceReady(resource, transition);
                    // hide the loading indicator once the image is shown
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        // Runs whether or not a cached image was shown, so the server's URL always reaches
        // showQrCode and refreshes the cache.
        presenter.load();
    }

    /**
     * Builds the share dialog once. Afterwards it is only shown and cancelled, so its two check
     * boxes keep their listeners.
     */
    private void initDialog() {
        shareDialog = new Dialog(this, R.style.CustomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        friendsCheckBox = view.findViewById(R.id.share_friends);
        friendsCheckBox.setOnClickListener(this);
        personalCheckBox = view.findViewById(R.id.share_personal);
        personalCheckBox.setOnClickListener(this);
        shareDialog.setContentView(view);
        final Window dialogWindow = shareDialog.getWindow();
        // With bottom gravity, y is measured from the bottom edge, so -20 shifts the dialog 20
        // pixels down. Its width is the full display width in pixels.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;

        lp.width = getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Serves both the screen controls and the dialog's check boxes; an id with no case here is
        // ignored.
        switch (v.getId()) {
            case R.id.share_back:
                finish();
                break;
            case R.id.share_rule:
                startActivity(new Intent(this, RulesActivity.class));
                break;
            case R.id.share_bt:
                shareDialog.show();
                break;
            case R.id.share_personal:
                // Each target passes its own string to share() and then cancels the dialog.
                share("wx");
                shareDialog.cancel();
                break;
            case R.id.share_friends:
                share("pyq");
                shareDialog.cancel();
                break;
        }
    }

    private void share(String shareType) {
        // Guards against an empty imageUrl, which happens when no cached URL exists and showQrCode
        // has not yet run.
        if (TextUtils.isEmpty(imageUrl)) {
            AppUtil.showToast(BaseApp.getInstance(), "图片地址为空");
            return;
        }
        // Only the target type and the image URL are passed; the other text arguments are empty
        // strings.
        WXEntryActivity.startShare(this,shareType,"","","",
                imageUrl,"",new WXShareListener(){
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                    @Override
                    public void onSuccess(SHARE_MEDIA share_media) {
                    }
                    @Override
                    public void onActStop() {
                        // Shows a toast built around the app name when the share flow reports
                        // onActStop. Start, cancel and success do nothing.
                        AppUtil.showToast(BaseApp.getInstance(), "返回"+getString(R.string.app_name));
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, String message) {
                        AppUtil.showToast(BaseApp.getInstance(), message);
                    }
                });
    }

    @Override
    public void showQrCode(String imageUrl) {
        WatchdogLog.logMessage("shareImgUrl:"+imageUrl);

        // When a cached URL already exists, the screen keeps showing it and imageUrl is left
        // unchanged, even if this URL differs.
        if(AppUtil.isEmpty(UserPrefs.getInstance().getShareInviteImg())) {
            WatchdogLog.logMessage("shareImgUrl----222");
            this.imageUrl = imageUrl;
            Glide.with(BaseApp.getInstance()).load(imageUrl).transform(new RoundedCornersTransformation(BaseApp.getInstance(), 10)).into(new GlideDrawableImageViewTarget(shareImage) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    super.onResourceReady(resource, transition);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        // Stored in every case, so the next time the screen opens, initImage shows this URL.
        UserPrefs.getInstance().setShareInviteImg(imageUrl);
    }

    @Override
    public void showMessage(String error) {

    }
}
