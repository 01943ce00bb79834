/*
 * Shows a RecyclerView of generated list items through MultiTypeAdapter, with pull-to-refresh and
 * load-more. initViews finds the views and sets up the refresh header. initData fills the first
 * batch from loadItems and attaches the click and scroll listeners. Refresh and load-more each
 * wait 1500 ms, then insert a new batch at the top or append one at the end. A scroll listener
 * turns a type-5 placeholder into a type-4 item once its placeholder view reaches the upper 60% of
 * the screen.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.adapter.MultiTypeAdapter;
import com.example.lx.wyredpacketandroid.weizhuan.holder.IntHolder;
import com.example.lx.wyredpacketandroid.weizhuan.config.ListItem;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseFragment;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.DislikeDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import weizhuan.lib.recycle.adapter.BaseQuickAdapter;
import weizhuan.lib.recycle.adapter.listener.OnItemClickListener;
import weizhuan.lib.refresh.pullui.PtrClassicFrameLayout;
import weizhuan.lib.refresh.pullui.PtrDefaultHandler;
import weizhuan.lib.refresh.pullui.PtrFrameLayout;
import weizhuan.lib.refresh.pullui.PtrHandler;

public class WzListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {


    /**
     * The adapter's backing list is created in initViews, so initViews must run before initData
     * adds to it.
     */
    private List<ListItem> items;
    private MultiTypeAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private int[] spanSizes = new int[]{12, 8, 4};

    @Override
    public int getLayoutId() {
        return R.layout.zzzz_wz_list_fragment;
    }

    @Override
    public void initViews() {
        items = new ArrayList<>();
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.recycle);

        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPullToRefresh(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        // The first batch goes into items before the adapter is built, so the adapter starts with
        // 15 entries.
        items.addAll(loadItems());
        adapter = new MultiTypeAdapter(items);
        recyclerView.setAdapter(adapter);
        // Registers onLoadMoreRequested, which appends a batch each time the adapter asks for
        // more.
        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the fragment's MultiTypeAdapter field rather than from the
                // listener argument, so it gets a ListItem directly.
                ListItem listItem = WzListFragment.this.adapter.getItem(position);
                AppUtil.showToast(context, position + ">>类型:" + listItem.getType());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                // Only the child view with id dislike opens a DislikeDialog, which is given the
                // clicked view.
                if (view.getId() == R.id.dislike) {
                    DislikeDialog dialog = new DislikeDialog(context, view);
                    dialog.show();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    WatchdogLog.logMessage("第一可见位置：" + firstItemPosition);
                    WatchdogLog.logMessage("最后可见位置：" + lastItemPosition);
                    // Checks that the last visible position lies inside the adapter's data before
                    // any getItem call.
                    if (adapter != null && lastItemPosition < adapter.getItemCount()) {
                        // Walks from the first visible position up to, but not including, the last
                        // one.
                        for (int i = firstItemPosition; i < lastItemPosition; i++) {
                            ListItem listItem = adapter.getItem(i);
                            WatchdogLog.logMessage("可见位置占位类型:" + listItem.getType());
                            // Type 5 marks a placeholder row, and only those rows can be replaced.
                            if (listItem.getType() == 5) {
                                View zhanweiView = adapter.getViewByPosition(recyclerView, i, R.id.wz_item_zhanwei);
                                if (zhanweiView != null) {
                                    int[] location = new int[2];
                                    zhanweiView.getLocationOnScreen(location);
                                    WatchdogLog.logMessage("可见位置x坐标:" + location[0]);
                                    WatchdogLog.logMessage("可见位置y坐标:" + location[1]);

                                    // A placeholder is replaced once its top is at or above 60% of
                                    // the screen height. Example: a 2000 px screen gives 1200, so
                                    // a placeholder at y 900 is swapped and one at y 1500 is kept.
                                    if (location[1] <= (int) (AppUtil.getScreenHeight(context) * 0.6)) {
                                        // Removing the row and adding an IntHolder(4) at the same
                                        // index turns it into type 4 in place. The break stops
                                        // after one swap, so at most one placeholder changes per
                                        // scroll state change.
                                        adapter.remove(i);
                                        adapter.addData(i, new IntHolder(4));
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }

        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull can start only when the default check says the content can be pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

        // After a simulated 1500 ms load on the UI thread, a fresh batch is inserted at the top,
        // the header is released and the list scrolls to show the new first row.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.addData(0, loadItems());
                refreshLayout.refreshComplete();
                recyclerView.scrollToPosition(0);
            }
        }, 1500);
    }

    @Override
    public void onLoadMoreRequested() {
        // After 1500 ms, another 15 items are appended and loadMoreComplete is signalled to the
        // adapter.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.addData(loadItems());
                adapter.loadMoreComplete();
            }
        }, 1500);
    }

    private List<ListItem> loadItems() {

        List<ListItem> itemList = new ArrayList<>();
        Random random = new Random();
        // Builds 15 items. Positions 3, 7 and 11 are always type-5 placeholders. Each of the other
        // 12 takes a type from nextInt(20), where each of types 0 to 3 covers 5 of the 20 values.
        // Example: 7 gives type 1 and 17 gives type 3.
        for (int i = 0; i < 15; i++) {
            if (i == 3 || i == 7 || i == 11) {
                itemList.add(new IntHolder(5)); //占位
                continue;
            }
            int num = random.nextInt(20);
            WatchdogLog.logMessage("随机数：" + num);
            if (num >= 0 && num < 5) {
                itemList.add(new IntHolder(0));
            } else if (num >= 5 && num < 10) {
                itemList.add(new IntHolder(1));
            } else if (num >= 10 && num < 15) {
                itemList.add(new IntHolder(2));
            } else if (num >= 15) {
                itemList.add(new IntHolder(3));
            }
        }

        return itemList;
    }
}
