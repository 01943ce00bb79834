package com.example.lx.wyredpacketandroid.ui.activity.battle.presenter

import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.AttendActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.model.ActiveModel

class AttendPresenter  constructor(view: ActiveContract.AttendView) : ActiveContract.AttendPresenter() {

    private val view4: ActiveContract.AttendView = view
    private val model4: ActiveModel = ActiveModel()

    fun loadPayInfo(){
        model4.loadPayInfo(this)
    }

    /**
     * The showLoading here is undone by hideLoading in showAttend or showPayInfo, whichever branch
     * the model takes for pay_type, or in onAttendFailed when the request fails.
     */
    fun loadAttend(map: Map<String, String>?){
        view4.showLoading()
        model4.loadAttendActive(this,map)
    }

    /**
     * No hideLoading here, because loadPayInfo never shows loading.
     */
    override fun showMoney(money: Double) {
        view4.showMoney(money);
    }

    override fun showAttend(isAttend: Boolean) {
        view4.hideLoading()
        view4.showAttend(isAttend)
    }

    override fun showPayInfo(payInfo: AttendActiveEntity.DataBean.PayInfoBean) {
        view4.hideLoading()
        view4.showPayInfo(payInfo);
    }

    override fun onAttendFailed() {
        view4.hideLoading()
    }
}
