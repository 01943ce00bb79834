/*
 * Issues the battle screens' network requests through ApiClient's getWithParams, each naming an
 * endpoint, a parameter map and the entity class the response is parsed into, then hands the
 * parsed data to the presenter passed in. Each presenter builds its own ActiveModel and passes
 * itself in, so the model holds no state between calls. loadPayInfo and loadActive build a map
 * holding only the current user's uid, while the other two send the caller's map as given.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.model

import com.example.lx.wyredpacketandroid.base.BaseObserver
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveLogEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.AttendActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.PayInfoEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.presenter.ActiveLogPresenter
import com.example.lx.wyredpacketandroid.utils.Logger
import com.example.lx.wyredpacketandroid.utils.UserInfoUtil
import com.example.lx.wyredpacketandroid.utils.network.ApiClient

class ActiveModel constructor(): ActiveContract.ActiveView {

    override fun loadActiveLog(presenter: ActiveLogPresenter?, map: Map<String, String>?) {
        ApiClient.getInstance()
                .getWithParams("activeLog", map, ActiveLogEntity::class.java, object : BaseObserver<ActiveLogEntity>() {
                    override fun onData(entity: ActiveLogEntity?) {
                        // The log reaches the presenter only when err_code is the string "200";
                        // any other code is dropped without calling the presenter or logging
                        // anything.
                        if (entity!!.err_code.equals("200")) {
                            presenter!!.showLog(entity.data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.log(e.toString())
                    }
                })
    }

    override fun loadAttendActive(presenter: ActiveContract.AttendPresenter?, map: Map<String, String>?) {
        ApiClient.getInstance()
                .getWithParams("attendActive", map, AttendActiveEntity::class.java, object : BaseObserver<AttendActiveEntity>() {
                    // The branch is chosen by the request's own pay_type, not by anything in the
                    // response: "1" reports whether the user is now attending, and any other
                    // value, e.g. "2", passes the returned pay information on so the view can
                    // start a payment.
                    override fun onData(entity: AttendActiveEntity?) {
                        //参加挑战成功
                        if (map!!["pay_type"]!!.equals("1")) {
                            presenter!!.showAttend(entity!!.data.isIs_attend);
                        }else{
                            presenter!!.showPayInfo(entity!!.data.payInfo)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.log(e.toString())
                        // Of the four failure paths, only this one calls the presenter, which lets
                        // it hide the loading indicator it showed before sending the request.
                        presenter?.onAttendFailed()
                    }
                })
    }

    override fun loadPayInfo(presenter: ActiveContract.AttendPresenter?) {
        val map = HashMap<String,String>()
        map["uid"] = UserInfoUtil.instance().userId.toString()
        ApiClient.getInstance()
                .getWithParams("payInfo", map, PayInfoEntity::class.java, object : BaseObserver<PayInfoEntity>() {
                    override fun onData(entity: PayInfoEntity?) {
                        presenter!!.showMoney(entity!!.data.remain_money)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.log(e.toString())
                    }
                })
    }

    override fun loadActive(presenter: ActiveContract.ActivePresenter?) {
        val map = HashMap<String,String>()
        map["uid"] = UserInfoUtil.instance().userId.toString()
        ApiClient.getInstance()
                .getWithParams("active",map, ActiveEntity::class.java, object : BaseObserver<ActiveEntity>() {
                    override fun onData(entity: ActiveEntity?) {
                        presenter!!.onDataLoaded(entity!!.data);
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.log(e.toString())
                    }
                })
    }

}
