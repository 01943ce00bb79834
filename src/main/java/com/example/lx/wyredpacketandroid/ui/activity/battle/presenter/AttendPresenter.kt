/*
 * Drives the attend view through a private ActiveModel: loadPayInfo fetches the user's remaining
 * balance for showMoney, and loadAttend sends the attend request, after which the model answers
 * with exactly one of showAttend, showPayInfo or onAttendFailed.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.presenter

import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.AttendActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.model.ActiveModel

class AttendPresenter  constructor(view: ActiveContract.AttendView) : ActiveContract.AttendPresenter() {

    private val attendView: ActiveContract.AttendView = view
    private val activeModel: ActiveModel = ActiveModel()

    /**
     * No loading indicator is shown for this request, and a failed balance request produces no
     * callback here, so the view gets no showMoney call at all.
     */
    fun loadPayInfo(){
        activeModel.loadPayInfo(this)
    }

    /**
     * The showLoading here is undone by hideLoading in showAttend or showPayInfo, whichever branch
     * the model takes for pay_type, or in onAttendFailed when the request fails.
     */
    fun loadAttend(map: Map<String, String>?){
        attendView.showLoading()
        activeModel.loadAttendActive(this,map)
    }

    override fun showMoney(money: Double) {
        attendView.showMoney(money);
    }

    override fun showAttend(isAttend: Boolean) {
        attendView.hideLoading()
        attendView.showAttend(isAttend)
    }

    override fun showPayInfo(payInfo: AttendActiveEntity.DataBean.PayInfoBean) {
        attendView.hideLoading()
        attendView.showPayInfo(payInfo);
    }

    override fun onAttendFailed() {
        attendView.hideLoading()
    }
}
