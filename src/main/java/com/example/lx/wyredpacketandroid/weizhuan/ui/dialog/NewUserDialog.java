/*
 * Pop-up for a new user that lists up to four coupons from a WindowInfoEntity, with a total amount
 * and a button that opens SendActivity. The constructor inflates the layout, looks up every view
 * in initViews and then fills them in updateCoupons, so the views must be found before they are
 * filled. If the entity or its coupon list is missing, updateCoupons dismisses the dialog and show
 * refuses to display it, so such a dialog never appears.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.entity.WindowInfoEntity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SendActivity;

public class NewUserDialog extends Dialog {

    private RelativeLayout layoutMoney1,layoutMoney2,layoutMoney3,layoutMoney4;
    private TextView couponMoney;
    private TextView money1,money2,money3,money4;
    private TextView endTime1,endTime2,endTime3,endTime4;
    /**
     * Set once in the constructor and only read after that. It decides both what the dialog shows
     * and whether show displays it.
     */
    private WindowInfoEntity windowInfo;

    private CardView sendButton;
    private Activity activity;

    public NewUserDialog(@NonNull Activity activity, WindowInfoEntity windowInfo) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.wz_dialog_newuser);
        this.windowInfo = windowInfo;
        this.activity = activity;
        // Must run before updateCoupons, which writes into the views this call looks up.
        initViews();
        updateCoupons();
    }

    @Override
    public void show() {
        // Without coupons there is nothing to show: updateCoupons' dismiss, before show, can't stop it.
        if (windowInfo != null && windowInfo.couponList != null) {
            super.show();
        }
    }

    private void updateCoupons() {
        if(this.windowInfo == null) {
            dismiss();
            return;
        }
        if(this.windowInfo.couponList == null) {
            dismiss();
            return;
        }
        // Adding the value to an empty string turns it into text, so setText never treats a number
        // as a string resource id.
        couponMoney.setText(""+windowInfo.couponMoney);


        // At most one branch matches the list size. With 3 coupons, rows 1 to 3 are made visible
        // and filled from entries 0 to 2, and row 4 is left as the layout defines it. A size of 0
        // or more than 4 matches no branch, so no row is changed.
        if(this.windowInfo.couponList.size() == 1) {
            layoutMoney1.setVisibility(View.VISIBLE);
            money1.setText(""+this.windowInfo.couponList.get(0).money);
            // Each end time is shown after the fixed prefix 有效期至 ("valid until").
            endTime1.setText("有效期至"+this.windowInfo.couponList.get(0).end_time);
        }
        if(this.windowInfo.couponList.size() == 2) {
            layoutMoney1.setVisibility(View.VISIBLE);
            money1.setText(""+this.windowInfo.couponList.get(0).money);
            endTime1.setText("有效期至"+this.windowInfo.couponList.get(0).end_time);
            layoutMoney2.setVisibility(View.VISIBLE);
            money2.setText(""+this.windowInfo.couponList.get(1).money);
            endTime2.setText("有效期至"+this.windowInfo.couponList.get(1).end_time);
        }
        if(this.windowInfo.couponList.size() == 3) {
            layoutMoney1.setVisibility(View.VISIBLE);
            money1.setText(""+this.windowInfo.couponList.get(0).money);
            endTime1.setText("有效期至"+this.windowInfo.couponList.get(0).end_time);
            layoutMoney2.setVisibility(View.VISIBLE);
            money2.setText(""+this.windowInfo.couponList.get(1).money);
            endTime2.setText("有效期至"+this.windowInfo.couponList.get(1).end_time);
            layoutMoney3.setVisibility(View.VISIBLE);
            money3.setText(""+this.windowInfo.couponList.get(2).money);
            endTime3.setText("有效期至"+this.windowInfo.couponList.get(2).end_time);
        }
        if(this.windowInfo.couponList.size() == 4) {
            layoutMoney1.setVisibility(View.VISIBLE);
            money1.setText(""+this.windowInfo.couponList.get(0).money);
            endTime1.setText("有效期至"+this.windowInfo.couponList.get(0).end_time);
            layoutMoney2.setVisibility(View.VISIBLE);
            money2.setText(""+this.windowInfo.couponList.get(1).money);
            endTime2.setText("有效期至"+this.windowInfo.couponList.get(1).end_time);
            layoutMoney3.setVisibility(View.VISIBLE);
            money3.setText(""+this.windowInfo.couponList.get(2).money);
            endTime3.setText("有效期至"+this.windowInfo.couponList.get(2).end_time);
            layoutMoney4.setVisibility(View.VISIBLE);
            money4.setText(""+this.windowInfo.couponList.get(3).money);
            endTime4.setText("有效期至"+this.windowInfo.couponList.get(3).end_time);
        }
    }

    private void initViews() {
        couponMoney = findViewById(R.id.coupon_money);

        layoutMoney1 = findViewById(R.id.rl_money1);
        layoutMoney2 = findViewById(R.id.rl_money2);
        layoutMoney3 = findViewById(R.id.rl_money3);
        layoutMoney4 = findViewById(R.id.rl_money4);

        money1 = findViewById(R.id.money1);
        money2 = findViewById(R.id.money2);
        money3 = findViewById(R.id.money3);
        money4 = findViewById(R.id.money4);

        endTime1 = findViewById(R.id.end_time1);
        endTime2 = findViewById(R.id.end_time2);
        endTime3 = findViewById(R.id.end_time3);
        endTime4 = findViewById(R.id.end_time4);

        sendButton = findViewById(R.id.card_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sending screen from the owning activity, then closes this dialog.
                activity.startActivity(new Intent(activity, SendActivity.class));
                dismiss();
            }
        });
    }
}
