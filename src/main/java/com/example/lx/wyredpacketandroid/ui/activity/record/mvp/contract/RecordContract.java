/*
 * Defines the contract for the reward record screen: the Model fetches one of six record kinds,
 * hands the parsed payload to the Presenter, and the Presenter passes it on to the View through a
 * single six-argument showRecords. The Model methods take the Presenter as a parameter so that
 * their asynchronous callbacks know where to deliver results.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.mvp.contract;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.entity.RewardsRecordEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFiveEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFourEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordOneEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordThreeEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordTwoEntity;

import java.util.Map;

public interface RecordContract {
    interface View extends BaseView {
        /**
         * Receives all six record kinds in one signature; as RecordModel calls it, exactly one
         * argument is non-null per call and the other five are null.
         */
        void showRecords(RewardsRecordEntity.RewardRecordData rewardData,
                         RecordOneEntity.DataBean oneData, RecordTwoEntity.DataBean twoData, RecordThreeEntity.DataBean threeData,
                         RecordFourEntity.DataBean fourData, RecordFiveEntity.DataBean fiveData
        );
    }

    /**
     * Each loader takes the presenter to call back and the request map that is sent as query
     * parameters.
     */
    interface Model extends BaseModel {
        void loadTypeOne(Presenter presenter, Map<String, String> requestData);
        void loadTypeTwo(Presenter presenter, Map<String, String> requestData);
        void loadTypeThree(Presenter presenter, Map<String, String> requestData);
        void loadTypeFour(Presenter presenter, Map<String, String> requestData);
        void loadTypeFive(Presenter presenter, Map<String, String> requestData);
        void loadTypeSix(Presenter presenter, Map<String, String> requestData);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void showRecords( RewardsRecordEntity.RewardRecordData rewardData,
                                          RecordOneEntity.DataBean oneData, RecordTwoEntity.DataBean twoData, RecordThreeEntity.DataBean threeData,
                                          RecordFourEntity.DataBean fourData, RecordFiveEntity.DataBean fiveData
        );
    }
}
