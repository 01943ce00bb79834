/*
 * Shows coupons of one status as a paged list with load-more. The status type comes from the
 * arguments set by newInstance and is read in initViews, before initData builds the adapter with
 * it and requests page 1. Each further page is requested when the adapter asks for more, and page
 * records the last page that returned coupons, advancing only on non-empty replies.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.coupon;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.adapter.CouponAdapter;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;
import com.example.lx.wyredpacketandroid.weizhuan.http.CouponApi;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks.CouponListCallback;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseFragment;
import com.example.lx.wyredpacketandroid.weizhuan.ui.ActivityLauncher;

import java.util.List;

/**
 * 我的红包券列表，type为请求的券状态：2未使用，3已使用，4已过期
 */
public class CouponListFragment extends BaseFragment implements weizhuan.lib.recycle.adapter.BaseQuickAdapter.RequestLoadMoreListener {

    private int type;
    /**
     * The last page that returned rows; the next load-more asks for page + 1.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;

    public static CouponListFragment newInstance(int type) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wz_fragment_coupon_list;
    }

    @Override
    public void initViews() {
        // Read here so it is set before initData passes it to the adapter.
        type = getArguments().getInt("type");
        recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        adapter = new CouponAdapter(type);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.addOnItemTouchListener(new weizhuan.lib.recycle.adapter.listener.OnItemClickListener() {
            @Override
            public void onItemClick(weizhuan.lib.recycle.adapter.BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(weizhuan.lib.recycle.adapter.BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // “立即使用”：带着这张券去发红包
                if (view.getId() == R.id.btn_go) {
                    // The parameter named adapter shadows the field, so the field is reached
                    // through CouponListFragment.this to get the typed coupon item.
                    CouponBean.CouponListBean item = CouponListFragment.this.adapter.getItem(position);
                    ActivityLauncher.startSendActivity(getActivity(), item.id);
                }
            }
        });

        // Page 1 in mode 1 starts the list; page is already 1, so an empty first reply leaves it
        // there.
        fetchCoupons(1, 1);
    }

    @Override
    public void onLoadMoreRequested() {
        // After page 1 has loaded, this asks for page 2 in mode 2.
        fetchCoupons(page + 1, 2);
    }

    // mode 1: first load, mode 2: load more
    private void fetchCoupons(final int pageIndex, final int mode) {
        CouponApi.fetchCouponList(getActivity(), pageIndex, type, mode, new CouponListCallback() {
            @Override
            public void onSuccess(int type, String remain, List<CouponBean.CouponListBean> records) {
                // An empty page ends load-more and leaves page where it was.
                if (records.size() == 0) {
                    adapter.loadMoreEnd();
                    return;
                }
                // page advances only here, after rows arrive: a successful page 2 sets it to 2, so
                // the next request is for page 3.
                page = pageIndex;
                // Rows are appended to what is already shown, never replacing it.
                adapter.addData(records);
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(String err) {
                // A failed request ends load-more the same way an empty page does.
                adapter.loadMoreEnd();
            }
        });
    }
}
