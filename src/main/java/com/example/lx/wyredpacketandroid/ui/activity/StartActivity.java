/*
 * Splash screen that shows an ad with a five-second skip countdown, then moves on to the main
 * screen or the login screen depending on the stored login flag. initViews sets up the status bar
 * and views and calls prepare(). When onPrepared runs, it re-logs-in a user who is already logged
 * in, starts the countdown, and sets the ad's target screen and listener before loading the ad. If
 * the login reports a message, the user is marked logged out and the ad's target is switched to
 * login. The skip button, a failed ad load and onPrepareFailed all navigate immediately and
 * finish.
 */
package com.example.lx.wyredpacketandroid.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.db.ta.sdk.TMShTmListener;
import com.db.ta.sdk.TMShTmView;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.mvp.presenter.LoginPresenter;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseActivity;

import weizhuan.lib.statusbar.BarHide;

/**
 * @Description: 开屏页
 */
public class StartActivity extends BaseActivity implements ContractView.LoginView {

    private TextView time;
    /**
     * Counts down from 5 and is shared by the runnable, the ad view's countdown limit and the
     * label text.
     */
    private int count = 5;
    private TMShTmView TMSh_container;

    @Override
    public void showMessage(String message) {
        // This may run after onPrepared has already set the ad target, so it overwrites that
        // target with the login screen.
        UserPrefs.getInstance().setLoggedIn(false);
        //再次请求登录
        TMSh_container.setTargetClass(this, LoginActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }


    @Override
    public void initViews() {
        if (statusBar != null) {
            statusBar.statusBarColor(R.color.color_DB5544)
                    .fitsSystemWindows(true)
                    .fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .init();
        }
        time = (TextView) findViewById(R.id.time);
        TMSh_container = (TMShTmView) findViewById(R.id.TMSh_container);
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the login flag at click time, so a logout reported by showMessage before
                // the click sends the user to login.
                startActivity(new Intent(context, UserPrefs.getInstance().isLoggedIn() ? MainActivity.class : LoginActivity.class));
                finish();
            }
        });
        prepare();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            // This local shadows the field and holds the value the runnable has just decremented.
            int count = (int) msg.obj;
            time.setText(count + "跳过");
            // Re-posting the runnable from here keeps the countdown going one tick per second; the
            // chain stops once the runnable sees count at 0 and sends nothing.
            handler.postDelayed(runnable, 1000);
        }
        return super.handleMessage(msg);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPrepared() {
        super.onPrepared();
        if (UserPrefs.getInstance().isLoggedIn()) { //如果已经登陆，那么重新登陆一遍
            new LoginPresenter(this).requestLogin();
        }
        // 限制倒计时
        TMSh_container.setCountTtime(count);
        time.setVisibility(View.VISIBLE);
        time.setText(count + "跳过");
        // The first tick runs at once: the label shows "5跳过", the runnable drops count to 4 and
        // the label becomes "4跳过", then later ticks give 3, 2, 1 and 0, one second apart.
        handler.post(runnable);
        //设置广告待跳转的目标页面
        TMSh_container.setTargetClass(this, UserPrefs.getInstance().isLoggedIn() ? MainActivity.class : LoginActivity.class);
        //设置广告的监听
        TMSh_container.setAdListener(new TMShTmListener() {
            @Override
            public void onTimeOut() {
                WatchdogLog.logMessage("TMShActivity", "onTimeOut");
            }

            @Override
            public void onReceiveAd() {
                WatchdogLog.logMessage("TMShActivity", "onReceiveAd");
            }

            @Override
            public void onFailedToReceiveAd() {
                WatchdogLog.logMessage("TMShActivity", "onFailedToReceiveAd");
            }

            @Override
            public void onLoadFailed() {
                WatchdogLog.logMessage("TMShActivity", "onLoadFailed");
                startActivity(new Intent(context, UserPrefs.getInstance().isLoggedIn() ? MainActivity.class : LoginActivity.class));
                finish();
            }

            @Override
            public void onCloseClick() {
                WatchdogLog.logMessage("TMShActivity", "onCloseClick");
            }

            @Override
            public void onAdClick() {
                WatchdogLog.logMessage("TMShActivity", "onClick");
            }

            @Override
            public void onAdExposure() {
                WatchdogLog.logMessage("TMShActivity", "onAdExposure");
            }
        });

        // Loading is started last, so the target screen and the listener are already in place when
        // the ad reports back.
        TMSh_container.loadAd(192641);
    }

    //计时器每秒一次
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                count--;
                // Posting a message rather than updating the label directly routes the update
                // through handleMessage, which also schedules the next tick.
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = count;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onPrepareFailed() {
        super.onPrepareFailed();
        startActivity(new Intent(context, UserPrefs.getInstance().isLoggedIn() ? MainActivity.class : LoginActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the Home key event on this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override

    protected void onDestroy() {
        //销毁广告
        if (TMSh_container != null) {
            TMSh_container.destroy();
        }
        // Removes any pending tick so the runnable does not run after the screen is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }


    /**
     * The loading and error callbacks of the login view do nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void hideLoading() {

    }
}
