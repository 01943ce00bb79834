/*
 * Connects the withdrawal view to the wallet model. loadData and withdraw start requests, and the
 * model's callbacks return through the show methods, each of which forwards its argument to the
 * view unchanged.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.presenter;

import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.PutForwardEntity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.contract.WalletContract;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.model.WalletModelImpl;

import java.util.Map;

public class PutForwardPresenterImpl  extends WalletContract.PutForwardPresenter {


    public PutForwardPresenterImpl(WalletContract.PutForwardView putForwardView) {
        // Each presenter builds its own WalletModelImpl; view and model are the fields inherited
        // from BasePresenter that every other method here relies on.
        view = putForwardView;
        model = new WalletModelImpl();
    }


    public void loadData() {
        model.loadPutForward(this);

    }



    @Override
    public void showPutForward(PutForwardEntity.DataBean dataBean) {
        view.showPutForward(dataBean);
    }
    public void withdraw(Map<String,String> map){
        model.withdraw(this,map);
    }

    @Override
    public void showRemainStock(double remain) {
        view.showRemainStock(remain);
    }

    @Override
    public void showMessage(String s) {
        view.showMessage(s);
    }
}
