/*
 * Fills MoneyListFragment with the packs the user sent. Pages come from loadSend, rows are taken
 * only from the send argument of showPackets, and rows open their details with type 2.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center.fragment;

import com.example.lx.wyredpacketandroid.ui.activity.personal_center.adapter.PacketListAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.CollectMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.SendMoneyEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 我发出的红包，上拉加载下一页，点一行打开红包详情
 */
public class MoneySendFragment extends MoneyListFragment<SendMoneyEntity.DataBean.ListBean> {
    @Override
    protected PacketListAdapter createAdapter() {
        // Null takes the collect slot and the list takes the send slot, keeping the adapter's
        // (collect, send) argument order.
        return new PacketListAdapter(activity, null, list);
    }

    @Override
    protected void load(HashMap<String, String> params) {
        presenter.loadSend(params);
    }

    @Override
    protected List<SendMoneyEntity.DataBean.ListBean> rows(CollectMoneyEntity.DataBean collect, SendMoneyEntity.DataBean send) {
        // A null send yields null rows, which the base class treats as the last page.
        return send == null ? null : send.getList();
    }

    @Override
    protected int detailType() {
        // detail_type 2: a pack the user sent.
        return 2;
    }
}
