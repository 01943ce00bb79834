/*
 * Performs the network calls behind the pack detail screens: each method sends one request through
 * the ApiClient singleton's getWithParams, naming an endpoint and passing the caller's parameter
 * map unchanged along with the entity class the reply is parsed into. A BaseObserver subclass
 * receives the parsed entity in onData, checks it, and hands the unwrapped data or a single value
 * to the presenter that started the call. The class keeps no fields, so one instance can serve any
 * presenter. addMessage and addSLReply hit the same "message" endpoint and differ only in which
 * presenter callback receives the result.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.model;

import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.contract.PackDetailsContract;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.AddReplyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.MessageListEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.PraiseEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.ReceiveDetailEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.SLReplyEntity;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.network.ApiClient;

import java.util.Map;

public class PackDetailsModelImpl implements PackDetailsContract.PackDetailsModel {

    @Override
    public void loadMessageList(PackDetailsContract.MessageListPresenter presenter, Map<String, String> params) {
        ApiClient.getInstance()
                .getWithParams("messageList", params, MessageListEntity.class, new BaseObserver<MessageListEntity>() {
                    @Override
                    protected void onData(MessageListEntity messageListEntity) {
                        // A null entity ends the callback without notifying the presenter, so the
                        // view keeps whatever it showed before.
                        if (messageListEntity != null) {
                            presenter.showMessageList(messageListEntity.getData());
                        }
                    }

                    // Only this method and loadReceiveDetail override onError, logging the
                    // throwable; the other requests keep BaseObserver's own error handling.
                    @Override
                    public void onError(Throwable e) {
                        Logger.log("失败"+e.toString());
                    }
                });
    }

    @Override
    public void addMessage(PackDetailsContract.MessageListPresenter presenter, Map<String, String> params) {
        ApiClient.getInstance()
                .getWithParams("message", params, AddReplyEntity.class, new BaseObserver<AddReplyEntity>() {
                    @Override
                    protected void onData(AddReplyEntity addReplyEntity) {
                        if (addReplyEntity != null) {
                            // Only the msg string from the reply's data is passed on; the rest of
                            // AddReplyEntity is dropped.
                            String msg = addReplyEntity.getData().getMsg();
                            presenter.showReplyResult(msg);
                        }
                    }
                });
    }

    @Override
    public void addSLReply(PackDetailsContract.SLReplyPresenter presenter, Map<String, String> params) {
        ApiClient.getInstance()
                .getWithParams("message", params, AddReplyEntity.class, new BaseObserver<AddReplyEntity>() {
                    @Override
                    protected void onData(AddReplyEntity addReplyEntity) {
                        if (addReplyEntity != null) {
                            String msg = addReplyEntity.getData().getMsg();
                            // Same request as addMessage, but the text goes to
                            // SLReplyPresenter.showMessage instead of showReplyResult.
                            presenter.showMessage(msg);
                        }
                    }
                });
    }

    @Override
    public void loadSLReply(PackDetailsContract.SLReplyPresenter presenter, Map<String, String> params) {
        ApiClient.getInstance()
                .getWithParams("messageDetail", params, SLReplyEntity.class, new BaseObserver<SLReplyEntity>() {
                    @Override
                    protected void onData(SLReplyEntity slReplyEntity) {
                        if (slReplyEntity != null) {
                            presenter.showSLReply(slReplyEntity.getData());
                        }
                    }
                });
    }

    @Override
    public void praise(PackDetailsContract.MessageListPresenter presenter, Map<String, String> params) {
        ApiClient.getInstance()
                .getWithParams("praise", params, PraiseEntity.class, new BaseObserver<PraiseEntity>() {
                    @Override
                    protected void onData(PraiseEntity praiseEntity) {
                        // Both the entity and its data are checked, so the presenter only receives
                        // a count when the reply carries one; for example, data holding praiseNum
                        // 12 ends in showCount(12).
                        if (praiseEntity != null && praiseEntity.getData() != null) {
                            presenter.showCount(praiseEntity.getData().getPraiseNum());
                        }
                    }
                });
    }

    @Override
    public void loadReceiveDetail(PackDetailsContract.ReceiveDetailPresenter presenter, Map<String, String> params) {
        ApiClient.getInstance()
                .getWithParams("getPackList", params, ReceiveDetailEntity.class, new BaseObserver<ReceiveDetailEntity>() {

                    @Override
                    protected void onData(ReceiveDetailEntity receiveDetailEntity) {
                        // The presenter is called only when the reply carries data, so a reply
                        // without data leaves the receive detail view untouched.
                        if (receiveDetailEntity.getData() != null) {
                            presenter.showReceiveDetail(receiveDetailEntity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("错误"+e.toString());
                    }
                });
    }
}
