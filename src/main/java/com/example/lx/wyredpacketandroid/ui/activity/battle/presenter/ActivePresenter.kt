package com.example.lx.wyredpacketandroid.ui.activity.battle.presenter

import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.model.ActiveModel

/**
 * Relays active data to the list view. load() starts the request, and the model answers through
 * onDataLoaded.
 */
class ActivePresenter  constructor(view: ActiveContract.ActiveListView) : ActiveContract.ActivePresenter() {

    private val view2: ActiveContract.ActiveListView = view
    private val model2: ActiveModel = ActiveModel()

    fun load(){
        model2.loadActive(this)
    }

    override fun onDataLoaded(bean: ActiveEntity.DataBean?) {
        view2.showActive(bean);
    }

}
