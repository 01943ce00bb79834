/*
 * Forwards record requests to a MoneyDynamicModel it creates itself, passing itself along so the
 * model can answer through showPackets, which hands both records to the view.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center.mvp.presenter;

import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.CollectMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.SendMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.mvp.contract.MoneyDynamicContract;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.mvp.model.MoneyDynamicModel;

import java.util.Map;

public class MoneyDynamicPresenter extends MoneyDynamicContract.Presenter {
    /**
     * The view and model fields are inherited from MoneyDynamicContract.Presenter; both are
     * assigned here, before loadCollect or loadSend can use the model.
     */
    public MoneyDynamicPresenter(MoneyDynamicContract.View view) {
        this.view = view;
        this.model = new MoneyDynamicModel();
    }

    public void loadCollect(Map<String, String> params) {
        model.loadCollect(this, params);
    }

    public void loadSend(Map<String, String> params) {
        model.loadSend(this, params);
    }

    @Override
    public void showPackets(CollectMoneyEntity.DataBean collect, SendMoneyEntity.DataBean send) {
        // Both arguments reach the view unchanged, with no null check at this level.
        view.showPackets(collect, send);
    }
}
