/*
 * Fetches one page of news from the "newsList" request and hands the response's data list to the
 * presenter passed in. The request map is passed on unchanged.
 */
package com.example.lx.wyredpacketandroid.ui.activity.news.mvp.model;

import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.ui.activity.news.entity.NewsEntity;
import com.example.lx.wyredpacketandroid.ui.activity.news.mvp.contract.NewsContract;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.network.ApiClient;

import java.util.Map;

public class NewsModel implements NewsContract.Model {
    @Override
    public void loadNews(final NewsContract.Presenter presenter, Map<String, String> requestData) {
        ApiClient.getInstance().getWithParams("newsList", requestData,
                NewsEntity.class,
                new BaseObserver<NewsEntity>() {
                    @Override
                    protected void onData(NewsEntity data) {
                        // A null response body makes no call to the presenter at all, so the view
                        // keeps whatever it showed before.
                        if (data != null) {
                            presenter.showNews(data.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("获取消息失败" + e.toString());
                    }
                });
    }
}
