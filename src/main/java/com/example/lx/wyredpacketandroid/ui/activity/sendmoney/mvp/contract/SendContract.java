/*
 * Ties together the send screen's view, model and presenter. The view asks the presenter, and the
 * presenter calls a model method, passing itself. The model reports back through the presenter's
 * abstract callbacks, which in turn update the SendView.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.mvp.contract;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.entity.CreateRedpackEntity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SendPackJsonEntity;

public interface SendContract {

    interface SendModel extends BaseModel {
        void createRedpack(SendPresenter presenter, SendPackJsonEntity json);

        void fetchUploadToken(SendPresenter presenter);
    }

    interface SendView extends BaseView {
        void showRedpackCreated(CreateRedpackEntity.DataBean bean);

        /**
         * Receives the upload token; the view carries out the upload itself.
         */
        void uploadImages(String uploadToken);
    }

    abstract class SendPresenter extends BasePresenter<SendView, SendModel> {

        public abstract void onRedpackCreated(CreateRedpackEntity.DataBean bean);

        public abstract void onTokenReceived(String token);

        public abstract void onError(String error);
    }
}
