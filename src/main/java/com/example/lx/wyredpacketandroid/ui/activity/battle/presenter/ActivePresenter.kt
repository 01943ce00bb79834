/*
 * Loads the current user's active data: load asks a private ActiveModel for it, and the model
 * calls onDataLoaded back with the response's data, which goes straight to the list view
 * unchanged.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.presenter

import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.model.ActiveModel

class ActivePresenter  constructor(view: ActiveContract.ActiveListView) : ActiveContract.ActivePresenter() {

    private val listView: ActiveContract.ActiveListView = view
    private val activeModel: ActiveModel = ActiveModel()

    fun load(){
        activeModel.loadActive(this)
    }

    override fun onDataLoaded(bean: ActiveEntity.DataBean?) {
        listView.showActive(bean);
    }

}
