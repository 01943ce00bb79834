/*
 * Shows packet entries in a RecyclerView, drawn from one of two lists: received entries when
 * collectList holds any item, otherwise sent entries. getItemCount, getItemViewType and
 * onBindViewHolder all pick the list by that same test. Each entry's getType value picks one of
 * three row layouts, so onCreateViewHolder builds the matching holder and the bind step casts to
 * it. Binding loads images with Glide, fills text, and makes the row report the entry's id as a
 * string to an optional OnPacketClickListener. updateData swaps both lists and redraws every row.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.CollectMoneyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity.SendMoneyEntity;
import com.example.lx.wyredpacketandroid.utils.glideutils.RoundedCornersTransformation;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive as the base ViewHolder type and each
 * bind method casts them to the concrete holder that the view type promised.
 */
public class PacketListAdapter extends RecyclerView.Adapter {

    /**
     * Received entries. When this list is non-null and non-empty it alone drives count, view
     * types, binding and click ids, and sendList is ignored.
     */
    private List<CollectMoneyEntity.DataBean.ListBean> collectList;
    /**
     * Sent entries, read only when collectList is null or empty. getItemCount returns 0 when this
     * is null or empty, so in that case no row is created or bound from it.
     */
    private List<SendMoneyEntity.DataBean.ListBean> sendList;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: entry types 1
     * and 4 map to 0, type 2 maps to 1, and every other type maps to 2.
     */
    private static int ITEM_TYPE_MONEY = 0;
    private static int ITEM_TYPE_PLAIN = 1;
    private static int ITEM_TYPE_STATS = 2;
    /**
     * Used both to inflate row layouts and as the Glide request context.
     */
    private Context context;
    /**
     * Null until setOnPacketClickListener is called, and clicks are ignored while it is null.
     * Click handlers read it when the click happens, so a listener set after binding still
     * receives clicks.
     */
    private OnPacketClickListener listener;

    public interface OnPacketClickListener {

        /**
         * Receives the entry's integer id as decimal text, so an id of 57 arrives as "57".
         */
        void onPacketClick(String id);

    }

