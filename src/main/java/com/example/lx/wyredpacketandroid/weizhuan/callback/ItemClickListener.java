package com.example.lx.wyredpacketandroid.weizhuan.callback;

import android.view.View;

import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.CouponChooseDialog.CouponAdapter;

/**
 * position is the clicked adapter position; loadMore requests the next page.
 */
public interface ItemClickListener {
    void onItemClick(CouponAdapter adapter, View view, int position);

    void loadMore();

}
