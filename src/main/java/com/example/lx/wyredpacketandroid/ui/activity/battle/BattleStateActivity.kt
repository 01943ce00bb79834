/*
 * Shows whether a battle succeeded, picking a success or failure image from the boolean extra
 * "state". start builds the intent that carries this extra. The back icon closes the screen, and
 * the button opens BattleActivity and then closes it.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.base.BaseActivity

class BattleStateActivity : BaseActivity(), View.OnClickListener {


    /**
     * start is an instance method, so callers need an instance; it stores the result under
     * "state", the key initData reads.
     */
    fun start(context: Context, success: Boolean) {
        context.startActivity(Intent().setClass(context, BattleStateActivity::class.java).putExtra("state", success))
    }


    override fun onClick(v: View?) {
        // The clicked view is compared with views looked up by id, so clicks from any other view
        // do nothing.
        when (v) {
            findViewById<ImageView>(R.id.battle_state_back) -> {
                finish()
            }
            findViewById<Button>(R.id.battle_state_bt) -> {
                // Opening BattleActivity and then finishing keeps this screen off the back stack.
                startActivity(Intent().setClass(this, BattleActivity::class.java))
                finish()
            }
        }
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.battle_state_back).setOnClickListener(this)
        findViewById<Button>(R.id.battle_state_bt).setOnClickListener(this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initData() {
        setStatusBarTint(resources.getColor(R.color.color_DB5543), false)

        // A missing extra defaults to false, so the failure image is shown.
        if (intent.getBooleanExtra("state", false)) {
            // 成功
            Glide.with(this).load(R.drawable.battle_state_success).into(findViewById<ImageView>(R.id.battle_state_bc))
        } else {
            // 失败
            Glide.with(this).load(R.drawable.battle_state_error).into(findViewById<ImageView>(R.id.battle_state_bc))
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_battle_state
    }
}
