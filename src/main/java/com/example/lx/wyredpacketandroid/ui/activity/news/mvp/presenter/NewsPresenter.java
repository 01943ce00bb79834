/*
 * Links a NewsContract.View to a new NewsModel. requestNews forwards the request map to the model,
 * the model later calls showNews, and showNews passes the list straight to the view.
 */
package com.example.lx.wyredpacketandroid.ui.activity.news.mvp.presenter;

import com.example.lx.wyredpacketandroid.ui.activity.news.entity.NewsEntity;
import com.example.lx.wyredpacketandroid.ui.activity.news.mvp.contract.NewsContract;
import com.example.lx.wyredpacketandroid.ui.activity.news.mvp.model.NewsModel;

import java.util.List;
import java.util.Map;

public class NewsPresenter extends NewsContract.Presenter {
    public NewsPresenter(NewsContract.View view) {
        this.view = view;
        // Each presenter builds and owns its own model instance.
        this.model = new NewsModel();
    }

    /**
     * requestData holds "uid" and "page"; the page comes back through showNews.
     */
    public void requestNews(Map<String, String> requestData) {
        model.loadNews(this, requestData);
    }

    @Override
    public void showNews(List<NewsEntity.DataBean> newsList) {
        view.showNews(newsList);
    }
}
