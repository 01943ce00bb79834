/*
 * Shows a list of ActiveState entries as checkboxes, each taking its background drawable from
 * iconRes and its checked state from isOpened. Clicks are not handled here; they are forwarded as
 * the item position to the OnPayChoiceListener set through setListener. The holder class keeps no
 * fields, so every bind looks the checkbox up again with findViewById.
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
import android.widget.CheckBox

import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveState

class PayChoiceAdapter(private val context: Context, private val items: ArrayList<ActiveState>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.battle_pay_list_item, null)
        return PayChoiceViewHolder(itemView)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // iconRes is the drawable resource id for the checkbox background.
        holder.itemView.findViewById<CheckBox>(R.id.pay_list_item_icon)
            .setBackground(context.getDrawable(items[position].iconRes))
        // Setting isChecked does not trigger the click listener, which only reacts to taps.
        holder.itemView.findViewById<CheckBox>(R.id.pay_list_item_icon).isChecked =  items[position].isOpened

        holder.itemView.findViewById<CheckBox>(R.id.pay_list_item_icon)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The position is the one captured when this row was bound, not looked up
                    // again when the tap happens.
                    if (listener != null) {
                        listener!!.onItemClick(position)
                    }
                }

            })

    }

    /**
     * Stays null until setListener is called; only one listener is kept, and a later call replaces
     * it.
     */
    private var listener: OnPayChoiceListener? = null
    fun setListener(listener: OnPayChoiceListener) {
        this.listener = listener
    }

    private class PayChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }

    interface OnPayChoiceListener {
        fun onItemClick(position: Int)
    }

}
