/*
 * RecyclerView adapter that binds coupon items to the voucher row layout, choosing the background,
 * label and button from each item's status. It starts with an empty list, and convert runs for
 * every row that is bound.
 */
package com.example.lx.wyredpacketandroid.weizhuan.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;

import java.util.ArrayList;

import weizhuan.lib.recycle.adapter.QuickAdapter;
import weizhuan.lib.recycle.adapter.QuickViewHolder;

public class CouponAdapter extends QuickAdapter<CouponBean.CouponListBean,QuickViewHolder> {
    private int mode;
    public CouponAdapter(int mode) {
        super(R.layout.wz_item_mine_vouchers, new ArrayList<CouponBean.CouponListBean>());
        this.mode=mode;
    }

    @Override
    protected void convert(QuickViewHolder helper, CouponBean.CouponListBean item) {
        ImageView item_back=(ImageView) helper.getView(R.id.item_coupon_bg);
        TextView item_price=(TextView) helper.getView(R.id.money);
        TextView item_time=(TextView) helper.getView(R.id.item_time);
        TextView item_text=(TextView) helper.getView(R.id.item_ishave);
        CardView goButton=(CardView) helper.getView(R.id.btn_go);

        // Status 1 means usable. Only these rows register a click on btn_go, so the adapter's
        // child click handler receives taps only for coupons that can be used.
        if (item.status==1){
            goButton.setVisibility(View.VISIBLE);
            item_back.setImageResource(R.drawable.wz_icon_coupon_selected);
            item_text.setText("立即使用");
            item_text.setTextColor(Color.parseColor("#A40000"));
            helper.addOnClickListener(R.id.btn_go);
        }else if(item.status==2){
            goButton.setVisibility(View.VISIBLE);
            item_back.setImageResource(R.drawable.wz_icon_coupon_normal);
            item_text.setText("已使用");
            item_text.setTextColor(Color.parseColor("#A0A0A0"));
        }else {
            item_back.setImageResource(R.drawable.wz_icon_coupon_overdue);
            goButton.setVisibility(View.GONE);

        }
        // Concatenating with an empty string means setText always receives text, whatever type
        // money has.
        item_price.setText(""+item.money);
        item_time.setText("有效期至"+item.end_time);

    }
}
