/*
 * Shows one of six record lists and pages through it with pull-up load-more only. The list is
 * chosen by the intent's "type" extra, or from a popup opened by tapping the title. loadPage
 * raises page and sends uid, type and page to RecordPresenter.dispatchType; the presenter answers
 * through showRecords, which appends rows only to the list of the current type. The six lists are
 * created here and handed to RecordListAdapter, so onItemClick clears them in place and calls
 * updateData to empty the screen before page 1 of the new type is requested. initData relies on
 * the views looked up in initViews.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.entity.RewardsRecordEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.adapter.RecordListAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.record.adapter.RecordPopAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFiveEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFourEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordOneEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordPopEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordThreeEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordTwoEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.mvp.contract.RecordContract;
import com.example.lx.wyredpacketandroid.ui.activity.record.mvp.presenter.RecordPresenter;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 记录：类型1-6的流水，标题弹出类型选择，上拉加载下一页
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener, RecordContract.View, OnLoadMoreListener,
        RecordPopAdapter.OnPopItemClickListener {
    private ImageView backView;
    private TextView titleView;
    private TextView noMoreView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RecordPresenter presenter;
    private RecordListAdapter adapter;
    private PopupWindow popupWindow;
    private RecordPopAdapter popAdapter;
    /**
     * Popup entries in record_types order, so index i stands for type i+1; one entry is marked
     * selected at a time.
     */
    private ArrayList<RecordPopEntity> popItems = new ArrayList<>();

    /**
     * One list per record type, always changed in place (addAll, clear) and never replaced,
     * because the adapter was built with these same list objects.
     */
    private ArrayList<RecordOneEntity.DataBean.ListBean> oneItems = new ArrayList<>();
    private ArrayList<RecordTwoEntity.DataBean.ListBean> twoItems = new ArrayList<>();
    private ArrayList<RecordThreeEntity.DataBean.ListBean> threeItems = new ArrayList<>();
    private ArrayList<RecordFourEntity.DataBean.ListBean> fourItems = new ArrayList<>();
    private ArrayList<RecordFiveEntity.DataBean.ListBean> fiveItems = new ArrayList<>();
    private ArrayList<RewardsRecordEntity.RewardRecordData.RewardRecordDataList> rewardItems = new ArrayList<>();

    /**
     * 记录类型1-6，没有传入时为1
     */
    private int type = 1;
    /**
     * Last page requested; loadPage increments it before sending, so the first request asks for
     * page 1.
     */
    private int page = 0;

    /**
     * type should be 1 to 6 because it indexes the popup entries as type - 1.
     */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, RecordActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.record_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.record_title);
        titleView.setOnClickListener(this);
        noMoreView = (TextView) findViewById(R.id.record_nomore);
        recyclerView = (RecyclerView) findViewById(R.id.record_recycler);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.record_refresh);
        // Pull-down refresh is off, so new data comes only from load-more and from choosing a
        // type.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initData() {
        setStatusBarTint(getResources().getColor(R.color.color_DB5544), false);
        // A missing extra gives 1; a value below 1 or past the number of record_types entries
        // makes the get(type - 1) below throw.
        type = getIntent().getIntExtra("type", 1);
        presenter = new RecordPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordListAdapter(this, oneItems, twoItems, threeItems, fourItems, fiveItems, rewardItems);
        recyclerView.setAdapter(adapter);

        // One pop entry per type, in type order, so entry i is type i+1.
        for (String title : getResources().getStringArray(R.array.record_types)) {
            RecordPopEntity item = new RecordPopEntity();
            item.setTitle(title);
            popItems.add(item);
        }
        // Marks and titles the starting entry; type 3 selects entry 2.
        popItems.get(type - 1).setSelected(true);
        titleView.setText(popItems.get(type - 1).getTitle());
        RecyclerView popList = new RecyclerView(this);
        popList.setLayoutManager(new LinearLayoutManager(this));
        popAdapter = new RecordPopAdapter(this, popItems);
        popAdapter.setOnItemClickListener(this);
        popList.setAdapter(popAdapter);
        // Focusable, so the popup takes touches and the back key while shown, and outside taps
        // close it.
        popupWindow = new PopupWindow(popList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // Requests page 1 of the starting type.
        loadPage();
    }

    private void loadPage() {
        // Raised before the request is built, so page 0 is never sent.
        page++;
        HashMap<String, String> params = new HashMap<>();
        // Every value is sent as a string; uid is read from UserPrefs.
        params.put("uid", "" + UserPrefs.getInstance().getUserId());
        params.put("type", "" + type);
        params.put("page", "" + page);
        presenter.dispatchType(params);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage();
    }

    /**
     * Only the slot of the type now chosen is taken, so a late page of the type shown before is
     * dropped.
     */
    @Override
    public void showRecords(RewardsRecordEntity.RewardRecordData rewardData, RecordOneEntity.DataBean oneData,
                            RecordTwoEntity.DataBean twoData, RecordThreeEntity.DataBean threeData,
                            RecordFourEntity.DataBean fourData, RecordFiveEntity.DataBean fiveData) {
        // Ends the load-more spinner whether or not this response carries rows.
        refreshLayout.finishLoadMore();
        boolean added = false;
        // Only the argument for the current type is read, so the other five may be null.
        if (type == 1 && oneData != null && oneData.getList() != null) {
            added = oneItems.addAll(oneData.getList());
        } else if (type == 2 && twoData != null && twoData.getList() != null) {
            added = twoItems.addAll(twoData.getList());
        } else if (type == 3 && threeData != null && threeData.getList() != null) {
            added = threeItems.addAll(threeData.getList());
        } else if (type == 4 && fourData != null && fourData.getList() != null) {
            added = fourItems.addAll(fourData.getList());
        } else if (type == 5 && fiveData != null && fiveData.getList() != null) {
            added = fiveItems.addAll(fiveData.getList());
        } else if (type == 6 && rewardData != null && rewardData.getList() != null) {
            added = rewardItems.addAll(rewardData.getList());
        }
        // addAll returns false for an empty list, so an empty page, a null list or null data for
        // the current type all turn load-more off; for example, page 3 returning no rows stops
        // paging for that type.
        if (!added) {
            refreshLayout.setNoMoreData(true);
        }
        adapter.updateData(rewardItems, oneItems, twoItems, threeItems, fourItems, fiveItems);
        // The empty-state text shows only while the adapter has no rows.
        noMoreView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 选择记录类型：清空已有记录，从第一页重新加载
     */
    @Override
    public void onItemClick(int position) {
        // Leaves only the tapped entry selected.
        for (int j = 0; j < popItems.size(); j++) {
            popItems.get(j).setSelected(j == position);
        }
        popAdapter.notifyDataSetChanged();
        popupWindow.dismiss();
        // Position 0 maps to type 1, matching the order of record_types.
        type = position + 1;
        titleView.setText(popItems.get(position).getTitle());
        // Cleared in place because the adapter holds these same lists; updateData then redraws an
        // empty list.
        oneItems.clear();
        twoItems.clear();
        threeItems.clear();
        fourItems.clear();
        fiveItems.clear();
        rewardItems.clear();
        adapter.updateData(rewardItems, oneItems, twoItems, threeItems, fourItems, fiveItems);
        // Reset to 0 so loadPage sends page 1; the no-more flag is lifted so load-more works again
        // for the new type.
        page = 0;
        refreshLayout.setNoMoreData(false);
        loadPage();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_back:
                finish();
                break;
            case R.id.record_title:
                // Drops the type popup directly below the title.
                popupWindow.showAsDropDown(titleView);
                break;
        }
    }
}
