/*
 * Fills MoneyListFragment with the packs the user received. Each page is requested through the
 * presenter's loadCollect, rows are taken only from the collect argument of showPackets, and rows
 * open their details with type 1.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center.fragment;

import com.example.lx.wyredpacketandroid.ui.activity.personal_center.adapter.PacketListAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.CollectMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.SendMoneyEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 我收到的红包，上拉加载下一页，点一行打开红包详情
 */
public class MoneyCollectFragment extends MoneyListFragment<CollectMoneyEntity.DataBean.ListBean> {
    @Override
    protected PacketListAdapter createAdapter() {
        // The list goes into the first (collect) slot of the adapter and null into the send slot,
        // matching MoneyDynamicContract's argument order.
        return new PacketListAdapter(activity, list, null);
    }

    @Override
    protected void load(HashMap<String, String> params) {
        presenter.loadCollect(params);
    }

    @Override
    protected List<CollectMoneyEntity.DataBean.ListBean> rows(CollectMoneyEntity.DataBean collect, SendMoneyEntity.DataBean send) {
        // A null collect, as in a send answer, yields null rows, which the base class treats as
        // the last page.
        return collect == null ? null : collect.getList();
    }

    @Override
    protected int detailType() {
        // detail_type 1: a pack the user received, as when it is opened on the map.
        return 1;
    }
}
