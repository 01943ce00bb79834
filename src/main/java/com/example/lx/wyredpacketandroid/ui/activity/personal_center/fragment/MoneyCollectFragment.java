package com.example.lx.wyredpacketandroid.ui.activity.personal_center.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseFragment;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.PackDetailsActivity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.adapter.PacketListAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.CollectMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.SendMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.mvp.contract.MoneyDynamicContract;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.mvp.presenter.MoneyDynamicPresenter;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.b.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我收到的红包，上拉加载下一页，点一行打开红包详情
 */
public class MoneyCollectFragment extends BaseFragment implements MoneyDynamicContract.View2,
        PacketListAdapter.OnPacketClickListener, b {
    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noMoreView;
    private PacketListAdapter adapter;
    private MoneyDynamicPresenter presenter;
    private List<CollectMoneyEntity.DataBean.ListBean> list = new ArrayList<>();
    private int page = 0;

    @Override
    protected void initViews(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_money_dynamic, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.money_dynamic_refresh);
        refreshLayout.a(false);
        refreshLayout.a(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.money_dynamic_recycler);
        noMoreView = (TextView) view.findViewById(R.id.money_dynamic_nomore);
    }

    @Override
    protected void initData() {
        presenter = new MoneyDynamicPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PacketListAdapter(activity, list, null);
        adapter.setOnPacketClickListener(this);
        recyclerView.setAdapter(adapter);
        loadPage();
    }

    private void loadPage() {
        page++;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserPrefs.getInstance().getUserId());
        params.put("page", "" + page);
        presenter.loadCollect(params);
    }

    @Override
    public void a(@NonNull i refreshLayout) {
        loadPage();
    }

    @Override
    public void showPackets(CollectMoneyEntity.DataBean collect, SendMoneyEntity.DataBean send) {
        refreshLayout.h();
        if (collect != null && collect.getList() != null && collect.getList().size() > 0) {
            list.addAll(collect.getList());
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.d(true);
        }
        noMoreView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPacketClick(String id) {
        // detail_type 1: a pack the user received, as when it is opened on the map.
        PackDetailsActivity.start(activity, id, 1);
    }

    @Override
    protected View createView() {
        return view;
    }

    @Override
    protected void onResumeExtra() {

    }

    @Override
    public void showMessage(String message) {

    }
}
