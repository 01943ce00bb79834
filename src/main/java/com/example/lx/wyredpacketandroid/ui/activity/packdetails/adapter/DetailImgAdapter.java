/*
 * Binds a list of image strings to single-image rows, loading each into its icon with Glide and
 * GlideImageTransform. The first constructor attaches one shared click listener to every icon. The
 * second leaves that listener unset and can instead draw every icon in grayscale. The list is kept
 * as passed, so getItemCount and binding read its current contents.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideImageTransform;

import java.util.List;

public class DetailImgAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> imgs;
    private View.OnClickListener clickListener;
    /**
     * When true, onBindViewHolder applies a zero-saturation color filter to each bound icon.
     */
    private boolean grayed = false;

    public DetailImgAdapter(Context context, List<String> imgs, View.OnClickListener clickListener) {
        this.context = context;
        this.imgs = imgs;
        this.clickListener = clickListener;
    }

    public DetailImgAdapter(Context context, List<String> imgs, boolean grayed) {
        this.context = context;
        this.imgs = imgs;
        this.grayed = grayed;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing null as the parent means the root's XML layout params are not applied to the
        // item view.
        return new ImgHolder(LayoutInflater.from(context).inflate(R.layout.details_imgs_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImgHolder imgHolder = (ImgHolder) holder;
        Glide.with(context)
                .load(imgs.get(position))
                .transform(new BitmapTransformation[]{new GlideImageTransform(context)})
                .into(imgHolder.icon);
        // The same listener instance serves every position, so its handler only has the clicked
        // view to tell items apart; with the second constructor this field is null.
        imgHolder.icon.setOnClickListener(clickListener);
        if (grayed) {
            ColorMatrix matrix = new ColorMatrix();
            // A saturation of 0 maps each color to its luminance, leaving only shades of gray.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imgHolder.icon.setColorFilter(filter);
        }
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    public class ImgHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public ImgHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.details_imgs_icon_item);
        }
    }
}
