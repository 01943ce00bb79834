/*
 * Forwards a log query map from the view to its own ActiveModel and relays the returned log data
 * back to the view; showLog is the callback the model invokes, and only for responses whose
 * err_code is "200".
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.presenter

import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveLogEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.model.ActiveModel

class ActiveLogPresenter constructor(view: ActiveContract.ActiveLogView) : ActiveContract.ActiveBasePresenter() {
    private val logView: ActiveContract.ActiveLogView = view
    private val activeModel: ActiveModel = ActiveModel()

    fun loadActiveLog(map: Map<String, String>?) {
        activeModel.loadActiveLog(this, map)
    }

    fun showLog(data: ActiveLogEntity.DataBean) {
        logView.showLog(data)
    }
}
