/*
 * Presents the personal center. initViews finds the views and registers this activity as their
 * click listener, then initData fills in the user's rounded avatar, nickname and ID from
 * UserPrefs, plus the app version from the package info. onClick maps each entry to a destination
 * screen; the service and feedback entries both open ServiceOrFeedBackActivity in different modes,
 * and logout clears the stored user before returning to login. checkapp asks CouponApi for the
 * latest version, compares it with the installed one, and shows an update dialog or a toast.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.ui.activity.LoginActivity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.BattleActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.glideutils.RoundedCornersTransformation;
import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;
import com.example.lx.wyredpacketandroid.weizhuan.callback.SelectListener;
import com.example.lx.wyredpacketandroid.weizhuan.http.CouponApi;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.ActivityLauncher;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.AppUpdateDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.activity.MineVouchersActivity;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppInfoUtils;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.VersionUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private RelativeLayout moneyDynamicLayout,serviceLayout,feedbackLayout,battleLayout,jingdarukouLayout,vouchersLayout;
    private ImageView iconImage, lineOneImage, lineTwoImage, lineTwoInImage, lineThreeImage;
    private TextView nameText, idText, exitAccountText,versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initData() {
        setStatusBarTint(getResources().getColor(R.color.color_DB5544), false);
        // The avatar URL comes from UserPrefs, and Glide loads it into iconImage with a
        // RoundedCornersTransformation of 10; iconImage must already have been found by initViews.
        Glide.with(this).load(UserPrefs.getInstance().getHeadImg()).transform(new RoundedCornersTransformation(this,10)).into(iconImage);
        nameText.setText(UserPrefs.getInstance().getNickname());
        // A user ID of 1234 is shown as "ID:1234"; the version line joins the fixed prefix with
        // the version name read through the application instance.
        idText.setText("ID:"+UserPrefs.getInstance().getUserId());
        versionText.setText("当前版本v"+ AppInfoUtils.getAppVersionName(BaseApp.getInstance()));
    }

    @Override
    protected void initViews() {
        backButton = (ImageView)findViewById(R.id.pep_back);
        backButton.setOnClickListener(this);
        iconImage = (ImageView)findViewById(R.id.pep_icon);
        iconImage.setOnClickListener(this);
        nameText = (TextView)findViewById(R.id.pep_name);
        nameText.setOnClickListener(this);
        idText = (TextView)findViewById(R.id.pep_id);
        idText.setOnClickListener(this);
        // The divider images and the profile views also get this listener, but onClick has no case
        // for them, so tapping them does nothing.
        lineOneImage = (ImageView)findViewById(R.id.per_line_one);
        lineOneImage.setOnClickListener(this);
        moneyDynamicLayout = (RelativeLayout)findViewById(R.id.pep_money_dynamic_layout);
        moneyDynamicLayout.setOnClickListener(this);
        lineTwoImage = (ImageView)findViewById(R.id.per_line_two);
        lineTwoImage.setOnClickListener(this);
        lineTwoInImage = (ImageView)findViewById(R.id.per_line_two_in);
        lineTwoInImage.setOnClickListener(this);
        serviceLayout = (RelativeLayout)findViewById(R.id.pep_service_layout);
        serviceLayout.setOnClickListener(this);
        lineThreeImage = (ImageView)findViewById(R.id.per_line_three);
        lineThreeImage.setOnClickListener(this);
        feedbackLayout = (RelativeLayout)findViewById(R.id.pep_feedback_layout);
        feedbackLayout.setOnClickListener(this);
        exitAccountText = (TextView)findViewById(R.id.pep_exit_account);
        exitAccountText.setOnClickListener(this);
        battleLayout = (RelativeLayout)findViewById(R.id.pep_battle_layout);
        battleLayout.setOnClickListener(this);
        jingdarukouLayout = (RelativeLayout)findViewById(R.id.pep_jingdarukou);
        jingdarukouLayout.setOnClickListener(this);
        vouchersLayout = (RelativeLayout)findViewById(R.id.pep_vouchers);
        vouchersLayout.setOnClickListener(this);
        // Unlike the other views, versionText gets no click listener.
        versionText = (TextView)findViewById(R.id.per_version_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pep_battle_layout:
                startActivity(new Intent(this, BattleActivity.class));
                break;
            case R.id.pep_jingdarukou:
                // Opens the web view screen on a page address wrapped by BackendUrl.of, rather
                // than a native activity.
                ActivityLauncher.startWebViewActivity(PersonalActivity.this, com.example.lx.wyredpacketandroid.utils.network.BackendUrl.of("https://app.example/h5/qmjd.html#/tixian"));
            break;
            case R.id.pep_vouchers:
                startActivity(new Intent(PersonalActivity.this, MineVouchersActivity.class));
                break;
            case R.id.pep_money_dynamic_layout:
                startActivity(new Intent(this,MoneyDynamicActivity.class));
                break;
            case R.id.pep_service_layout:
                // Mode 0 shows the service texts and mode 1 the feedback texts in
                // ServiceOrFeedBackActivity.
                ServiceOrFeedBackActivity.start(this, 0);
                break;
            case R.id.pep_feedback_layout:
                ServiceOrFeedBackActivity.start(this, 1);
                break;
            case R.id.pep_exit_account:
                // Logout runs in this order: stored user data is cleared first, then every open
                // activity is finished through BaseApp, then LoginActivity is started from this
                // activity's context.
                UserPrefs.getInstance().clear();
                BaseApp.finishAllActivities();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.pep_back:
                finish();
                break;
            default:
                break;
        }
    }
    public void checkapp(View view) {
        CouponApi.checkVersion(new HttpCallbacks.VersionCallback() {
            @Override
            public void onSuccess(AppVersionResp appVersionResp) {
                if (appVersionResp != null) {
                    String appVersion = AppInfoUtils.getAppVersionName(BaseApp.getInstance());
                    WatchdogLog.logMessage("版本号:" + appVersion);
                    // compareVersions receives the installed version first and the server's
                    // new_version second. A result of 1 is taken as an update being available and
                    // 0 as equal versions; any other value shows nothing.
                    int compared = VersionUtil.compareVersions(appVersion, appVersionResp.new_version);
                    WatchdogLog.logMessage("版本号比对:" + compared);
                    if (compared == 1) {//可以更新
                        // is_download decides whether the dialog appears; when it is false, the
                        // same up-to-date toast as for equal versions is shown.
                        if (appVersionResp.is_download) {
                            AppUpdateDialog appUpdateDialog = new AppUpdateDialog(activity, appVersionResp, new SelectListener() {
                                @Override
                                public void onSelect(BaseDialog dialog, int which) {
                                    // Only choice 1 is handled here, by dismissing the dialog when
                                    // one is passed.
                                    if (which == 1) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });
                            appUpdateDialog.show();
                        } else {
                            AppUtil.showToast("已是最新版本");
                        }
                    } else if (compared == 0) {
                        AppUtil.showToast("已是最新版本");
                    }
                }
            }

            // Errors are ignored, so a failed check changes nothing on screen.
            @Override
            public void onError(String s) {
            }
        });
    }
}
