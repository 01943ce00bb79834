/*
 * Shows the sub-replies under a message, one row each, with a rounded Glide avatar, name, content
 * and creation time taken from SLReplyEntity list items. It only displays data and attaches no
 * click handling. The list is read as passed on each bind and count.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.SLReplyEntity;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideRoundTransform;

import java.util.List;

public class SLReplyAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Rows in display order; the adapter reads this list live, so callers that change it need to
     * notify the adapter.
     */
    private List<SLReplyEntity.DataBean.ListBean> slReplies;

    public SLReplyAdapter(Context context, List<SLReplyEntity.DataBean.ListBean> slReplies) {
        this.context = context;
        this.slReplies = slReplies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sl_reply_item, null);
        // The item is inflated with no parent, so the XML root sizes are ignored. Width is forced
        // to match parent and height to wrap content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // When the view is added, RecyclerView converts these plain ViewGroup params into its own
        // layout params, keeping the width and height set above.
        return new SLReplyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SLReplyHolder slReplyHolder = (SLReplyHolder) holder;
        // Glide loads asynchronously into the ImageView, and a rebound recycled holder has its
        // earlier pending request replaced.
        Glide.with(context)
                .load(slReplies.get(position).getHeadimgurl())
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 10)})
                .into(slReplyHolder.icon);
        slReplyHolder.name.setText(slReplies.get(position).getName());
        slReplyHolder.content.setText(slReplies.get(position).getContent());
        // created_at is shown as the raw value from the entity, with no formatting here.
        slReplyHolder.time.setText(slReplies.get(position).getCreated_at());
    }

    @Override
    public int getItemCount() {
        return slReplies.size();
    }

    /**
     * Caches the four row views once per inflated item, so each bind only sets their contents.
     */
    private class SLReplyHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView time;
        private TextView content;

        public SLReplyHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.sl_reply_icon_item);
            name = view.findViewById(R.id.sl_reply_name_item);
            time = view.findViewById(R.id.sl_reply_time_item);
            content = view.findViewById(R.id.sl_reply_content_item);
        }
    }
}
