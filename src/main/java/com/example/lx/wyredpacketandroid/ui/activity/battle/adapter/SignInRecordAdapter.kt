/*
 * Shows one wrap-content cell per sign-in day, labelled with the day's num followed by 期. Each
 * cell gets one of three icons from the day's status and its position. Only the last cell in the
 * list can show the reward icon.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveLogEntity
import java.util.ArrayList

class SignInRecordAdapter(private val context: Context,
                          private val signInDays: ArrayList<ActiveLogEntity.DataBean.ListBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.battle_record_signin_item,null)
        // Both dimensions wrap content here, unlike the full-width rows in the other adapters.
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return SignInViewHolder(view)
    }

    override fun getItemCount() = signInDays.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A num of 3 gives the label 3期.
        holder.itemView.findViewById<TextView>(R.id.record_signin_tv_item).text = signInDays[position].num.toString() +"期"
        // Signed days show the signed icon; the last unsigned day shows the reward icon
        if(signInDays[position].isStatus){
            Glide.with(context).load(R.drawable.sign_in).into(holder.itemView.findViewById<ImageView>(R.id.record_signin_img_item))
        }else if((signInDays.size - 1) == position){
            Glide.with(context).load(R.drawable.sign_in_reward).into(holder.itemView.findViewById<ImageView>(R.id.record_signin_img_item))
        }else{
            Glide.with(context).load(R.drawable.not_sign_in).into(holder.itemView.findViewById<ImageView>(R.id.record_signin_img_item))
        }

    }

    /**
     * Like the other holders, this one only wraps the row view, and binds look children up through
     * itemView.
     */
    private class SignInViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
