/*
 * RecyclerView adapter over a list that it receives and keeps without copying, so changes to that
 * list show only after the caller notifies the adapter. Each bind fills a row's name, content and
 * time from the entry at that position. It also sets a click handler that passes the position to
 * the listener, if one is set.
 */
package com.example.lx.wyredpacketandroid.ui.activity.news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.news.entity.NewsEntity;

import java.util.List;

/**
 * 最新消息列表：每行显示留言人、内容和时间，点击按位置回调
 */
public class NewsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NewsEntity.DataBean> news;
    private OnItemClickListener listener;

    public NewsAdapter(Context context, List<NewsEntity.DataBean> news) {
        this.context = context;
        this.news = news;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout parameters apply while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        NewsHolder newsHolder = (NewsHolder) holder;
        newsHolder.name.setText(news.get(position).getName());
        newsHolder.content.setText(news.get(position).getContent());
        newsHolder.time.setText(news.get(position).getCreated_at());
        // A fresh listener is set on every bind, replacing the one from the row's previous
        // position.
        newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, so setting it after binding still works.
                if (listener != null) listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // news must not be null, as size() is called on it directly.
        return news.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class NewsHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView content;
        private TextView time;

        public NewsHolder(View view) {
            super(view);
            name = view.findViewById(R.id.news_item_name);
            content = view.findViewById(R.id.news_item_content);
            time = view.findViewById(R.id.news_item_time);
        }
    }
}
