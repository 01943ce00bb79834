/*
 * Links an SLReplyView to PackDetailsModelImpl for loading one message with its replies and for
 * posting a reply. Requests go to the model with this presenter as the callback target. The loaded
 * data comes back through showSLReply and the post result through showMessage, and both are
 * forwarded to the view given to the constructor.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.presenter;

import com.example.lx.wyredpacketandroid.ui.activity.packdetails.contract.PackDetailsContract;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.SLReplyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.model.PackDetailsModelImpl;

import java.util.Map;

public class SLReplyPresenterImpl extends PackDetailsContract.SLReplyPresenter {

    public SLReplyPresenterImpl(PackDetailsContract.SLReplyView slReplyView) {
        view = slReplyView;
        model = new PackDetailsModelImpl();
    }

    public void loadSLReply(Map<String, String> params) {
        model.loadSLReply(SLReplyPresenterImpl.this, params);
    }

    @Override
    public void showSLReply(SLReplyEntity.DataBean dataBean) {
        view.showSLReply(dataBean);
    }

    public void addSLReply(Map<String, String> params) {
        model.addSLReply(SLReplyPresenterImpl.this,params);
    }

    /**
     * On the view side this text arrives as showReplyResult.
     */
    @Override
    public void showMessage(String msg) {
        view.showReplyResult(msg);
    }
}
