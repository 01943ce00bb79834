/*
 * Declares the three roles of the news screen. A Model fetches one page for a request map, a
 * Presenter receives the fetched rows, and a View displays them.
 */
package com.example.lx.wyredpacketandroid.ui.activity.news.mvp.contract;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.ui.activity.news.entity.NewsEntity;

import java.util.List;
import java.util.Map;

/**
 * 最新消息：view 显示一页消息，model 按 uid 和 page 取一页，presenter 转交结果
 */
public interface NewsContract {
    interface View extends BaseView {
        void showNews(List<NewsEntity.DataBean> newsList);
    }

    interface Model extends BaseModel {
        /**
         * The model is handed the presenter itself so that its asynchronous reply can call
         * showNews on it.
         */
        void loadNews(Presenter presenter, Map<String, String> requestData);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void showNews(List<NewsEntity.DataBean> newsList);
    }
}
