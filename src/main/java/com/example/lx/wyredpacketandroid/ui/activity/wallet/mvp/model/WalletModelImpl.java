/*
 * Fetches wallet data and submits withdrawals over HTTP through ApiClient, handing each parsed
 * response back to the presenter that asked for it. Every call is asynchronous: the method returns
 * at once, and a BaseObserver later delivers the entity to onData or a failure to onError. The two
 * load requests identify the user only by the id stored in UserPrefs, while a withdrawal sends
 * whatever parameters the caller built.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.model;

import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.PutForwardEntity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.TiXianEntity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.UserWalletEntity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.contract.WalletContract;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class WalletModelImpl implements WalletContract.WalletModel {


    @Override
    public void loadUserWallet(final WalletContract.UserWalletPresenter presenter) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The stored id becomes a string by appending an empty string; with no saved user it is 0,
        // so the request carries uid 0.
        hashMap.put("uid", UserPrefs.getInstance().getUserId() + "");
        ApiClient.getInstance().postWithParams("userwallet", hashMap, UserWalletEntity.class, new BaseObserver<UserWalletEntity>() {
            @Override
            protected void onData(UserWalletEntity userWalletEntity) {
                // A null response is dropped without telling the presenter, so the view keeps what
                // it showed before. This observer does not override onError, so failures get
                // BaseObserver's own handling.
                if (null != userWalletEntity) {
                    presenter.showUserWallet(userWalletEntity.getData());
                }
            }
        });

    }

    @Override
    public void loadPutForward(final WalletContract.PutForwardPresenter presenter) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", UserPrefs.getInstance().getUserId() + "");
        ApiClient.getInstance().postWithParams("tixianData", hashMap, PutForwardEntity.class, new BaseObserver<PutForwardEntity>() {
            @Override
            protected void onData(PutForwardEntity putForwardEntity) {
                if (null != putForwardEntity) {
                    presenter.showPutForward(putForwardEntity.getData());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Network failure is logged and shown to the user.
                Logger.log("失败"+throwable.toString());
                presenter.showMessage("请检查网络连接");
            }
        });
    }

    @Override
    public void withdraw(final WalletContract.PutForwardPresenter presenter, Map<String, String> map) {
        ApiClient.getInstance().postWithParams("tixian", map, TiXianEntity.class, new BaseObserver<TiXianEntity>() {
                    @Override
                    protected void onData(TiXianEntity tiXianEntity) {
                        if (null != tiXianEntity) {
                            // Success is recognised only when err_code equals the string 200; the
                            // remaining amount from the response data then goes to
                            // showRemainStock. Any other code shows the server's return_msg
                            // instead.
                            if(tiXianEntity.getErr_code().equals("200")){
                                presenter.showRemainStock(tiXianEntity.getData().getRemain_stock());
                            }else{
                                presenter.showMessage(tiXianEntity.getReturn_msg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are logged and shown to the user.
                        Logger.log("提现失败"+throwable.toString());
                        presenter.showMessage("请检查网络连接");
                    }
                }
        );
    }
}
