/*
 * Shows the battle rules: initData tints the status bar, lets the back icon close the screen, and
 * puts a fixed, numbered rules text into a TextView.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle

import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.ImageView
import android.widget.TextView

import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.base.BaseActivity

class BattleRulesActivity : BaseActivity() {


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initData() {
        setStatusBarTint(resources.getColor(R.color.color_DB5543), false)
        findViewById<ImageView>(R.id.battle_rules_back).setOnClickListener {
            finish()
        }
        // The rules are numbered paragraphs joined by blank lines, built by concatenating
        // literals; changing the wording means editing this string.
        val rules = "1.每天00:00-24:00报名参加次日的抢红包大作战，作战保证金放入保证金奖池。\n" +
                "\n" +
                "2.次日00:00-20:00为抢红包时间，报名的用户在此期间内累计抢红包个数超过50个即视为挑战成功，获得随机瓜分作战保证池保证金的资格。奖励金额不低于报名时支付的保证金金额，上不设限。\n" +
                "\n" +
                "3.报名后未在挑战时间内完成挑战任务的，视为挑战失败，保证金不退回。\n" +
                "\n" +
                "4.连续7天完成挑战的用户，会得到一笔平台奖励金，金额随机，最高88元。\n" +
                "\n" +
                "5.保证金通过账户余额进行支付，账户余额不足1元时，可以使用账户积分参与挑战。\n" +
                "\n" +
                "6.每天奖励金在20:00挑战时间结束后开始结算，预计当日24:00前到账账户余额。\n" +
                "\n" +
                "7.若系统判断为异常用户操作，示例平台有权退回支付金额、并取消参与挑战的资格。示例平台保留最终解释权。\n"
        findViewById<TextView>(R.id.battle_rules_tv).text = rules
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battle_rules
    }
}
