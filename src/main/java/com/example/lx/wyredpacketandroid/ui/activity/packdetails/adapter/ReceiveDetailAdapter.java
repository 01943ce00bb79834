/*
 * Lists the users who received a packet, one row each, showing a rounded avatar loaded by Glide,
 * the user's name and the amount they got. Rows come straight from the UserListBean list passed
 * in, and no click handling is attached.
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
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.ReceiveDetailEntity;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideRoundTransform;

import java.util.List;

public class ReceiveDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Row data in display order: position n in the RecyclerView reads users.get(n).
     */
    private List<ReceiveDetailEntity.DataBean.UserListBean> users;

    public ReceiveDetailAdapter(Context context, List<ReceiveDetailEntity.DataBean.UserListBean> users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is given, so the root's layout params from the XML are dropped.
        return new ReceiveHolder(LayoutInflater.from(context).inflate(R.layout.receive_detail_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReceiveHolder receiveHolder = (ReceiveHolder) holder;
        Glide.with(context)
                .load(users.get(position).getHeadimgurl())
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 10)})
                .into(receiveHolder.icon);
        receiveHolder.name.setText(users.get(position).getName());
        // Concatenating with an empty string turns the money value into text, so setText receives
        // a CharSequence; a bare int would instead be taken as a string resource id.
        receiveHolder.money.setText("" + users.get(position).getMoney());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Caches the three child views, found once per inflated row, so binding does not search the
     * view tree again.
     */
    private class ReceiveHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView money;

        public ReceiveHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.receive_detail_icon_item);
            name = view.findViewById(R.id.receive_detail_name_item);
            money = view.findViewById(R.id.receive_detail_money_item);
        }
    }
}
