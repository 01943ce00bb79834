/*
 * Groups the views, presenters and data-loading interface of the battle "active" feature.
 * ActiveView extends BaseModel; each of its load methods takes the presenter to report back to,
 * together with request parameters passed as a string map. Results then flow from the model
 * through the presenter to the view, for example loadActive, then ActivePresenter.onDataLoaded,
 * then ActiveListView.showActive. Every presenter here is typed on ActiveListView and ActiveView.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.active;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveLogEntity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.AttendActiveEntity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.presenter.ActiveLogPresenter;

import java.util.Map;

public interface ActiveContract {

    interface AttendView extends BaseView {
        void showLoading();

        void hideLoading();

        void showMoney(double money);

        void showAttend(boolean isAttend);

        void showPayInfo(AttendActiveEntity.DataBean.PayInfoBean payInfo);
    }

    /**
     * Receives the outcomes of loadAttendActive and loadPayInfo: an amount, the attend state, pay
     * info, or a failure, which it forwards to the matching AttendView methods.
     */
    abstract class AttendPresenter extends BasePresenter<ActiveListView, ActiveView> {

        public abstract void showMoney(double money);

        public abstract void showAttend(boolean isAttend);

        public abstract void showPayInfo(AttendActiveEntity.DataBean.PayInfoBean info);

        public abstract void onAttendFailed();

    }

    interface ActiveListView extends BaseView {
        void showActive(ActiveEntity.DataBean data);
    }

    abstract class ActivePresenter extends BasePresenter<ActiveListView, ActiveView> {
        public abstract void onDataLoaded(ActiveEntity.DataBean data);
    }

    /**
     * The presenter argument is the callback target, so an implementation must call one of that
     * presenter's result methods once loading completes.
     */
    interface ActiveView extends BaseModel {
        void loadActiveLog(ActiveLogPresenter presenter, Map<String, String> map);

        void loadAttendActive(AttendPresenter presenter, Map<String, String> map);

        void loadPayInfo(AttendPresenter presenter);

        void loadActive(ActivePresenter presenter);
    }

    interface ActiveLogView extends BaseView {

        void showLog(ActiveLogEntity.DataBean data);
    }

    /**
     * Declares no abstract methods of its own; it only fixes the same two type parameters as the
     * other presenters.
     */
    abstract class ActiveBasePresenter extends BasePresenter<ActiveListView, ActiveView> {

    }
}
