/*
 * Connects the wallet-balance view to the wallet model: loadData asks the model for the user's
 * wallet, and showUserWallet, called by the model when the response arrives, hands the data
 * straight to the view.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.presenter;

import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.UserWalletEntity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.contract.WalletContract;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.model.WalletModelImpl;

public class UserWalletPresenterImpl  extends WalletContract.UserWalletPresenter {


    public UserWalletPresenterImpl(WalletContract.UserWalletView userWalletView) {
        view = userWalletView;
        model = new WalletModelImpl();
    }


    public void loadData() {
        model.loadUserWallet(this);

    }


    @Override
    public void showUserWallet(UserWalletEntity.DataBean dataBean) {
        view.showUserWallet(dataBean);
    }
}
