/*
 * Connects a message list view to PackDetailsModelImpl: the three request methods pass this
 * presenter and the caller's parameter map to the model, and the three show overrides relay the
 * model's results straight to the view. The constructor creates a model instance for each
 * presenter, so both the view and model fields are set before any request can run.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.presenter;

import com.example.lx.wyredpacketandroid.ui.activity.packdetails.contract.PackDetailsContract;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.MessageListEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.model.PackDetailsModelImpl;

import java.util.Map;

public class MessageListPresenterImpl extends PackDetailsContract.MessageListPresenter {
    public MessageListPresenterImpl(PackDetailsContract.MessageListView messageListView) {
        view = messageListView;
        model = new PackDetailsModelImpl();
    }

    public void loadMessageList(Map<String, String> params) {
        model.loadMessageList(MessageListPresenterImpl.this, params);
    }

    @Override
    public void showMessageList(MessageListEntity.DataBean dataBean) {
        view.showMessageList(dataBean);
    }

    public void addMessage(Map<String, String> params) {
        model.addMessage(MessageListPresenterImpl.this, params);
    }

    @Override
    public void showReplyResult(String msg) {
        view.showReplyResult(msg);
    }

    public void praise(Map<String, String> params) {
        model.praise(MessageListPresenterImpl.this,params);
    }

    @Override
    public void showCount(int praiseNum) {
        view.showCount(praiseNum);
    }
}
