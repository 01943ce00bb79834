/*
 * Shows one kind of record list at a time in a RecyclerView, chosen from six lists the adapter
 * holds together. getItemCount, getItemViewType and onBindViewHolder each pick the first list that
 * is non-null and non-empty, in the order one, two, three, four, reward, and otherwise fall back
 * to fiveItems. onCreateViewHolder inflates the row layout for the chosen view type, and the
 * matching bind method casts the holder to that type. Each holder sets the typeface loaded in the
 * constructor on its money view, and updateData swaps all six lists and redraws.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.entity.RewardsRecordEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.RecordActivity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFiveEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordFourEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordOneEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordThreeEntity;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordTwoEntity;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.NotifyDialog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Every position gets the same view type, because the type depends only on which list wins and
 * never on the position.
 */
public class RecordListAdapter extends RecyclerView.Adapter {



    //一般项
    private List<RecordOneEntity.DataBean.ListBean> oneItems;


    private List<RecordTwoEntity.DataBean.ListBean> twoItems;


    private List<RecordThreeEntity.DataBean.ListBean> threeItems;


    //股票项
    private List<RecordFourEntity.DataBean.ListBean> fourItems;


    //提现项
    private List<RecordFiveEntity.DataBean.ListBean> fiveItems;

    //赏金
    private List<RewardsRecordEntity.RewardRecordData.RewardRecordDataList> rewardItems;




    /**
     * Used to inflate rows, to read strings and colors for withdrawal states, and as the dialog's
     * context; the dialog only opens when this is a RecordActivity.
     */
    private Context context;


    /**
     * View type codes returned by getItemViewType. typeReward reuses the typeTwo layout and
     * holder, and any code not matched in onCreateViewHolder, typeFive included, gets the
     * withdrawal row.
     */
    private final int typeOne=1;

    private final int typeTwo=2;

    private final int typeThree=3;

    private final int typeFour=4;

    private final int typeFive=5;

    private final int typeReward= 6;



    /**
     * Loaded once in the constructor and read by each holder, which are inner classes; holders are
     * only built after construction, so it is always set when they read it.
     */
    private final Typeface typeface;



