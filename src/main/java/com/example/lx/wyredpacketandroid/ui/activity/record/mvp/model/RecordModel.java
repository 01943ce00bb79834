/*
 * Fetches reward records over the network, with one loader per record kind. Every loader sends the
 * caller's map to the same "log" endpoint. The loaders differ only in the entity class the
 * response is parsed into and in which showRecords argument receives the payload. Responses arrive
 * asynchronously through BaseObserver, and the presenter is then called with that one payload and
 * five nulls. A null response produces no callback, and errors are only logged, so the presenter
 * and view hear nothing on failure.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.mvp.model;

import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.entity.RewardsRecordEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.mvp.contract.RecordContract;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFiveEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFourEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordOneEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordThreeEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordTwoEntity;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.network.ApiClient;

import java.util.Map;

public class RecordModel implements RecordContract.Model {
    @Override
    public void loadTypeOne(final RecordContract.Presenter presenter, Map<String, String> requestData) {
        // When reached through RecordPresenter.dispatchType, requestData carries type "1", which
        // is what sets this request apart from the other five on the shared "log" endpoint.
        ApiClient.getInstance().getWithParams("log", requestData,
                RecordOneEntity.class,
                new BaseObserver<RecordOneEntity>() {
                    @Override
                    protected void onData(RecordOneEntity data) {
                        // A null body skips the callback entirely, so whatever the view shows
                        // stays unchanged.
                        if (data != null) {
                            // The payload goes in the second slot (oneData); the reward slot and
                            // the other four slots stay null.
                            presenter.showRecords(null, data.getData(),
                                    null, null, null, null
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is only logged; the presenter is not notified, so the screen
                        // gets no error state from here.
                        Logger.log("失败1" + e.toString());
                    }
                });
    }

    @Override
    public void loadTypeTwo(final RecordContract.Presenter presenter, Map<String, String> requestData) {
        ApiClient.getInstance().getWithParams("log", requestData,
                RecordTwoEntity.class,
                new BaseObserver<RecordTwoEntity>() {
                    @Override
                    protected void onData(RecordTwoEntity data) {
                        if (data != null) {
                            // Same pattern as loadTypeOne, with the payload in the third argument
                            // (twoData).
                            presenter.showRecords(null, null,
                                    data.getData(), null, null, null
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("失败2" + e.toString());
                    }
                });
    }

    @Override
    public void loadTypeThree(final RecordContract.Presenter presenter, Map<String, String> requestData) {
        ApiClient.getInstance().getWithParams("log", requestData,
                RecordThreeEntity.class,
                new BaseObserver<RecordThreeEntity>() {
                    @Override
                    protected void onData(RecordThreeEntity data) {
                        if (data != null) {
                            // The payload goes in the fourth argument (threeData).
                            presenter.showRecords(null, null,
                                    null, data.getData(), null, null
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("失败3" + e.toString());
                    }
                });
    }

    @Override
    public void loadTypeFour(final RecordContract.Presenter presenter, Map<String, String> requestData) {
        ApiClient.getInstance().getWithParams("log", requestData,
                RecordFourEntity.class,
                new BaseObserver<RecordFourEntity>() {
                    @Override
                    protected void onData(RecordFourEntity data) {
                        if (data != null) {
                            // The payload goes in the fifth argument (fourData).
                            presenter.showRecords(null, null,
                                    null, null, data.getData(), null
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("失败4" + e.toString());
                    }
                });
    }

    @Override
    public void loadTypeFive(final RecordContract.Presenter presenter, Map<String, String> requestData) {
        ApiClient.getInstance().getWithParams("log", requestData,
                RecordFiveEntity.class,
                new BaseObserver<RecordFiveEntity>() {
                    @Override
                    protected void onData(RecordFiveEntity data) {
                        if (data != null) {
                            // The payload goes in the last argument (fiveData).
                            presenter.showRecords(null, null,
                                    null, null, null, data.getData()
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the first four loaders, this message carries no number, so the
                        // log line alone does not tell a type-five failure from a type-six one.
                        Logger.log("失败" + e.toString());
                    }
                });
    }

    @Override
    public void loadTypeSix(final RecordContract.Presenter presenter, Map<String, String> requestData) {
        // The sixth kind parses into the shared RewardsRecordEntity from the common entity package
        // rather than into a record-screen entity.
        ApiClient.getInstance().getWithParams("log", requestData,
                RewardsRecordEntity.class,
                new BaseObserver<RewardsRecordEntity>() {
                    @Override
                    protected void onData(RewardsRecordEntity data) {
                        if (data != null) {
                            // Reads the public data field directly and places it in the first
                            // argument, rewardData; this is the only loader that fills that slot.
                            presenter.showRecords(
                                    data.data, null,
                                    null, null, null, null
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("失败" + e.toString());
                    }
                });
    }
}
