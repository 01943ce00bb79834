/*
 * Shows the top-level messages for a packet, each with a rounded avatar, name, text and time, plus
 * an optional preview of its sub-replies. Tapping a row, or tapping the reply count when there is
 * more than one sub-reply, opens ReplyDetailActivity with the message id and the packId given at
 * construction. The preview depends on getReturnMessageCount: it is hidden at zero, shows the
 * single reply's text at one, and shows a total count above one.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.ReplyDetailActivity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.MessageListEntity;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideRoundTransform;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MessageListEntity.DataBean.ListBean> replies;
    /**
     * Forwarded unchanged, together with the message id, to each ReplyDetailActivity.start call.
     */
    private String packId;

    public ReplyAdapter(Context context, List<MessageListEntity.DataBean.ListBean> replies, String packId) {
        this.context = context;
        this.replies = replies;
        this.packId = packId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reply_show_item, null);
        // With a null parent the root's XML layout params are lost. Width is set to match parent
        // and height to wrap content.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ReplyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ReplyHolder replyHolder = (ReplyHolder) holder;
        Glide.with(context)
                .load(replies.get(position).getHeadimgurl())
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 10)})
                .into(replyHolder.icon);
        replyHolder.name.setText(replies.get(position).getName());
        replyHolder.content.setText(replies.get(position).getContent());
        replyHolder.time.setText(replies.get(position).getCreated_at());
        //点击开启回复详情页
        replyHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list lookup runs at click time, using the position captured when the row was
                // bound, and the numeric id becomes a String by concatenation.
                ReplyDetailActivity.start(context, replies.get(position).getId() + "", packId);
            }
        });
        // getReturnMessage() is dereferenced without a check, so every item must carry a
        // return-message object even when its count is 0. Each branch sets visibility explicitly
        // because holders are recycled and would otherwise keep a previous row's state.
        if (replies.get(position).getReturnMessage().getReturnMessageCount() > 0) {
            replyHolder.slLayout.setVisibility(View.VISIBLE);
            replyHolder.slName.setText(replies.get(position).getReturnMessage().getName());
            //判断是否大于一条回复
            if (replies.get(position).getReturnMessage().getReturnMessageCount() > 1) {
                // Example: a count of 3 shows the return message's name, then "等人" ("and others"),
                // then "共3条回复>".
                replyHolder.slCount.setVisibility(View.VISIBLE);
                replyHolder.slContent.setText("等人");
                replyHolder.slCount.setText("共" + replies.get(position).getReturnMessage().getReturnMessageCount() + "条回复>");
                // This listener is set only in this branch. When a recycled holder later binds a
                // count of 1, slCount is set to GONE, and a GONE view receives no clicks, so the
                // leftover listener cannot fire.
                replyHolder.slCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReplyDetailActivity.start(context, replies.get(position).getId() + "", packId);
                    }
                });
            } else {
                replyHolder.slCount.setVisibility(View.GONE);
                // With exactly one reply, the count view is hidden and the reply's own text
                // follows the name after a full-width colon.
                replyHolder.slContent.setText("：" + replies.get(position).getReturnMessage().getContent());
            }
        } else {
            // Hiding the whole section keeps a recycled holder from showing an earlier row's
            // preview.
            replyHolder.slLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Holds child views looked up once per inflated row; layout is the row area that opens the
     * detail page, and slLayout wraps the sub-reply preview.
     */
    private class ReplyHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView content;
        private TextView slName;
        private TextView slContent;
        private TextView slCount;
        private TextView time;
        private LinearLayout slLayout;
        private RelativeLayout layout;

        public ReplyHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.reply_icon_item);
            name = view.findViewById(R.id.reply_name_item);
            content = view.findViewById(R.id.reply_content_item);
            slName = view.findViewById(R.id.reply_sl_name_item);
            slContent = view.findViewById(R.id.reply_sl_content_item);
            slCount = view.findViewById(R.id.reply_sl_count_item);
            time = view.findViewById(R.id.reply_time_item);
            slLayout = view.findViewById(R.id.reply_sl_layout);
            layout = view.findViewById(R.id.reply_show_item_layout);
        }
    }
}
