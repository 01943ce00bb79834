/*
 * Declares the MVP contract for the red-packet detail screens: three view interfaces that display
 * results, one model interface that issues the requests, and three abstract presenters. Each model
 * method takes the calling presenter plus a map of request parameters. When a response arrives,
 * the model calls a show method on that presenter, which forwards the data to its view. Presenters
 * therefore sit between model and view in both directions, and all three presenter types share the
 * single PackDetailsModel type.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.contract;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.MessageListEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.ReceiveDetailEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.SLReplyEntity;

import java.util.Map;

public interface PackDetailsContract {
    //消息列表
    interface MessageListView extends BaseView{
        void showMessageList(MessageListEntity.DataBean dataBean);

        void showReplyResult(String msg);

        void showCount(int praiseNum);
    }

    //留言详情与回复
    interface SLReplyView extends BaseView {
        void showSLReply(SLReplyEntity.DataBean dataBean);

        void showReplyResult(String msg);
    }

    //收红包详情
    interface ReceiveDetailView extends BaseView {
        void showReceiveDetail(ReceiveDetailEntity.DataBean dataBean);
    }


    /**
     * Every method returns nothing and reports back only through the presenter passed in, so that
     * presenter must stay usable until the response arrives.
     */
    interface PackDetailsModel extends BaseModel {
        void loadMessageList(PackDetailsContract.MessageListPresenter presenter, Map<String, String> params);

        void addMessage(PackDetailsContract.MessageListPresenter presenter, Map<String, String> params);

        void praise(PackDetailsContract.MessageListPresenter presenter, Map<String, String> params);

        void loadSLReply(PackDetailsContract.SLReplyPresenter presenter, Map<String, String> params);

        void addSLReply(PackDetailsContract.SLReplyPresenter presenter, Map<String, String> params);

        void loadReceiveDetail(ReceiveDetailPresenter presenter, Map<String, String> params);
    }


    abstract class MessageListPresenter extends BasePresenter<MessageListView, PackDetailsModel> {
        public abstract void showMessageList(MessageListEntity.DataBean dataBean);

        public abstract void showReplyResult(String msg);

        public abstract void showCount(int praiseNum);
    }

    /**
     * Unlike MessageListPresenter, its result method is named showMessage rather than
     * showReplyResult, so the model's reply call must use showMessage.
     */
    abstract class SLReplyPresenter extends BasePresenter<SLReplyView, PackDetailsModel> {
        public abstract void showSLReply(SLReplyEntity.DataBean dataBean);

        public abstract void showMessage(String msg);
    }

    abstract class ReceiveDetailPresenter extends BasePresenter<ReceiveDetailView, PackDetailsModel> {
        public abstract void showReceiveDetail(ReceiveDetailEntity.DataBean dataBean);
    }
}
