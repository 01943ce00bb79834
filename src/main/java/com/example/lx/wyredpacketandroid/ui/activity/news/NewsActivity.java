/*
 * Paged list of news messages with load-more only. After the views are set up, initData creates
 * the presenter and adapter and requests the first page. Each onLoadMore asks for the next page
 * number, and showNews appends the results to the list that the adapter shares. Tapping an item
 * opens the reply detail screen for that message's param and pack ids.
 */
package com.example.lx.wyredpacketandroid.ui.activity.news;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.news.adapter.NewsAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.news.mvp.contract.NewsContract;
import com.example.lx.wyredpacketandroid.ui.activity.news.mvp.presenter.NewsPresenter;
import com.example.lx.wyredpacketandroid.ui.activity.news.entity.NewsEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.ReplyDetailActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weizhuan.lib.statusbar.StatusBarHelper;

/*
    获取更多，最新消息
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener, NewsAdapter.OnItemClickListener,
NewsContract.View, OnLoadMoreListener {
    private ImageView backView;
    private RecyclerView recyclerView;
    private TextView noMoreView;
    private SmartRefreshLayout refreshLayout;
    private NewsPresenter presenter;
    private NewsAdapter adapter;
    /**
     * This is the last page number requested, not the last one received: 0 means nothing has been
     * requested yet.
     */
    private int page = 0;
    /**
     * The adapter holds this same list instance, so appending to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<NewsEntity.DataBean> list = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initData() {
        // recyclerView must already be assigned by initViews before this runs.
        presenter = new NewsPresenter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this, list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        //初次加载page
        loadPage();
    }

    @Override
    protected void initViews() {
        backView = findViewById(R.id.news_back);
        backView.setOnClickListener(this);
        noMoreView = findViewById(R.id.news_nomore);
        recyclerView = findViewById(R.id.news_recycler);
        refreshLayout = findViewById(R.id.news_refresh);
        // Pull-to-refresh is off because the list only grows by appending pages, and nothing here
        // resets the page counter or the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this); // 设置监听
        if(statusBar!=null){
            if(StatusBarHelper.isDarkFontSupported()){
                statusBar.statusBarDarkFont(true);
            }
            statusBar.statusBarColor(R.color.white).titleBar(R.id.news_toolbar).init();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_back:
                finish();
                break;
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showNews(List<NewsEntity.DataBean> newsList) {
        // Called first so the loading footer stops whether or not the page had any items.
        refreshLayout.finishLoadMore();
        if (newsList != null && newsList.size() > 0) {
            list.addAll(newsList);
            adapter.notifyDataSetChanged();
        } else {
            // A null or empty page ends paging, and the layout stops offering load-more.
            refreshLayout.setNoMoreData(true);
        }
        WatchdogLog.logMessage("newsList.size():" + list.size());
        // This checks the accumulated list, not the response, so the empty notice shows only while
        // no page has added any item; an empty later page leaves it hidden.
        if (list.size() <= 0) {
            noMoreView.setVisibility(View.VISIBLE);
        } else {
            noMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        //加载下一页
        loadPage();
    }

    private void loadPage() {
        // The counter is incremented before the request, so the initial load sends page 1 and two
        // load-mores then send 2 and 3.
        page++;
        final HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + UserPrefs.getInstance().getUserId());
        map.put("page", "" + page);
        presenter.requestNews(map);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the same list the adapter displays; both ids are sent as strings.
        ReplyDetailActivity.start(this, "" + list.get(position).getParam_id(), "" + list.get(position).getPack_id());
    }
}
