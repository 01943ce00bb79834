/*
 * Drives a CouponChooseDialog for picking a coupon: it builds the dialog, loads coupon pages
 * through CouponApi and reports the choice to a CouponSelectListener. Callers chain create,
 * setSelectedId and setListener, and make the first load with mode 1. Later pages come from the
 * dialog calling loadMore. The selector is also the dialog's ItemClickListener, so a tap comes
 * back here: it reports the item with the latest remaining money, marks it in the dialog and
 * closes it. The popup field is shared state: dismiss clears it and fetchCoupons builds it again.
 */
package com.example.lx.wyredpacketandroid.weizhuan.http;

import android.app.Activity;
import android.view.View;

import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;
import com.example.lx.wyredpacketandroid.weizhuan.callback.ItemClickListener;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks.CouponListCallback;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks.CouponSelectListener;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.CouponChooseDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.CouponChooseDialog.CouponAdapter;

import java.util.List;

public class CouponSelector implements ItemClickListener {
    /**
     * Page index for loadMore; each call reads it and then advances it. The first load already
     * fetched page 1.
     */
    private int page = 2;
    private Activity activity;
    private CouponChooseDialog popup;
    private CouponSelectListener listener;
    /**
     * Remaining-money string from the latest successful fetch of either mode; passed to every
     * onSelected.
     */
    private String remainMoney;
    /**
     * Coupon id to preselect on the first load; stays 0 until setSelectedId is called.
     */
    private int selectedId;


    private CouponSelector(Activity activity) {
        this.activity = activity;
        popup = new CouponChooseDialog(activity, this);
    }

    public static CouponSelector create(Activity activity) {
        return new CouponSelector(activity);
    }

    public CouponSelector setSelectedId(int id) {
        this.selectedId = id;
        return this;
    }

    public CouponSelector setListener(CouponSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void loadMore() {
        // Post-increment: the first call asks for page 2 and the next for page 3; the counter is
        // never reset, not even by dismiss.
        fetchCoupons(page++, 2);
    }

    @Override
    public void onItemClick(CouponAdapter adapter, View view, int position) {
        CouponBean.CouponListBean item = adapter.getItem(position);
        if (listener != null) {
            listener.onSelected(remainMoney, item);
        }

        if (popup != null) {
            // popup.dismiss here only hides the dialog and keeps the reference, unlike this
            // class's dismiss, which also nulls it.
            popup.chooseCoupon(position);
            popup.dismiss();
        }
    }

    public CouponSelector show() {
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
        return this;
    }

    public CouponSelector dismiss() {
        if (popup != null) {
            popup.dismiss();
            // With the reference nulled, show and refreshItem do nothing until fetchCoupons builds
            // a new dialog.
            popup = null;
        }

        return this;
    }

    // mode 1: first load, mode 2: load more
    public CouponSelector fetchCoupons(final int pageIndex, final int mode) {
        if (popup == null) {
            popup = new CouponChooseDialog(activity, this);
        }

        // Status is always sent as 2, whatever the mode.
        CouponApi.fetchCouponList(activity, pageIndex, 2, mode, new CouponListCallback() {
            @Override
            public void onSuccess(int type, String remain, List<CouponBean.CouponListBean> records) {
                remainMoney = remain;

                if (mode == 1) {
                    // An empty first page still calls the listener, with a null coupon, and leaves
                    // the dialog unfilled.
                    if (records.size() == 0) {
                        if (listener != null) {
                            listener.onSelected(remainMoney, null);
                        }
                        return;
                    }

                    CouponBean.CouponListBean defaultCoupon = pickCoupon(selectedId, records);
                    if (listener != null) {
                        listener.onSelected(remainMoney, defaultCoupon);
                    }

                    // Re-marks every record: a match on selectedId wins; otherwise the first
                    // record is chosen only if pickCoupon fell back to it. E.g. selectedId 7 with
                    // ids [3,7,9] marks only 7, and selectedId 5 marks only 3. Records that share
                    // the selected id are all marked.
                    for (int i = 0; i < records.size(); i++) {
                        if (records.get(i).id == selectedId) {
                            records.get(i).ischoose = true;
                        } else {
                            if (i == 0 && defaultCoupon == records.get(0)) {
                                records.get(i).ischoose = true;
                            } else {
                                records.get(i).ischoose = false;
                            }
                        }
                    }

                    if (popup != null) {
                        popup.addCoupons(records);
                    }
                } else if (popup != null) {
                    // For load-more, an empty page calls finishLoadMore; a non-empty one adds the
                    // records and then calls loadMoreEnd.
                    if (records.size() == 0) {
                        popup.finishLoadMore();
                    } else {
                        popup.addCoupons(records);
                        popup.loadMoreEnd();
                    }

                }
            }

            @Override
            public void onError(String err) {
                // First-load errors are dropped without telling the listener; only load-more
                // errors reach the dialog.
                if (mode == 2) {
                    if (popup != null) {
                        popup.finishLoadMore();
                    }
                }
            }
        });
        return this;
    }

    /**
     * Returns the first record whose id equals selectedId and sets its flag, or the first record
     * when none matches; returns null only for an empty list. Records after a match keep their
     * flags; the caller's loop sets them.
     */
    private CouponBean.CouponListBean pickCoupon(int selectedId, List<CouponBean.CouponListBean> lists) {
        CouponBean.CouponListBean coupon = null;
        if (lists.size() > 0) {
            coupon = lists.get(0);
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).id == selectedId) {
                    coupon = lists.get(i);
                    lists.get(i).ischoose = true;
                    return coupon;
                } else {
                    lists.get(i).ischoose = false;
                    coupon = lists.get(0);
                }
            }
        }
        return coupon;
    }

    /**
     * couponId goes straight to the dialog's useCoupon; does nothing once dismissed.
     */
    public void refreshItem(int couponId) {
        if (popup != null) {
            popup.useCoupon(couponId);
        }
    }


}
