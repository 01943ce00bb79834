/*
 * Presenter for the send screen; it builds its own SendModelImpl and relays results. sendRedpack
 * and requestUploadToken start the model's requests. The model later calls onRedpackCreated,
 * onTokenReceived or onError, and each is passed straight to the view, with errors shown through
 * showMessage.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.mvp.presenter;

import com.example.lx.wyredpacketandroid.entity.CreateRedpackEntity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SendPackJsonEntity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.mvp.contract.SendContract;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.mvp.model.SendModelImpl;

public class SendPresenterImpl extends SendContract.SendPresenter {

    public SendPresenterImpl(SendContract.SendView sendView) {
        view = sendView;
        // view and model are fields inherited from BasePresenter, and both are set here before any
        // request can start.
        model = new SendModelImpl();
    }

    public void sendRedpack(SendPackJsonEntity json) {
        model.createRedpack(this, json);
    }

    public void requestUploadToken() {
        model.fetchUploadToken(this);
    }

    @Override
    public void onRedpackCreated(CreateRedpackEntity.DataBean bean) {
        view.showRedpackCreated(bean);
    }

    @Override
    public void onTokenReceived(String token) {
        view.uploadImages(token);
    }

    @Override
    public void onError(String error) {
        view.showMessage(error);
    }
}
