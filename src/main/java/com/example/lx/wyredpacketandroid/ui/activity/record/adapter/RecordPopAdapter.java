/*
 * Fills a RecyclerView with checkbox rows, one for each RecordPopEntity in popItems, each showing
 * the entity's title and checked state. Clicking a row's checkbox passes that row's position to
 * the listener set through setOnItemClickListener, if there is one. The listener is read at click
 * time, so it may be set before or after rows are bound.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.record.entity.RecordPopEntity;

import java.util.ArrayList;

public class RecordPopAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Must be non-null, since getItemCount reads its size without a check.
     */
    private ArrayList<RecordPopEntity> popItems;


    /**
     * While it is null, clicks are ignored.
     */
    private OnPopItemClickListener listener;


    /**
     * 构造函数
     * @param context
     * @param popItems
     */
    public RecordPopAdapter(Context context, ArrayList<RecordPopEntity> popItems) {

        this.context = context;

        this.popItems = popItems;

    }

    /**
     * item 点击事件回调
     * @param listener
     */
    public void setOnItemClickListener(OnPopItemClickListener listener) {

        this.listener = listener;

    }


    public interface OnPopItemClickListener {

        void onItemClick(int position);

    }






    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View popView = LayoutInflater.from(context).inflate(R.layout.record_pop_item, null);

        return new PopViewHolder(popView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        PopViewHolder popViewHolder= (PopViewHolder) holder;

        popViewHolder.checkBox.setText(popItems.get(position).getTitle());

        // Both states are set on each bind because recycled holders keep the checked state of the
        // row they last showed.
        if (popItems.get(position).isSelected()){

            popViewHolder.checkBox.setChecked(true);

        }else{

            popViewHolder.checkBox.setChecked(false);

        }


        // This adapter never changes isSelected. The checkbox toggles itself on click, and it shows
        // popItems again only when rebound. The listener's owner must update the entity and
        // notify.
        popViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is the one captured when this row was last bound.
                if (listener !=null) listener.onItemClick(position);

            }
        });




    }

    @Override
    public int getItemCount() {
        return popItems.size();
    }

    private class PopViewHolder extends RecyclerView.ViewHolder{

        /**
         * The checkbox serves as the row's label and as its click target.
         */
        private CheckBox checkBox;
        private LinearLayout layout;

        public PopViewHolder(View itemView) {

            super(itemView);

            checkBox = itemView.findViewById(R.id.record_pop_tv_item);

            layout = itemView.findViewById(R.id.record_pop_layout_item);

        }

    }
}
