/*
 * Shows a list of image strings as rounded thumbnails loaded by Glide and reports taps back to the
 * caller by position. A listener set through setOnItemClickListener receives the clicked position;
 * until one is set, taps do nothing.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideRoundTransform;

import java.util.List;

public class SendImgAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> imgs;

    /**
     * Optional, and it may be set or replaced at any time, because each click reads this field
     * when it happens.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SendImgAdapter(Context context, List<String> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.send_add_img_item, null);
        return new ImgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ImgHolder imgHolder = (ImgHolder) holder;
        Glide.with(context)
                .load(imgs.get(position))
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 10)})
                .into(imgHolder.icon);
        imgHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reported position is the one this holder was bound with; without a listener
                // the click is ignored.
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    private class ImgHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public ImgHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_item);
        }
    }

    /**
     * Callback for thumbnail taps; for example, a tap on the second thumbnail calls
     * onItemClick(1).
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
