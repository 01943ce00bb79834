/*
 * Bottom-anchored dialog that lists coupons in a RecyclerView for the user to pick from. Item
 * clicks and load-more requests go to the ItemClickListener, and the dialog does not change the
 * selection itself on a click. The caller drives the state through addCoupons, chooseCoupon,
 * useCoupon and the two load-more finishers. Each coupon's state lives in the ischoose and isUse
 * flags of its CouponListBean in the shared coupons list, and CouponAdapter.convert turns those
 * flags into colours.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;
import com.example.lx.wyredpacketandroid.weizhuan.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import weizhuan.lib.recycle.adapter.BaseQuickAdapter;
import weizhuan.lib.recycle.adapter.BaseViewHolder;

public class CouponChooseDialog extends Dialog implements weizhuan.lib.recycle.adapter.BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView couponRecycler;
    private List<CouponBean.CouponListBean> coupons;
    private CouponAdapter adapter;

    private ItemClickListener callback;

    public CouponChooseDialog(@NonNull Context context, ItemClickListener callback) {
        // setContentView must run before initRecycler, which looks up choose_recycle in this
        // layout.
        super(context, R.style.dialog_custom);
        setContentView(R.layout.wz_dialog_couponchoose);
        this.callback = callback;
        initRecycler();

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Pins the window to the bottom of the screen and applies the dialog_anim_bottom window
        // animation.
        window.setGravity(Gravity.BOTTOM);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        window.setAttributes(layoutParams);
    }

    private void initRecycler() {
        couponRecycler = findViewById(R.id.choose_recycle);
        couponRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        coupons = new ArrayList<>();
        // The adapter starts from coupons. chooseCoupon and useCoupon change its entries directly
        // and then ask the adapter to redraw.
        adapter = new CouponAdapter(coupons);
        couponRecycler.setAdapter(adapter);

        couponRecycler.addOnItemTouchListener(new weizhuan.lib.recycle.adapter.listener.OnItemClickListener() {
            @Override
            public void onItemClick(weizhuan.lib.recycle.adapter.BaseQuickAdapter adapter, View view, int position) {
                if (callback != null) {
                    // Passes the dialog's own CouponAdapter rather than the listener's argument,
                    // along with the clicked view and position.
                    callback.onItemClick(CouponChooseDialog.this.adapter, view, position);
                }
            }
        });
    }

    @Override
    public void show() {

        // Load-more is switched on only when at least 10 coupons are present at show time. With 9
        // or fewer it stays off, and nothing here turns it off once it is set.
        if (adapter != null && adapter.getItemCount() >= 10) {
            enableLoadMore();
        }
        super.show();
    }


    /*
     * 开启加载更多
     * */
    public void enableLoadMore() {
        if (adapter != null) {
            adapter.setOnLoadMoreListener(this, couponRecycler);
        }
    }

    /*
     * 添加数据
     * */
    public void addCoupons(List<CouponBean.CouponListBean> data) {
        if (adapter != null && coupons != null) {
            // Appends the new page after the existing coupons.
            adapter.addData(data);
        }
    }

    /*
     * 完成加载更多
     * */
    public void finishLoadMore() {
        if (adapter != null) {
            // Calls the adapter's loadMoreEnd, whereas this class's own loadMoreEnd calls the
            // adapter's loadMoreComplete.
            adapter.loadMoreEnd();
        }
    }

    /*
     * 加载更多结束
     * */
    public void loadMoreEnd() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    /*
     * 选中优惠券
     * */
    public void chooseCoupon(int position) {
        if (adapter != null && coupons != null) {
            // Keeps the selection exclusive, because only the entry at position gets ischoose
            // true. Example: position 2 among 5 coupons leaves only index 2 chosen, and a position
            // outside the list clears every choice.
            for (int i = 0; i < coupons.size(); i++) {
                if (position == i) {
                    coupons.get(i).ischoose = true;
                } else {
                    coupons.get(i).ischoose = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /*
     *使用优惠券
     * */

    public void useCoupon(int couponId) {
        if (adapter != null && coupons != null) {
            for (int i = 0; i < coupons.size(); i++) {
                // Matches by id, so every coupon with that id is marked used. Every entry loses
                // ischoose, so an id that matches nothing only clears the selection.
                if (coupons.get(i).id == couponId) {
                    coupons.get(i).isUse = true;
                    coupons.get(i).ischoose = false;
                } else {
                    coupons.get(i).ischoose = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (couponRecycler != null) {
            // Waits 600 ms, then asks the callback for the next page.
            couponRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (callback != null) {
                        callback.loadMore();
                    }
                }
            }, 600);
        }
    }

    //数据适配器
    public class CouponAdapter extends BaseQuickAdapter<CouponBean.CouponListBean, BaseViewHolder> {

        public CouponAdapter(@Nullable List<CouponBean.CouponListBean> data) {
            super(R.layout.wz_item_coupon_choose, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponBean.CouponListBean item) {

            // Colour order of precedence: a used coupon is grey whatever its ischoose says. A
            // chosen unused coupon gets a red card with white text, and the rest are white with
            // grey text.
            CardView selectLayout = helper.getView(R.id.isSelected);
            TextView moneyText = helper.getView(R.id.money);
            TextView endTimeText = helper.getView(R.id.end_time);
            if (item.isUse) {
                //使用过的优惠券--灰色
                selectLayout.setCardBackgroundColor(Color.parseColor("#666666"));
                moneyText.setTextColor(Color.parseColor("#ffffff"));
                endTimeText.setTextColor(Color.parseColor("#ffffff"));

            } else {
                if (item.ischoose) {
                    //选中当前-背景变红色
                    selectLayout.setCardBackgroundColor(Color.parseColor("#DB5443"));
                    moneyText.setTextColor(Color.parseColor("#ffffff"));
                    endTimeText.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    selectLayout.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    moneyText.setTextColor(Color.parseColor("#666666"));
                    endTimeText.setTextColor(Color.parseColor("#666666"));
                }
            }

            // The amount and end_time are shown as given, with fixed text around them.
            moneyText.setText(item.money + "元红包券");
            endTimeText.setText("有效期至" + item.end_time);
        }
    }
}
