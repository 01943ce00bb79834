/*
 * Declares the red-pack history contract: a Model with one fetch per list, a Presenter that
 * receives each result, and a View that displays it. Both fetches report through one shared
 * showPackets(collect, send) callback on the presenter and on the view, which lets a single base
 * fragment serve either list.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center.mvp.contract;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.CollectMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.SendMoneyEntity;

import java.util.Map;

/**
 * 红包动态：收到的和发出的红包列表。One of the two arguments of showPackets is non-null per call,
 * in the same (collect, send) order as PacketListAdapter.
 */
public interface MoneyDynamicContract {
    interface View extends BaseView {
        void showPackets(CollectMoneyEntity.DataBean collect, SendMoneyEntity.DataBean send);
    }

    interface Model extends BaseModel {
        /**
         * Each model call is handed the presenter so that its asynchronous reply can reach it.
         */
        void loadCollect(Presenter presenter, Map<String, String> params);

        void loadSend(Presenter presenter, Map<String, String> params);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void showPackets(CollectMoneyEntity.DataBean collect, SendMoneyEntity.DataBean send);
    }
}
