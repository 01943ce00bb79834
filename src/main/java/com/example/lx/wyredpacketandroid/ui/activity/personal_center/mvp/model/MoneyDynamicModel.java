/*
 * Runs the two paged fetches behind the red-pack history lists through ApiClient. Each decoded
 * data object goes to the presenter it was given, placed in the argument slot for its list. The
 * params map from the fragment is passed on unchanged.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center.mvp.model;

import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.CollectMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.SendMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.mvp.contract.MoneyDynamicContract;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.network.ApiClient;

import java.util.Map;

/**
 * 收到的红包走 "collectList"，发出的红包走 "sendList"，都按 uid 和 page 分页
 */
public class MoneyDynamicModel implements MoneyDynamicContract.Model {
    @Override
    public void loadCollect(final MoneyDynamicContract.Presenter presenter, Map<String, String> params) {
        ApiClient.getInstance().getWithParams("collectList", params, CollectMoneyEntity.class,
                new BaseObserver<CollectMoneyEntity>() {
                    @Override
                    protected void onData(CollectMoneyEntity data) {
                        // A null response body makes no call to the presenter at all, so
                        // showPackets does not run for that page.
                        if (data != null) {
                            // Collect data goes in the first slot with the send slot null, and
                            // MoneyCollectFragment reads it through rows.
                            presenter.showPackets(data.getData(), null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("收到的红包失败" + e.toString());
                    }
                });
    }

    @Override
    public void loadSend(final MoneyDynamicContract.Presenter presenter, Map<String, String> params) {
        ApiClient.getInstance().getWithParams("sendList", params, SendMoneyEntity.class,
                new BaseObserver<SendMoneyEntity>() {
                    @Override
                    protected void onData(SendMoneyEntity data) {
                        if (data != null) {
                            // Send data goes in the second slot with the collect slot null, and
                            // MoneySendFragment reads it through rows.
                            presenter.showPackets(null, data.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("发出的红包失败" + e.toString());
                    }
                });
    }
}
