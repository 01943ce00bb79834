/*
 * Routes a record request to the matching Model loader by its "type" value and relays whatever the
 * Model delivers straight to the View.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.mvp.presenter;

import com.example.lx.wyredpacketandroid.entity.RewardsRecordEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.mvp.contract.RecordContract;
import com.example.lx.wyredpacketandroid.ui.activity.record.mvp.model.RecordModel;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFiveEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFourEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordOneEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordThreeEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordTwoEntity;

import java.util.Map;

public class RecordPresenter extends RecordContract.Presenter {
    /**
     * Binds the given view and creates its own RecordModel; both are fields inherited from
     * BasePresenter and must be set before dispatchType or showRecords runs.
     */
    public RecordPresenter(RecordContract.View view) {
        this.view = view;
        this.model = new RecordModel();
    }

    public void dispatchType(Map<String, String> requestData) {
        // requestData must contain a non-null "type"; the whole map, type included, is passed on
        // to the loader as request parameters.
        String type = requestData.get("type");
        // The comparison is on the exact string, so " 1" or "01" matches nothing; any value
        // outside "1" to "6" starts no request, and no callback follows.
        if (type.equals("1")) {
            model.loadTypeOne(this, requestData);
        }else if (type.equals("2")) {
            model.loadTypeTwo(this, requestData);
        }else if (type.equals("3")) {
            model.loadTypeThree(this, requestData);
        }else if (type.equals("4")) {
            model.loadTypeFour(this, requestData);
        }else if (type.equals("5")) {
            model.loadTypeFive(this, requestData);
        }else if (type.equals("6")) {
            model.loadTypeSix(this, requestData);
        }
    }

    @Override
    public void showRecords(RewardsRecordEntity.RewardRecordData rewardData,
                            RecordOneEntity.DataBean oneData, RecordTwoEntity.DataBean twoData, RecordThreeEntity.DataBean threeData,
                            RecordFourEntity.DataBean fourData, RecordFiveEntity.DataBean fiveData) {
        view.showRecords(rewardData,
                oneData, twoData, threeData, fourData, fiveData
        );
    }
}
