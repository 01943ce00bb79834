/*
 * Receives WeChat payment results and routes the app to the next screen. onCreate and onNewIntent
 * pass the incoming intent to the shared WeChat API, which calls back onResp. A paid or cancelled
 * pay command sends a local broadcast. handlePayResult or handlePayFailure then chooses where to
 * go based on the class of BaseApp.currentActivity. The LoginView methods are the presenter's
 * callbacks and play no part in the onResp path.
 */
package com.example.lx.wyredpacketandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.mvp.presenter.LoginPresenter;
import com.example.lx.wyredpacketandroid.ui.activity.MainActivity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.BattleStateActivity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.GoBattleActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SendActivity;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.weizhuan.normal.receive.BroadcastSender;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements ContractView.LoginView, IWXAPIEventHandler {

    /**
     * Created after handleIntent in onCreate. onPayResult is its callback.
     */
    private LoginPresenter payHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);


        BaseApp.wxApi.handleIntent(getIntent(), this);
        payHelper = new LoginPresenter(this);

    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        BaseApp.wxApi.handleIntent(intent, this);
    }


    /********************************** WxApi回调 ↓ ***************************************/


    @Override
    public void onResp(BaseResp baseResp) {

        Logger.log("onPayFinish, errCode = " + baseResp.errCode);

        // Only pay-command results with the OK or user-cancel code are acted on. Other codes and
        // command types send no broadcast.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        //微信的支付回调
                        BroadcastSender.sendLocalBroadcast(this, "act_pay_success");
                        // finish only schedules the close, so handlePayResult can still start
                        // activities and show toasts from this instance.
                        finish();
                        handlePayResult();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_PAY_BY_WX:

                        Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
                        BroadcastSender.sendLocalBroadcast(this, "act_pay_error");
                        finish();
                        //去支付失败地方操作
                        handlePayFailure();
                        break;
                }
                break;
        }
    }


    private void handlePayResult() {
        // Chooses by the app's tracked current activity, which must be non-null here.
        // GoBattleActivity opens the battle state screen with true, SendActivity returns to
        // MainActivity, and any other screen gets only the broadcast already sent.
        String className = BaseApp.currentActivity.getClass().getName();
        if (className.equals(GoBattleActivity.class.getName())) {
            Logger.log("对战支付");
            ToastUtil.show("支付成功");
            new BattleStateActivity().start(WXPayEntryActivity.this, true);
            finish();
        } else if (className.equals(SendActivity.class.getName())) {
            startActivity(new Intent(WXPayEntryActivity.this, MainActivity.class));
            ToastUtil.show("支付成功");
        }
    }

    private void handlePayFailure() {
        // Mirrors the success routing: a battle payment opens the battle state screen with false,
        // and every other screen just gets a toast and the close.
        String className = BaseApp.currentActivity.getClass().getName();
        if (className.equals(GoBattleActivity.class.getName())) {
            ToastUtil.show("支付失败");
            new BattleStateActivity().start(WXPayEntryActivity.this, false);
            finish();
        } else {
            ToastUtil.show("支付失败");
            finish();
        }
    }


    /********************************** WxApi回调 ↑ ***************************************/


    @Override
    public void onPayResult(int resultCode) {
        Logger.log("到了");
        // A resultCode of 1 means success and opens MainActivity without closing this screen. Any
        // other value shows the failure toast and closes it.
        if (resultCode == 1) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void openMainActivity() {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void finish() {
        // Closes with the same transition the WeChat entry screen uses.
        super.finish();
        overridePendingTransition(R.anim.wechat_act_enter, R.anim.wechat_act_exit);

    }
}
