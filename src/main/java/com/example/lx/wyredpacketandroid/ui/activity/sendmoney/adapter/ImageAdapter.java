/*
 * Backs a grid of picked image Uris plus an optional trailing add tile. getItemCount decides
 * whether the add tile exists, and getItemViewType marks it as the slot at index uris.size().
 * onBindViewHolder repeats that test to cast the holder, so the three must stay in step. Tapping
 * the add tile opens the Matisse picker from the given fragment, and the picker's result goes back
 * to that fragment. Taps and long presses on images go to an OnImageActionListener by position.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.utils.customview.RoundImageView;
import com.example.lx.wyredpacketandroid.utils.glideutils.RoundedCornersTransformation;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {
    private List<Uri> uris;
    private Context context;
    /**
     * View type ids: 0 for the add tile and 1 for an image.
     */
    private static int addType = 0;
    private static int imageType = 1;
    private Fragment fragment;
    private boolean hideAddButton;

    public ImageAdapter(Context context, Fragment fragment, List<Uri> images, boolean hideAddButton) {
        this.hideAddButton = hideAddButton;
        this.context = context;
        this.fragment = fragment;
        uris = images;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == addType) {
            View view = LayoutInflater.from(context).inflate(R.layout.send_add_img_item_default, null);
            return new AddViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.send_add_img_item, null);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Uses the same test as getItemViewType; with an empty list the only slot, position 0, is
        // the add tile. If the two tests differed, the cast would get the wrong holder type.
        if (uris.size() == position || uris.size() == 0) {
            ((AddViewHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the image picker (up to 9 items), result comes back with request code 101
                    Matisse.from(fragment)
                            .choose(MimeType.allOf())
                            .countable(true)
                            .capture(true)
                            .captureStrategy(new CaptureStrategy(true, "com.example.lx.wyredpacketandroid"))
                            .maxSelectable(9)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .forResult(101);
                }
            });
        }else {
                // Loads the Uri center-cropped, then through RoundedCornersTransformation, into
                // the RoundImageView.
                Glide.with(context).load(uris.get(position)).centerCrop().transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 10)}).into(((ImageViewHolder) holder).imageView);
            ((ImageViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)listener.onItemClick(position);
                }
            });
            ((ImageViewHolder) holder).imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)listener.onItemLongClick(position);
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a click on release and call onItemClick as well.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 images with the add button not hidden give 4 slots, with images at 0 to 2 and
        // the add tile at 3. 9 or more images give exactly that many slots and no add tile.
        if (uris.size() >= 9)return uris.size();
        // hideAddButton only hides the tile when at least one image exists. With 0 images the
        // count is 1, and that slot is the add tile.
        if (uris.size() >= 1 && hideAddButton)return uris.size();
        return uris.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (uris.size() == position || uris.size() == 0)return addType;
        return imageType;
    }

//viewholder
    private class AddViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout addButton;
        public AddViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.add_img_item);
        }
    }
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_item);
        }
    }

    //set img button click listener
    private OnImageActionListener listener;

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }
    public interface OnImageActionListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    /**
     * Keeps the caller's list object rather than a copy, then rebinds every slot. The count and
     * the add tile are worked out again from the new list and flag.
     */
    public void updateImages(List<Uri> images, boolean hideAddButton) {
        this.uris = images;
        this.hideAddButton = hideAddButton;
        notifyDataSetChanged();
    }
}
