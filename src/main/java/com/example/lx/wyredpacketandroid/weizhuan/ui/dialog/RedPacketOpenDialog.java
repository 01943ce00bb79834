/*
 * Shows an opened red packet's amount and gushu value behind a countdown, while the open button
 * spins. The dialog starts out uncancellable, and onCreate calls refreshContent, which starts a
 * 7-second CountDownTimer. When the derived seconds reach zero, the timer cancels itself, shows
 * one randomly placed close button and cancels the rotation. The rotation's end listener then
 * hides the countdown, reveals the amount and makes the dialog cancellable. onDetachedFromWindow
 * stops both the timer and the animator.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.entity.OpenPackEntity;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;

import java.util.Random;

public class RedPacketOpenDialog extends BaseDialog {

    private OpenPackEntity.DataBean packInfo;
    private FrameLayout openBtnRoot;
    private FrameLayout adLayout;
    private TextView countdownText;
    private TextView claimText;
    private LinearLayout moneyLayout;
    private TextView moneyText;
    private TextView gushuText;
    private ImageView closeTopLeft;
    private ImageView closeTopRight;
    private ImageView closeBottomLeft;
    private ImageView closeBottomRight;
    private CountDownTimer countDownTimer;
    private ObjectAnimator rotateAnimator;

    public RedPacketOpenDialog(@NonNull Context context, OpenPackEntity.DataBean data) {
        super(context);
        packInfo = data;
        // Back and outside touches stay blocked until the rotation ends.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The size is 80% of the screen width by 60% of its height, for example 864 by 1152 px on
        // a 1080 by 1920 screen.
        setSize((int) (AppUtil.getScreenWidth(context) * 0.8f), (int) (AppUtil.getScreenHeight(context) * 0.6f));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_addialog;
    }

    @Override
    public void initView() {
        openBtnRoot = findViewById(R.id.openbtn_root);
        claimText = findViewById(R.id.lingquing);
        adLayout = findViewById(R.id.show_adview);
        countdownText = findViewById(R.id.timedown);
        moneyLayout = findViewById(R.id.money_ll);
        moneyText = findViewById(R.id.money);
        gushuText = findViewById(R.id.gushu);

        closeTopLeft = findViewById(R.id.close_tl);
        closeTopRight = findViewById(R.id.close_tr);
        closeBottomLeft = findViewById(R.id.close_bl);
        closeBottomRight = findViewById(R.id.close_br);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // refreshContent runs after super.onCreate and uses moneyText and packInfo, so the views
        // from initView and non-null data must be in place by then.
        refreshContent();
    }

    public void refreshContent() {

        prepareViews();
        startCountdown();
        moneyText.setText(packInfo.getPackMoney() + "");
        gushuText.setText(packInfo.getGushu() + "红包股");
    }

    //随机取一个按钮
    private void showRandomCloseButton() {
        Random random = new Random();
        // nextInt(100) gives 0 to 99. The branches cover 26 values for top-left (0 to 25), 25 each
        // for top-right and bottom-left, and 24 for bottom-right (76 to 99). Example: 60 shows the
        // bottom-left button.
        int currentRandom = random.nextInt(100);
        //0~99
        if (currentRandom <= 25) {
            closeTopLeft.setVisibility(View.VISIBLE);
            // The button gets the dismiss listener only when jumpType is true. Otherwise it is
            // visible but gets no listener here, and the dialog closes only by cancel once the
            // rotation has ended.
            if (packInfo != null && packInfo.jumpType) {
                closeTopLeft.setOnClickListener(dismissListener);
            }
        } else if (currentRandom > 25 && currentRandom <= 50) {
            closeTopRight.setVisibility(View.VISIBLE);
            if (packInfo != null && packInfo.jumpType) {
                closeTopRight.setOnClickListener(dismissListener);
            }
        } else if (currentRandom > 50 && currentRandom <= 75) {
            closeBottomLeft.setVisibility(View.VISIBLE);
            if (packInfo != null && packInfo.jumpType) {
                closeBottomLeft.setOnClickListener(dismissListener);
            }
        } else if (currentRandom > 75 && currentRandom <= 100) {
            closeBottomRight.setVisibility(View.VISIBLE);
            if (packInfo != null && packInfo.jumpType) {
                closeBottomRight.setOnClickListener(dismissListener);
            }
        }
    }

    /**
     * Shared by whichever close button is shown.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private void startCountdown() {

        // 7000 ms in total with a 1000 ms interval. onFinish is empty, and all the zero handling
        // happens in onTick, which cancels the timer.
        countDownTimer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is whole seconds left minus one. For example, 2999 ms gives 1 and 1999 ms
                // gives 0, which shows the close button and stops the spin. The timer stops there,
                // so a further tick for the last part second shows no second button.
                int seconds = (int) (millisUntilFinished / 1000) - 1;
                if (seconds <= 0) {
                    cancel();
                    countdownText.setText("0");
                    showRandomCloseButton();//显示关闭按钮
                    // Animator.cancel also calls onAnimationEnd, so this call is what hides the
                    // countdown, shows moneyLayout and makes the dialog cancellable.
                    if (rotateAnimator != null) {
                        rotateAnimator.cancel();
                    }
                } else {
                    countdownText.setText(seconds + "");
                    if (rotateAnimator == null) {
                        // Created only once, on the first tick with seconds > 0. It spins openBtnRoot
                        // around the Y axis once per second with no repeat limit, so it stops only
                        // when cancelled.
                        rotateAnimator = ObjectAnimator.ofFloat(openBtnRoot, "rotationY", 0f, 360f);
                        rotateAnimator.setDuration(1000);
                        rotateAnimator.setInterpolator(new LinearInterpolator());
                        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                        rotateAnimator.start();
                        // Because the animation repeats without limit, its end callback can only
                        // come from a later cancel, so adding the listener after start still
                        // catches it.
                        rotateAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // This also runs when onDetachedFromWindow cancels the animator.
                                countdownText.setVisibility(View.GONE);
                                claimText.setVisibility(View.GONE);
                                moneyLayout.setVisibility(View.VISIBLE);
                                setCancelable(true);
                                setCanceledOnTouchOutside(true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending ticks and the rotation once the window goes away, so no further countdown
        // text or close button follows.
        countDownTimer.cancel();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    private void prepareViews() {

    }
}
