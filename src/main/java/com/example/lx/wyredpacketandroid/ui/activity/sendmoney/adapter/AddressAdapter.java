/*
 * Shows a list of searched addresses in a RecyclerView, each row giving a name, an address line
 * and an icon chosen from the entry's isIsstate flag. The host supplies the list through the
 * constructor or updateAddresses, and receives taps through an OnAddressClickListener. That
 * listener is told only the row position, so it must index the same list it handed over.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SearchAddressEntity;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SearchAddressEntity> addresses;
    public AddressAdapter(Context context, ArrayList<SearchAddressEntity> addresses) {
        this.context = context;
        this.addresses = addresses;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params from XML, so the next line
        // sets them again: full parent width and content height.
        View view = LayoutInflater.from(context).inflate(R.layout.search_address_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AddressViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)listener.onItemClick(position);
            }
        });
        ((AddressViewHolder) holder).addressText.setText(addresses.get(position).getAddress());
        ((AddressViewHolder) holder).nameText.setText(addresses.get(position).getName());
        // A true flag shows search_location_icon and false shows search_location_point. The image
        // is set in both branches so that a recycled row never keeps the previous row's icon.
        if (addresses.get(position).isIsstate()) {
            ((AddressViewHolder) holder).stateIcon.setImageResource(R.drawable.search_location_icon);
        }else {
            ((AddressViewHolder) holder).stateIcon.setImageResource(R.drawable.search_location_point);
        }

    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView addressText;
        ImageView stateIcon;
        RelativeLayout layout;
        public AddressViewHolder(View itemView) {
            super(itemView);
            stateIcon = itemView.findViewById(R.id.search_address_state);
            nameText = itemView.findViewById(R.id.search_address_name);
            addressText = itemView.findViewById(R.id.search_address_address);
            layout = itemView.findViewById(R.id.search_address_layout);
        }
    }

    public OnAddressClickListener listener;

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddressClickListener {
        void onItemClick(int position);
    }

    /**
     * The new list replaces the held one by reference, and notifyDataSetChanged rebinds every row.
     */
    public void updateAddresses(ArrayList<SearchAddressEntity> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }
}
