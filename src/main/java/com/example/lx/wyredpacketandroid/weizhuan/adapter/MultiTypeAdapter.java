/*
 * Multi-type RecyclerView adapter that maps each ListItem's item type to a row layout and sets the
 * row background on every bind.
 */
package com.example.lx.wyredpacketandroid.weizhuan.adapter;

import android.graphics.Color;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.config.ListItem;

import java.util.List;

import weizhuan.lib.recycle.adapter.MultiItemAdapter;
import weizhuan.lib.recycle.adapter.QuickViewHolder;

public class MultiTypeAdapter extends MultiItemAdapter<ListItem,QuickViewHolder> {

    public MultiTypeAdapter(List<ListItem> data) {
        super(data);
        // Types 2 and 4 share one layout but stay separate types, so convert can style them
        // differently.
        addItemType(0,R.layout.zzzz_wz_item_listcontent_left);
        addItemType(1,R.layout.zzzz_wz_item_listcontent_right);
        addItemType(2,R.layout.zzzz_wz_item_listcontent_three);
        addItemType(3,R.layout.zzzz_wz_item_listcontent_big);
        addItemType(4,R.layout.zzzz_wz_item_listcontent_three);
        addItemType(5,R.layout.zzzz_wz_item_zhanwei);
    }

    @Override
    protected void convert(QuickViewHolder helper, ListItem item) {

        // Type 4 rows get the red background and no dislike listener. Every other type is grey and
        // reports taps on R.id.dislike as child clicks.
        if(item.getItemType()==4){
            helper.itemView.setBackgroundColor(Color.parseColor("#ef4e4f"));
        }else{
            // The background is set on every bind, so a recycled row always shows its own type's
            // color.
            helper.itemView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            helper.addOnClickListener(R.id.dislike);
        }
    }
}
