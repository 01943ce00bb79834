/*
 * Fills a RecyclerView with one row per record in the given list, showing each record's title,
 * middle and status in three text columns. Every bind first resets the centre and right columns to
 * the plain colour, then recolours them from exact text matches on middle and status. Because of
 * this reset, a recycled row never keeps a colour from the row it showed before. The adapter reads
 * the list it was handed by reference, so edits to that list appear only after the owner notifies
 * the adapter.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveLogEntity
import java.util.ArrayList

class BattleRecordAdapter(private val context: Context,
                          private val records: ArrayList<ActiveLogEntity.DataBean.DataListBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent drops the root layout params from the XML, which is why
        // full-width, wrap-height params are set by hand on the next line.
        val view = LayoutInflater.from(context).inflate(R.layout.battle_record_list_item,null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BattleRecordViewHolder(view)
    }

    override fun getItemCount()= records.size

    /**
     * Context.getColor, used below, exists only from API 23, hence the RequiresApi mark; the lint
     * suppression covers the resource-as-colour check.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The holder caches no views, so every bind looks each TextView up again through itemView.
        holder.itemView.findViewById<TextView>(R.id.record_list_left_item).text = records[position].title
        holder.itemView.findViewById<TextView>(R.id.record_list_center_item).text = records[position].middle
        holder.itemView.findViewById<TextView>(R.id.record_list_right_item).text = records[position].status
        // A recycled row first gets the plain colour back, so only the matches below are coloured.
        holder.itemView.findViewById<TextView>(R.id.record_list_center_item).setTextColor(context.getColor(R.color.black_33))
        holder.itemView.findViewById<TextView>(R.id.record_list_right_item).setTextColor(context.getColor(R.color.black_33))
        // This is an exact text match. Only this middle value recolors the center column.
        if(records[position].middle.equals("连续7天挑战成功")){
            holder.itemView.findViewById<TextView>(R.id.record_list_center_item).setTextColor(context.getColor(R.color.color_E0594A))
        }
        // Status text is colored by challenge state
        when(records[position].status){
            "挑战中..." -> {
                // Statuses are matched by exact string. A status outside these three cases keeps
                // the plain colour.
                holder.itemView.findViewById<TextView>(R.id.record_list_right_item).setTextColor(context.getColor(R.color.color_666666))
            }
            "挑战失败" -> {
                // Failed challenges share the red used for the centre column's match above.
                holder.itemView.findViewById<TextView>(R.id.record_list_right_item).setTextColor(context.getColor(R.color.color_E0594A))
            }
            "等待挑战" -> {
                holder.itemView.findViewById<TextView>(R.id.record_list_right_item).setTextColor(context.getColor(R.color.color_FF9C00))
            }
        }


    }

    /**
     * The holder holds no fields of its own and only wraps the inflated row.
     */
    private class BattleRecordViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
