/*
 * Renders a ranking list whose rows show a place badge, an avatar, a name and a money amount. The
 * badge is chosen only from the adapter position, so the list passed in must already be in rank
 * order. Images go through Glide, both bundled drawables and the item's icon. The money text is
 * rebuilt at each bind with a font read from the app's assets.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity

class RankingListAdapter (private val context: Context,
                          private val items: List<ActiveEntity.DataBean.YesterdayBean.YesterdayRankItem>):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A null parent discards the XML root params, so the row's width and height are set by
        // hand below.
        val view = LayoutInflater.from(context).inflate(R.layout.ranking_list_item,null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RankingViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The first three places get their own badge, everyone else a shared one
        when(position){
            // Position 0 gets the first-place badge; position 5, for example, falls through to the
            // shared badge in the else branch.
            0-> Glide.with(context).load(R.drawable.battle_top_one).into(holder.itemView.findViewById<ImageView>(R.id.ranking_list_badge))
            1-> Glide.with(context).load(R.drawable.battle_top_two).into(holder.itemView.findViewById<ImageView>(R.id.ranking_list_badge))
            2-> Glide.with(context).load(R.drawable.battle_top_three).into(holder.itemView.findViewById<ImageView>(R.id.ranking_list_badge))
            else-> Glide.with(context).load(R.drawable.battle_top_other).into(holder.itemView.findViewById<ImageView>(R.id.ranking_list_badge))
        }
        // Glide ties the load to the context's lifecycle, and loading into a reused ImageView
        // replaces any earlier request on it.
        Glide.with(context).load(items[position].icon).into(holder.itemView.findViewById<ImageView>(R.id.ranking_list_icon))
        holder.itemView.findViewById<TextView>(R.id.ranking_list_name).text = items[position].name
        // String concatenation calls toString on money, so a value of 12 shows as +12元.
        holder.itemView.findViewById<TextView>(R.id.ranking_list_money).text = "+"+items[position].money+"元"
        // The typeface is built from the asset file afresh on every bind of every row.
        holder.itemView.findViewById<TextView>(R.id.ranking_list_money).typeface = Typeface.createFromAsset(context.assets, "fonts/DINMITTE.TTF")
    }

    private class RankingViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
