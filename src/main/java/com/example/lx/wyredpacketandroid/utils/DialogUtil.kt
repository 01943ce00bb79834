/*
 * Builds and shows the win and loss dialogs for a challenge round from the round's ShowInfoBean.
 * Each call inflates a fresh layout into a new Dialog with the CustomDialog style, fills its texts
 * from the bean and wires the close icon and second button to dismiss, while the first button
 * opens ShareActivity and then dismisses. The single instance holds no state, so it can be shared
 * across screens.
 */
package com.example.lx.wyredpacketandroid.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.share.ShareActivity

class DialogUtil private constructor(){
    companion object {
        private val instance = DialogUtil()
        fun getInstance() = instance
    }

    /**
     * bean must be non-null: active_num fills the title and money and inc_money form the amount,
     * e.g. active_num 12, money 5.0 and inc_money 1.5 give the title "12期挑战成功" and the amount
     * "5.0+1.5".
     */
    fun showSuccessDialog(context: Context, bean: ActiveEntity.DataBean.ShowInfoBean?){
        val dialogView = LayoutInflater.from(context).inflate(R.layout.battle_success_dialog, null)
        val dialog = Dialog(context, R.style.CustomDialog)
        dialog.setContentView(dialogView)//将布局设置给Dialog

        (dialogView.findViewById(R.id.battle_success_cancle) as ImageView).setOnClickListener{dialog.dismiss()}
        (dialogView.findViewById(R.id.battle_success_btone) as Button).setOnClickListener{
            // ShareActivity is started with no extras, from the context the dialog was built with,
            // before the dialog is dismissed.
            context.startActivity(Intent().setClass(context, ShareActivity::class.java))
            dialog.dismiss()}
        (dialogView.findViewById(R.id.battle_success_bttwo) as Button).setOnClickListener{dialog.dismiss()}

        (dialogView.findViewById(R.id.battle_success_title) as TextView).text = "${bean!!.active_num}期挑战成功"
        (dialogView.findViewById(R.id.battle_success_money) as TextView).text = "${bean.money}+${bean.inc_money}"
        dialog.show()
    }

    /**
     * Same layout pattern as showSuccessDialog on the error layout: the title carries active_num
     * and the message names the bean's money as the deposit to be divided up; inc_money is not
     * shown here.
     */
    fun showErrorDialog(context: Context,bean: ActiveEntity.DataBean.ShowInfoBean?){
        val dialogView = LayoutInflater.from(context).inflate(R.layout.battle_error_dialog, null)
        val dialog = Dialog(context, R.style.CustomDialog)
        dialog.setContentView(dialogView)

        (dialogView.findViewById(R.id.battle_error_title) as TextView).text = "${bean!!.active_num}期挑战失败"
        (dialogView.findViewById(R.id.battle_error_money) as TextView).text = "你的${bean.money}元保证金将被瓜分"

        (dialogView.findViewById(R.id.battle_error_cancle) as ImageView).setOnClickListener{dialog.dismiss()}
        (dialogView.findViewById(R.id.battle_error_btone) as Button).setOnClickListener{
            context.startActivity(Intent().setClass(context, ShareActivity::class.java))
            dialog.dismiss()}
        (dialogView.findViewById(R.id.battle_error_bttwo) as Button).setOnClickListener{dialog.dismiss()}

        dialog.show()
    }
}
