/*
 * Relays receive detail requests: loadReceiveDetail hands this presenter and the parameter map to
 * a model created in the constructor. The model later calls showReceiveDetail, which passes the
 * data unchanged to the view given at construction.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.presenter;

import com.example.lx.wyredpacketandroid.ui.activity.packdetails.contract.PackDetailsContract;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.ReceiveDetailEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.model.PackDetailsModelImpl;

import java.util.Map;

public class ReceiveDetailPresenterImpl extends PackDetailsContract.ReceiveDetailPresenter {
    public ReceiveDetailPresenterImpl(PackDetailsContract.ReceiveDetailView view) {
        this.view = view;
        model = new PackDetailsModelImpl();
    }
    public void loadReceiveDetail(Map<String, String> params) {
        model.loadReceiveDetail(ReceiveDetailPresenterImpl.this,params);
    }

    @Override
    public void showReceiveDetail(ReceiveDetailEntity.DataBean dataBean) {
        view.showReceiveDetail(dataBean);
    }
}
