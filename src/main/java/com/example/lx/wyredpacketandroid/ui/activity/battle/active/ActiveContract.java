package com.example.lx.wyredpacketandroid.ui.activity.battle.active;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveLogEntity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.AttendActiveEntity;

/**
 * Groups the views and presenters of these screens. Every presenter here takes ActiveListView and
 * ActiveView as its type arguments.
 */
public interface ActiveContract {

    interface AttendView extends BaseView {
        void onAttendSuccess();

        void onAttendFailed();

        void showAttendMoney(double money);

        void showPayInfo(AttendActiveEntity.DataBean.PayInfoBean payInfo);

        void showPayType(boolean isAlipay);
    }

    /**
     * Its type arguments are ActiveListView and ActiveView, not AttendView.
     */
    abstract class AttendPresenter extends BasePresenter<ActiveListView, ActiveView> {

        public abstract void attend(double money);

        public abstract void pay(AttendActiveEntity.DataBean.PayInfoBean info);

        public abstract void choosePayType(boolean isalipay);

    }

    interface ActiveListView extends BaseView {
        void showActive(ActiveEntity.DataBean data);
    }

    abstract class ActivePresenter extends BasePresenter<ActiveListView, ActiveView> {
        public abstract void setActive(ActiveEntity.DataBean ent);
    }

    /**
     * Extends BaseModel, not BaseView. It fills the second type argument of the presenters.
     */
    interface ActiveView extends BaseModel {

    }

    interface ActiveLogView extends BaseView {

        void showActiveLog(ActiveLogEntity.DataBean data);
    }

    /**
     * Adds no methods; it carries only the shared BasePresenter types.
     */
    abstract class ActiveBasePresenter extends BasePresenter<ActiveListView, ActiveView> {

    }
}
