/*
 * Runs the send screen's two network requests through ApiClient and turns each response into a
 * presenter callback. createRedpack posts the given JSON entity and fetchUploadToken issues a GET.
 * Both report transport failures to presenter.onError as the exception's toString().
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.mvp.model;

import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.entity.CreateRedpackEntity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.QiniuTokenEntity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SendPackJsonEntity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.mvp.contract.SendContract;
import com.example.lx.wyredpacketandroid.utils.network.ApiClient;

public class SendModelImpl implements SendContract.SendModel {

    @Override
    public void createRedpack(SendContract.SendPresenter presenter, SendPackJsonEntity json) {
        ApiClient.getInstance().postJson("createRedpack", json, CreateRedpackEntity.class,
                new BaseObserver<CreateRedpackEntity>() {
                    @Override
                    protected void onData(CreateRedpackEntity entity) {
                        // Success is the string "200" in err_code. Any other code sends the
                        // server's return_msg to onError instead of the data.
                        if (entity.getErr_code().equals("200")) {
                            presenter.onRedpackCreated(entity.getData());
                        }else {
                            presenter.onError(entity.getReturn_msg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        presenter.onError(e.toString());
                    }
                });
    }

    @Override
    public void fetchUploadToken(SendContract.SendPresenter presenter) {
        // A failed token request reaches the presenter's onError, which closes the progress dialog.
        ApiClient.getInstance().get("qiniutoken", QiniuTokenEntity.class,
                new BaseObserver<QiniuTokenEntity>() {
                    @Override
                    protected void onData(QiniuTokenEntity entity) {
                        // Unlike createRedpack, no error code is checked here: whatever response
                        // reaches onData has its token read from data and forwarded.
                        presenter.onTokenReceived(entity.getData().getToken());
                    }

                    @Override
                    public void onError(Throwable e) {
                        presenter.onError(e.toString());
                    }
                });
    }
}