    /**
     * The lists are stored as given and any of them may be null or empty, but when all the others
     * are null or empty, fiveItems must be non-null because getItemCount reads its size without a
     * check.
     */
    public RecordListAdapter(Context context, List<RecordOneEntity.DataBean.ListBean> oneItems,
                             List<RecordTwoEntity.DataBean.ListBean> twoItems,
                             List<RecordThreeEntity.DataBean.ListBean> threeItems,
                             List<RecordFourEntity.DataBean.ListBean> fourItems,
                             List<RecordFiveEntity.DataBean.ListBean> fiveItems,
                             List<RewardsRecordEntity.RewardRecordData.RewardRecordDataList> rewardItems
                            ) {

        this.context = context;

        this.oneItems = oneItems;

        this.twoItems = twoItems;

        this.threeItems = threeItems;

        this.fourItems = fourItems;

        this.fiveItems = fiveItems;

        this.rewardItems = rewardItems;

        //初始化字体
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINMITTE.TTF");

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each branch must build the holder class that the matching bind method casts to, or
        // binding throws ClassCastException.
        if (viewType == typeOne) {

            View oneView = LayoutInflater.from(context).inflate(R.layout.record_o_item, null);

           return new OneViewHolder(oneView);
        }else if (viewType == typeTwo){

            View twoView = LayoutInflater.from(context).inflate(R.layout.record_t_item, null);

            return new TwoViewHolder(twoView);
        }else if(viewType == typeThree){

            View threeView = LayoutInflater.from(context).inflate(R.layout.record_th_item, null);

            return new ThreeViewHolder(threeView);
        }else if(viewType == typeFour){

            View fourView = LayoutInflater.from(context).inflate(R.layout.record_f_item, null);

            return new FourViewHolder(fourView);

        }else if (viewType == typeReward){  //赏金

            // Reward rows share record_t_item and TwoViewHolder, which is the class bindRewardItem
            // casts to.
            View twoView = LayoutInflater.from(context).inflate(R.layout.record_t_item, null);

            return new TwoViewHolder(twoView);

        }else{

            View fiveView = LayoutInflater.from(context).inflate(R.layout.record_fv_item, null);

            return new FiveViewHolder(fiveView);

        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // This priority order must match getItemViewType and getItemCount exactly. For example, if
        // twoItems and rewardItems both have entries, all three pick twoItems; reordering only one
        // method would hand a holder of one type to a bind method expecting another.
        if (oneItems != null && oneItems.size() >0) {

            bindOneItem(holder, position);

        }else if (twoItems != null && twoItems.size() > 0) {

            bindTwoItem(holder, position);

        }else if(threeItems != null && threeItems.size() >0) {

            bindThreeItem(holder, position);

        }else if(fourItems != null && fourItems.size() >0){

            bindFourItem(holder, position);

        }else if(rewardItems != null && rewardItems.size()>0){  //赏金

            bindRewardItem(holder, position);

        }else{

            bindFiveItem(holder, position);

        }


    }

    //赏金
    private void bindRewardItem(@NonNull RecyclerView.ViewHolder holder, int position) {

      TwoViewHolder twoViewHolder= (TwoViewHolder) holder;

        // The amount is shown as stored, followed by the currency sign, with no decimal
        // formatting.
        twoViewHolder.moneyView.setText(rewardItems.get(position).money+"元");

        twoViewHolder.putTextView.setText(rewardItems.get(position).title+"");

        twoViewHolder.timeView.setText(rewardItems.get(position).created_at+"");



    }

    //绑定最后一项数据(提现)
    private void bindFiveItem(@NonNull RecyclerView.ViewHolder holder, final int position) {

        FiveViewHolder fiveViewHolder= (FiveViewHolder) holder;

        // Always two decimals: a money of 3.5 shows as "3.50元", and 12 shows as "12.00元".
        DecimalFormat df = new DecimalFormat("0.00");

        String money= df.format(fiveItems.get(position).getMoney());

        fiveViewHolder.moneyView.setText(money+"元");

        fiveViewHolder.timeView.setText(fiveItems.get(position).getCreated_at());


        // Status 0 and 1 hide the info icon and only set the label and its color. Status 2 shows
        // the icon and wires it to a dialog with the item's remark. Any other value sets neither
        // label nor icon here.
        switch (fiveItems.get(position).getStatus()) {
            case 0:
                fiveViewHolder.statusIcon.setVisibility(View.GONE);
                fiveViewHolder.stateView.setText(context.getResources().getString(R.string.record_state_0));
                fiveViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_4AA84F));

                break;

            case 1:
                fiveViewHolder.statusIcon.setVisibility(View.GONE);
                fiveViewHolder.stateView.setText(context.getResources().getString(R.string.record_state_1));
                fiveViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_F45E0B));

                break;

            case 2:
                //未通过原因点击看详情
                fiveViewHolder.statusIcon.setVisibility(View.VISIBLE);
                fiveViewHolder.stateView.setText(context.getResources().getString(R.string.record_state_2));
                fiveViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_DC5444));
                // The listener captures the position of this bind, so the dialog shows that item's
                // remark; binding the holder again replaces the listener.
                fiveViewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When the adapter was built with any other context, tapping the icon does
                        // nothing.
                        if (context instanceof RecordActivity){

                            new NotifyDialog(context, "未通过原因", fiveItems.get(position).getRemark(), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    dialog.dismiss();

                                }
                            }).show();


                        }





                    }
                });
                break;

        }



    }

    private void bindFourItem(@NonNull RecyclerView.ViewHolder holder, int position) {

        FourViewHolder fourViewHolder= (FourViewHolder) holder;

        // Shows the stock value followed by the currency sign, with no formatting.
        fourViewHolder.moneyView.setText(fourItems.get(position).getStockValue()+"元");
        fourViewHolder.putTextView.setText(fourItems.get(position).getTitle());
        fourViewHolder.timeView.setText(fourItems.get(position).getCreated_at());



    }

    private void bindThreeItem(@NonNull RecyclerView.ViewHolder holder, int position) {

        ThreeViewHolder threeViewHolder= (ThreeViewHolder) holder;

        // Rows of this type show only an amount and a time; there is no title view in this holder.
        threeViewHolder.moneyView.setText(threeItems.get(position).getStock()+"元");

        threeViewHolder.timeView.setText(threeItems.get(position).getCreated_at());

    }

    private void bindTwoItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        TwoViewHolder twoViewHolder= (TwoViewHolder) holder;

        // A row whose stock number is null shows no amount, rather than "+null" or the amount a
        // recycled holder showed.
        if (twoItems.get(position).getStockNum()!=null) {

            twoViewHolder.moneyView.setText("+"+twoItems.get(position).getStockNum());
        } else {
            twoViewHolder.moneyView.setText("");
        }

        twoViewHolder.putTextView.setText(twoItems.get(position).getTitle());

        twoViewHolder.timeView.setText(twoItems.get(position).getCreated_at());

    }

    private void bindOneItem(@NonNull RecyclerView.ViewHolder holder, int position) {

        OneViewHolder oneViewHolder= (OneViewHolder) holder;


        oneViewHolder.timeView.setText(oneItems.get(position).getCreated_at());

        // A money of 5 shows as "-5元"; unlike withdrawal rows, the value is not formatted to two
        // decimals.
        oneViewHolder.moneyView.setText("-"+oneItems.get(position).getMoney()+"元");

    }

    @Override
    public int getItemCount() {
        // fiveItems may be empty, which gives zero rows, but it may not be null when it is
        // reached.
        if (oneItems != null && oneItems.size() >0) {

            return oneItems.size();

        }else if (twoItems != null && twoItems.size() >0) {

            return twoItems.size();

        }else if (threeItems != null && threeItems.size() >0) {

            return threeItems.size();

        }else if(fourItems != null && fourItems.size() >0){

            return fourItems.size();

        }else if(rewardItems!= null && rewardItems.size() > 0){  //赏金

            return rewardItems.size();

        }else {

            return fiveItems.size();

        }
    }

    @Override
    public int getItemViewType(int position) {

        // The position is ignored; the whole list has one type, chosen by the same order as
        // onBindViewHolder.
        if (oneItems != null && oneItems.size() >0) {

            return typeOne;

        }else if (twoItems != null && twoItems.size() >0) {

            return typeTwo;

        }else if (threeItems != null && threeItems.size() >0) {

            return typeThree;

        }else if(fourItems != null && fourItems.size() >0){

            return typeFour;

        }else if(rewardItems != null && rewardItems.size() > 0){   //赏金

            return typeReward;

        } else {

            return typeFive;

        }

    }

    //正常项
    private class OneViewHolder extends RecyclerView.ViewHolder{

        private TextView moneyView;  //金额
        private TextView timeView; //时间

        /**
         * Only the money view gets the shared typeface; the time view keeps the layout's font.
         */
        public OneViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.record_o_time);

            moneyView = itemView.findViewById(R.id.record_o_money);

            moneyView.setTypeface(typeface);

        }
    }

    /**
     * Holds typeTwo rows and reward rows alike; putTextView shows the title in both.
     */
    private class TwoViewHolder extends RecyclerView.ViewHolder{

        private TextView putTextView;  //内容
        private TextView timeView; //时间
        private TextView moneyView; //加币

        public TwoViewHolder(View itemView) {
            super(itemView);

            putTextView=itemView.findViewById(R.id.record_t_put_tv);
            timeView = itemView.findViewById(R.id.record_t_time);
            moneyView = itemView.findViewById(R.id.record_t_money);

            moneyView.setTypeface(typeface);

        }
    }

    private class ThreeViewHolder extends RecyclerView.ViewHolder{

        private TextView moneyView;//加币
        private TextView timeView;//时间

        /**
         * This row has no title view, matching bindThreeItem, which sets only amount and time.
         */
        public ThreeViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.record_th_time);

            moneyView = itemView.findViewById(R.id.record_th_money);

            moneyView.setTypeface(typeface);


        }
    }

    //股票项
    private class FourViewHolder extends RecyclerView.ViewHolder{

        private TextView timeView;//时间
        private TextView moneyView;//加币
        private TextView putTextView;//内容

        public FourViewHolder(View itemView) {
            super(itemView);

            putTextView=itemView.findViewById(R.id.record_f_put_tv);

            timeView = itemView.findViewById(R.id.record_f_time);

            moneyView =itemView.findViewById(R.id.record_f_money);

            moneyView.setTypeface(typeface);

        }

    }

    //提现项
    private class FiveViewHolder extends RecyclerView.ViewHolder{

        private TextView timeView;//时间
        private TextView moneyView;//金额
        private TextView stateView; //状态
        private TextView putTextView;//内容
        private ImageView statusIcon;//提示

        /**
         * statusIcon is the only view whose visibility and click handler bindFiveItem changes per
         * row.
         */
        public FiveViewHolder(View itemView) {

            super(itemView);

            putTextView=itemView.findViewById(R.id.record_fv_put_tv);

            timeView = itemView.findViewById(R.id.record_fv_time);

            moneyView =itemView.findViewById(R.id.record_fv_money);

            stateView = itemView.findViewById(R.id.record_fv_state);

            statusIcon = itemView.findViewById(R.id.tixian_icon_);

            moneyView.setTypeface(typeface);
        }


    }

    //更新数据源
    public void updateData(List<RewardsRecordEntity.RewardRecordData.RewardRecordDataList> rewardItems,
                           List<RecordOneEntity.DataBean.ListBean> oneItems, List<RecordTwoEntity.DataBean.ListBean> twoItems,
                           List<RecordThreeEntity.DataBean.ListBean> threeItems, List<RecordFourEntity.DataBean.ListBean> fourItems,
                           List<RecordFiveEntity.DataBean.ListBean> fiveItems ) {

        // Parameter order differs from the constructor: rewardItems comes first here. Replacing
        // the lists can change the winning list, for example from twoItems to fiveItems, so
        // notifyDataSetChanged makes RecyclerView ask again for the count and view type and rebind
        // every row.
        this.oneItems =oneItems;

        this.twoItems =twoItems;

        this.threeItems =threeItems;

        this.fourItems =fourItems;

        this.fiveItems =fiveItems;

        this.rewardItems = rewardItems;

        notifyDataSetChanged();

    }
}