    /**
     * Keeps references to the given lists. Later changes to those lists appear only after a notify
     * call, such as the one in updateData.
     */
    public PacketListAdapter(Context context,
                             List<CollectMoneyEntity.DataBean.ListBean> collectList, List<SendMoneyEntity.DataBean.ListBean> sendList) {
        this.context = context;
        this.collectList = collectList;
        this.sendList = sendList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE_MONEY) {
            view = LayoutInflater.from(context).inflate(R.layout.dynamic_pl_item, null);
            // Inflating with a null parent drops the root layout params from the XML. Each branch
            // therefore sets full width and wrap-content height itself, or rows would fall back to
            // default sizing.
            view.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MoneyViewHolder(view);
        } else if (viewType == ITEM_TYPE_PLAIN) {
            view = LayoutInflater.from(context).inflate(R.layout.dynamic_bl_item, null);
            view.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PlainViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dynamic_rb_item, null);
            view.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new StatsViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same list test as getItemCount and getItemViewType. If they disagreed, the
        // casts in the bind methods would meet a holder of the wrong class.
        if (collectList != null && collectList.size() > 0) {
            bindCollectItem(holder, position);
        } else {
            bindSendItem(holder, position);
        }

    }

    private void bindSendItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These type tests mirror getItemViewType. For example, a type 4 entry was given view type
        // 0, so the holder here is a MoneyViewHolder and the cast holds.
        if (sendList.get(position).getType() == 1 || sendList.get(position).getType() == 4) {
            bindSendMoneyItem((MoneyViewHolder) holder, position);
        } else if (sendList.get(position).getType() == 2) {
            bindSendPlainItem((PlainViewHolder) holder, position);
        } else {
            bindSendStatsItem((StatsViewHolder) holder, position);
        }
    }

    /**
     * When getImage is null or empty the image view is cleared, and when getStatistics is null the
     * three count views are emptied.
     */
    private void bindSendStatsItem(StatsViewHolder statsHolder, final int position) {
        Glide.with(context).load(sendList.get(position).getPackImg())
                .into(statsHolder.icon);
        // Only the first image of the entry is shown, with RoundedCornersTransformation given a
        // radius argument of 10.
        if (sendList.get(position).getImage() != null && sendList.get(position).getImage().size() > 0) {
            Glide.with(context).load(sendList.get(position).getImage().get(0))
                    .transform(new RoundedCornersTransformation(context, 10))
                    .into(statsHolder.image);
        } else {
            // Holders are recycled, so clearing is needed. Without it, an entry with no images
            // would show the picture left by the entry this holder bound before.
            Glide.clear(statsHolder.image);
        }
        statsHolder.name.setText(sendList.get(position).getPackName());
        statsHolder.content.setText(sendList.get(position).getContent());
        if (sendList.get(position).getStatistics() != null) {
            // Concatenating with "" turns each count into its text form, so a view count of 12
            // shows as "12".
            statsHolder.views.setText("" + sendList.get(position).getStatistics().getViewNum());
            statsHolder.messages.setText("" + sendList.get(position).getStatistics().getMessageNum());
            statsHolder.likes.setText("" + sendList.get(position).getStatistics().getPraiseNum());
        } else {
            // Blanking the counts stops a recycled holder from keeping the numbers of its previous
            // entry.
            statsHolder.views.setText("");
            statsHolder.messages.setText("");
            statsHolder.likes.setText("");
        }
        // Each bind installs a new listener on the row container, replacing the one from the
        // holder's previous entry. The position is fixed at bind time.
        statsHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int id;
                    // At click time the id is taken from whichever list is then non-empty, indexed
                    // by the bound position.
                    if (collectList != null && collectList.size() > 0) {
                        id = collectList.get(position).getId();
                    } else {
                        id = sendList.get(position).getId();
                    }
                    listener.onPacketClick("" + id);
                }
            }
        });
    }

    /**
     * Binds the same fields as the statistics row without the three counts, and uses the same
     * first-image and clear-on-empty rules.
     */
    private void bindSendPlainItem(PlainViewHolder plainHolder, final int position) {
        Glide.with(context).load(sendList.get(position).getPackImg())
                .into(plainHolder.icon);
        if (sendList.get(position).getImage() != null && sendList.get(position).getImage().size() > 0) {
            Glide.with(context).load(sendList.get(position).getImage().get(0))
                    .transform(new RoundedCornersTransformation(context, 10))
                    .into(plainHolder.image);
        } else {
            Glide.clear(plainHolder.image);
        }
        plainHolder.name.setText(sendList.get(position).getPackName());
        plainHolder.content.setText(sendList.get(position).getContent());
        plainHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int id;
                    if (collectList != null && collectList.size() > 0) {
                        id = collectList.get(position).getId();
                    } else {
                        id = sendList.get(position).getId();
                    }
                    listener.onPacketClick("" + id);
                }
            }
        });
    }

    /**
     * Sent money rows set only the icon and name. The money text view is not written here.
     */
    private void bindSendMoneyItem(MoneyViewHolder moneyHolder, final int position) {
        Glide.with(context).load(sendList.get(position).getPackImg())
                .into(moneyHolder.icon);
        moneyHolder.name.setText(sendList.get(position).getPackName());
        moneyHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int id;
                    if (collectList != null && collectList.size() > 0) {
                        id = collectList.get(position).getId();
                    } else {
                        id = sendList.get(position).getId();
                    }
                    listener.onPacketClick("" + id);
                }
            }
        });
    }

    /**
     * Dispatches received entries by the same type rule as bindSendItem: 1 or 4 gives money, 2
     * gives plain, and anything else gives statistics.
     */
    private void bindCollectItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (collectList.get(position).getType() == 1 || collectList.get(position).getType() == 4) {
            bindCollectMoneyItem((MoneyViewHolder) holder, position);
        } else if (collectList.get(position).getType() == 2) {
            bindCollectPlainItem((PlainViewHolder) holder, position);
        } else {
            bindCollectStatsItem((StatsViewHolder) holder, position);
        }
    }

    /**
     * Mirrors bindSendStatsItem field for field, reading from collectList. A missing image list or
     * statistics object clears the image view or blanks the counts.
     */
    private void bindCollectStatsItem(StatsViewHolder statsHolder, final int position) {
        Glide.with(context).load(collectList.get(position).getPackImg())
                .into(statsHolder.icon);
        if (collectList.get(position).getImage() != null && collectList.get(position).getImage().size() > 0) {
            Glide.with(context).load(collectList.get(position).getImage().get(0))
                    .transform(new RoundedCornersTransformation(context, 10))
                    .into(statsHolder.image);
        } else {
            Glide.clear(statsHolder.image);
        }
        statsHolder.name.setText(collectList.get(position).getPackName());
        statsHolder.content.setText(collectList.get(position).getContent());
        if (collectList.get(position).getStatistics() != null) {
            statsHolder.views.setText("" + collectList.get(position).getStatistics().getViewNum());
            statsHolder.messages.setText("" + collectList.get(position).getStatistics().getMessageNum());
            statsHolder.likes.setText("" + collectList.get(position).getStatistics().getPraiseNum());
        } else {
            statsHolder.views.setText("");
            statsHolder.messages.setText("");
            statsHolder.likes.setText("");
        }
        statsHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int id;
                    if (collectList != null && collectList.size() > 0) {
                        id = collectList.get(position).getId();
                    } else {
                        id = sendList.get(position).getId();
                    }
                    listener.onPacketClick("" + id);
                }
            }
        });
    }

    /**
     * Mirrors bindSendPlainItem, reading from collectList.
     */
    private void bindCollectPlainItem(PlainViewHolder plainHolder, final int position) {
        Glide.with(context).load(collectList.get(position).getPackImg())
                .into(plainHolder.icon);
        if (collectList.get(position).getImage() != null && collectList.get(position).getImage().size() > 0) {
            Glide.with(context).load(collectList.get(position).getImage().get(0))
                    .transform(new RoundedCornersTransformation(context, 10))
                    .into(plainHolder.image);
        } else {
            Glide.clear(plainHolder.image);
        }
        plainHolder.name.setText(collectList.get(position).getPackName());
        plainHolder.content.setText(collectList.get(position).getContent());
        plainHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int id;
                    if (collectList != null && collectList.size() > 0) {
                        id = collectList.get(position).getId();
                    } else {
                        id = sendList.get(position).getId();
                    }
                    listener.onPacketClick("" + id);
                }
            }
        });
    }

    private void bindCollectMoneyItem(MoneyViewHolder moneyHolder, final int position) {
        Glide.with(context).load(collectList.get(position).getPackImg())
                .into(moneyHolder.icon);
        // Wraps the amount in fixed prefix and suffix text, so a money value of 5 appears between
        // them as "5".
        moneyHolder.money.setText("获得" + collectList.get(position).getMoney() + "红包股");
        moneyHolder.name.setText(collectList.get(position).getPackName());
        moneyHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int id;
                    if (collectList != null && collectList.size() > 0) {
                        id = collectList.get(position).getId();
                    } else {
                        id = sendList.get(position).getId();
                    }
                    listener.onPacketClick("" + id);
                }
            }
        });
    }

    /**
     * The count comes from the first non-empty list. For example, an empty collectList and three
     * sent entries give 3, and two null lists give 0.
     */
    @Override
    public int getItemCount() {
        if (collectList != null && collectList.size() > 0) {
            return collectList.size();
        } else {
            if (sendList != null && sendList.size() > 0) {
                return sendList.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * Worked example for received entries of types 4, 2 and 3: the types 0, 1 and 2 are returned,
     * selecting the money, plain and statistics layouts.
     */
    @Override
    public int getItemViewType(int position) {
        if (collectList != null && collectList.size() > 0) {
            if (collectList.get(position).getType() == 1 || collectList.get(position).getType() == 4) {
                return ITEM_TYPE_MONEY;
            } else if (collectList.get(position).getType() == 2) {
                return ITEM_TYPE_PLAIN;
            } else {
                return ITEM_TYPE_STATS;
            }
        } else {
            // Reached only when collectList is empty or null. getItemCount guarantees that
            // sendList then has more than position entries.
            if (sendList.get(position).getType() == 1 || sendList.get(position).getType() == 4) {
                return ITEM_TYPE_MONEY;
            } else if (sendList.get(position).getType() == 2) {
                return ITEM_TYPE_PLAIN;
            } else {
                return ITEM_TYPE_STATS;
            }
        }

    }

    /**
     * Replaces both references and redraws every row. A non-empty collectList switches the display
     * to received entries whatever sendList holds.
     */
    public void updateData(List<CollectMoneyEntity.DataBean.ListBean> collectList, List<SendMoneyEntity.DataBean.ListBean> sendList) {
        this.collectList = collectList;
        this.sendList = sendList;
        notifyDataSetChanged();
    }

    /**
     * Holder for dynamic_pl_item: icon, name and money.
     */
    private class MoneyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by getPackImg in both money bind methods.
         */
        private ImageView icon;
        private TextView name;
        /**
         * Written only by bindCollectMoneyItem.
         */
        private TextView money;
        /**
         * Row container that receives the click listener in place of itemView.
         */
        private RelativeLayout layout;

        public MoneyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so repeated binds of a recycled holder skip the
            // findViewById calls.
            icon = (ImageView) itemView.findViewById(R.id.dynamic_pl_icon);
            name = (TextView) itemView.findViewById(R.id.dynamic_pl_name);
            money = (TextView) itemView.findViewById(R.id.dynamic_pl_money);
            layout = (RelativeLayout) itemView.findViewById(R.id.dynamic_pl_layout);
        }
    }

    /**
     * Holder for dynamic_bl_item: icon, name, image and content.
     */
    private class PlainViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        /**
         * Shows the first entry image with rounded corners, or is cleared when the entry has none.
         */
        private ImageView image;
        private TextView content;
        /**
         * Row container that receives the click listener for plain rows.
         */
        private RelativeLayout layout;

        public PlainViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.dynamic_bl_icon);
            name = (TextView) itemView.findViewById(R.id.dynamic_bl_name);
            image = (ImageView) itemView.findViewById(R.id.dynamic_bl_img);
            content = (TextView) itemView.findViewById(R.id.dynamic_bl_content);
            layout = (RelativeLayout) itemView.findViewById(R.id.dynamic_bl_layout);
        }
    }

    /**
     * Holder for dynamic_rb_item: like the plain item plus view, message and like counts.
     */
    private class StatsViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        /**
         * Loaded and cleared by the same first-image rule as the plain holder.
         */
        private ImageView image;
        private TextView content;
        /**
         * The three count views are filled from getStatistics, or set to empty text when it is
         * null.
         */
        private TextView views;
        private TextView messages;
        private TextView likes;
        /**
         * Row container that receives the click listener for statistics rows.
         */
        private RelativeLayout layout;

        public StatsViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.dynamic_rb_icon);
            name = (TextView) itemView.findViewById(R.id.dynamic_rb_name);
            image = (ImageView) itemView.findViewById(R.id.dynamic_rb_img);
            content = (TextView) itemView.findViewById(R.id.dynamic_rb_content);
            views = (TextView) itemView.findViewById(R.id.dynamic_rb_eyes);
            messages = (TextView) itemView.findViewById(R.id.dynamic_rb_news);
            likes = (TextView) itemView.findViewById(R.id.dynamic_rb_likes);
            layout = (RelativeLayout) itemView.findViewById(R.id.dynamic_rb_layout);
        }
    }

    /**
     * Can be called at any time, since click handlers read the field only when a click happens.
     * Passing null stops click reports.
     */
    public void setOnPacketClickListener(OnPacketClickListener listener) {
        this.listener = listener;
    }
}
