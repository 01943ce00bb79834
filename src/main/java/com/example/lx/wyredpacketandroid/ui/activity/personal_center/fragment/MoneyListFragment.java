/*
 * Shared base for the two red-pack history lists. initViews inflates the layout and sets the
 * refresh layout to load-more only. initData creates the presenter, gets the subclass's adapter
 * and requests page 1. Each load-more pull asks for the next page. The presenter answers through
 * showPackets, where the subclass picks its own rows out of the (collect, send) pair. Rows are
 * appended to list, which the adapter shares, and a null or empty page ends paging.
 */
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 红包动态的一页列表：上拉加载下一页，点一行打开红包详情。子类给出列表、请求和详情类型
 */
public abstract class MoneyListFragment<T> extends BaseFragment implements MoneyDynamicContract.View,
        PacketListAdapter.OnPacketClickListener, OnLoadMoreListener {
    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noMoreView;
    private PacketListAdapter adapter;
    protected MoneyDynamicPresenter presenter;
    /**
     * The adapter reads this same list object, so rows are only appended to it in place and it is
     * not reassigned here.
     */
    protected List<T> list = new ArrayList<>();
    /**
     * This holds the last page requested. It starts at 0, so the first loadPage asks for page 1.
     */
    private int page = 0;

    /** The adapter showing {@link #list}. */
    protected abstract PacketListAdapter createAdapter();

    /** Asks for one page. */
    protected abstract void load(HashMap<String, String> params);

    /** The rows of the page that came back, or null. */
    protected abstract List<T> rows(CollectMoneyEntity.DataBean collect, SendMoneyEntity.DataBean send);

    /** The detail_type PackDetailsActivity opens a row with. */
    protected abstract int detailType();

    @Override
    protected void initViews(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_money_dynamic, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.money_dynamic_refresh);
        // Pull-to-refresh is turned off, so pulling up for the next page is the only gesture.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.money_dynamic_recycler);
        noMoreView = (TextView) view.findViewById(R.id.money_dynamic_nomore);
    }

    @Override
    protected void initData() {
        presenter = new MoneyDynamicPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = createAdapter();
        adapter.setOnPacketClickListener(this);
        recyclerView.setAdapter(adapter);
        loadPage();
    }

    private void loadPage() {
        // The page number is incremented before each request, so successive calls send page 1,
        // then 2, then 3.
        page++;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserPrefs.getInstance().getUserId());
        params.put("page", "" + page);
        load(params);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage();
    }

    @Override
    public void showPackets(CollectMoneyEntity.DataBean collect, SendMoneyEntity.DataBean send) {
        // The load-more spinner is ended on every answer, whatever it holds.
        refreshLayout.finishLoadMore();
        List<T> rows = rows(collect, send);
        // A null or empty page counts as the end: if page 3 returns [], further load-more pulls
        // stop. A non-empty page is appended after the rows already shown.
        if (rows != null && rows.size() > 0) {
            list.addAll(rows);
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setNoMoreData(true);
        }
        // noMoreView is shown only when nothing at all has loaded, not when a later page comes
        // back empty.
        noMoreView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPacketClick(String id) {
        PackDetailsActivity.start(activity, id, detailType());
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
