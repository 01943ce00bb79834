/*
 * Lets the user join a battle by choosing one of four amounts and a payment method, then
 * submitting the choice through an AttendPresenter. initData reads the activity id, asks the
 * presenter for payment info and builds the amount grid. The presenter calls back showMoney with
 * the account balance, which picks the default method. Taps on the grid and the two payment rows
 * keep balance, selectedMoney and payType in step. The submit button opens a confirm dialog whose
 * confirm action sends the request; the presenter then answers through showPayInfo, which starts
 * WeChat Pay, or through showAttend, which moves on to the battle state screen.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.base.BaseActivity
import com.example.lx.wyredpacketandroid.base.BaseApp
import com.example.lx.wyredpacketandroid.ui.activity.battle.adapter.PayChoiceAdapter
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveState
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.AttendActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.presenter.AttendPresenter
import com.example.lx.wyredpacketandroid.utils.ToastUtil
import com.example.lx.wyredpacketandroid.utils.UserInfoUtil
import com.example.lx.wyredpacketandroid.utils.WeiXinUtil
import com.example.lx.wyredpacketandroid.weizhuan.util.ShareAppUtil

/**
 * 参加营战并支付
 */
class GoBattleActivity : BaseActivity(), View.OnClickListener, PayChoiceAdapter.OnPayChoiceListener, ActiveContract.AttendView {

    /**
     * Assigned in initPayOptions, so it is set only once initData has run; reading it earlier
     * throws because it is lateinit.
     */
    lateinit var battlePayAdapter: PayChoiceAdapter

    //账户余额
    private var balance = 0.0

    //开营资金列表
    private val payOptions = ArrayList<ActiveState>()

    //选中的金额
    private var selectedMoney = 1.0

    //支付方式
    private var payType = 1
    private val PAY_TYPE_PLATFORM = 1       //平台支付
    private val PAY_TYPE_WEIXIN = 2         //微信支付


    override fun getLayoutId(): Int {
        return R.layout.activity_go_battle
    }

    /**
     * Created when the field is initialised, with this activity as its view, so its callbacks
     * arrive on the methods below.
     */
    private var presenter = AttendPresenter(this)

    private var activeId = ""

    /**
     * Sets the status bar colour, reads the activity id from the intent, requests payment info and
     * then builds the amount options.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initData() {
        //设置状态栏颜色
        setStatusBarTint(resources.getColor(R.color.color_DB5543), false)

        //获取活动ID
        activeId = intent.getStringExtra("active_id")

        //请求参团信息
        presenter.loadPayInfo()

        //初始化备选付款信息
        initPayOptions()
    }

    /**
     * All four views share one listener, and onClick tells them apart by comparing the clicked
     * view with each looked-up view.
     */
    override fun initViews() {
        //选择微信支付
        findViewById<RelativeLayout>(R.id.weixin_pay_layout).setOnClickListener(this)

        //选择余额支付
        findViewById<RelativeLayout>(R.id.platform_pay_layout).setOnClickListener(this)

        //提交参团参数
        findViewById<Button>(R.id.battle_pay_bt).setOnClickListener(this)

        //返回键
        findViewById<ImageView>(R.id.battle_go_back).setOnClickListener(this)
    }

    /**
     * 初始化开营金额选项
     */
    private fun initPayOptions() {
        // Exactly one option starts opened, and its amount equals the initial selectedMoney.
        payOptions.add(ActiveState(R.drawable.pay_list_check_one, 1.0, true))
        payOptions.add(ActiveState(R.drawable.pay_list_check_two, 2.0, false))
        payOptions.add(ActiveState(R.drawable.pay_list_check_five, 5.0, false))
        payOptions.add(ActiveState(R.drawable.pay_list_check_ten, 10.0, false))

        findViewById<RecyclerView>(R.id.battle_pay_list).hasFixedSize()
        // Two columns, so the four options show as a two-by-two grid.
        findViewById<RecyclerView>(R.id.battle_pay_list).layoutManager = GridLayoutManager(this, 2)
        battlePayAdapter = PayChoiceAdapter(this, payOptions)

        // Grid taps come back through onItemClick with the tapped position.
        battlePayAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.battle_pay_list).adapter = battlePayAdapter
    }

    /**
     * 设置余额数值
     */
    override fun showMoney(balance: Double) {
        // Stored so that updatePayCheck and the platform-row click can compare it with the
        // selected amount.
        this.balance = balance

        findViewById<TextView>(R.id.platform_pay_money).text = balance.toString()

        // Re-derives the default method for the amount currently selected.
        updatePayCheck()

    }

    /**
     * 选中金额项
     */
    override fun onItemClick(position: Int) {
        // Clears every flag first, so only the tapped option stays opened after
        // notifyDataSetChanged redraws the grid.
        for (item in payOptions) {
            item.isOpened = false
        }
        payOptions[position].isOpened = true
        battlePayAdapter.notifyDataSetChanged()

        selectedMoney = payOptions[position].money

        updatePayCheck()
    }

    private fun updatePayCheck() {
        // The comparison is strict. With a balance of 5.0 and 5.0 selected, WeChat is chosen; with
        // a balance of 5.01, the platform balance is chosen.
        if (balance > selectedMoney) {
            payType = PAY_TYPE_PLATFORM
            findViewById<ImageView>(R.id.platform_pay_check).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.weixin_pay_check).visibility = View.GONE
        } else {
            payType = PAY_TYPE_WEIXIN
            findViewById<ImageView>(R.id.weixin_pay_check).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.platform_pay_check).visibility = View.GONE

        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // The WeChat row is always selectable, whatever the balance.
            findViewById<RelativeLayout>(R.id.weixin_pay_layout) -> {
                payType = PAY_TYPE_WEIXIN
                findViewById<ImageView>(R.id.weixin_pay_check).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.platform_pay_check).visibility = View.GONE
            }

            findViewById<RelativeLayout>(R.id.platform_pay_layout) -> {
                // Uses the same rule as updatePayCheck. When the balance is too low, payType is
                // left as it was and only a toast is shown.
                if (balance > selectedMoney) {
                    payType = PAY_TYPE_PLATFORM
                    findViewById<ImageView>(R.id.platform_pay_check).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.weixin_pay_check).visibility = View.GONE
                } else {
                    ToastUtil.show("账户余额不足，启用微信付款")
                }
            }

            findViewById<Button>(R.id.battle_pay_bt) -> {
                showPayDialog()
            }

            findViewById<ImageView>(R.id.battle_go_back) -> {
                finish()
            }
        }
    }

    /**
     * 点击选择开营规格弹窗提示
     */
    private fun showPayDialog() {
        // The request is sent only from the confirm button; the cancel button just dismisses the
        // dialog.
        val view = layoutInflater.inflate(R.layout.battle_pay_dialog, null)

        val dialog = Dialog(this, R.style.CustomDialog)

        dialog.setContentView(view)

        view.findViewById<TextView>(R.id.battle_pay_cancle_dialog).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.battle_pay_confirm_dialog).setOnClickListener {
            onPayConfirmed()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * 请求参团
     */
    private fun onPayConfirmed() {
        // The amount is sent as the Double's string form, for example "2.0" for the two option,
        // and the user id comes from UserInfoUtil.
        val data = HashMap<String, String>()
        data["uid"] = UserInfoUtil.instance().userId.toString()
        data["active_id"] = activeId
        data["money"] = selectedMoney.toString()
        data["pay_type"] = payType.toString()

        presenter.loadAttend(data)
    }

    /**
     * 调用微信支付
     */
    override fun showPayInfo(payInfo: AttendActiveEntity.DataBean.PayInfoBean) {
        // Saves the default share config before the pay request is sent.
        ShareAppUtil.saveDefaultShareConfig(BaseApp.getInstance())

        // Passes the presenter's fields straight through, turning only the timestamp into a
        // string.
        WeiXinUtil.instance.sendPayRequest(
                payInfo.appid,
                payInfo.partnerid,
                payInfo.prepayid,
                payInfo.packageX,
                payInfo.noncestr,
                payInfo.timestamp.toString(),
                payInfo.sign)
    }

    /**
     * 跳转营战状态页
     */
    override fun showAttend(opened: Boolean) {
        // A BattleStateActivity instance is created only to call its start helper, passing whether
        // the battle was opened.
        BattleStateActivity().start(this, opened)
    }

    /**
     * An instance method, so callers need a GoBattleActivity object to call it. The id it stores
     * under active_id is the one initData reads.
     */
    fun start(context: Context, activeId: String) {
        context.startActivity(Intent()
                .setClass(context, GoBattleActivity::class.java)
                .putExtra("active_id", activeId))
    }

    /**
     * Shown and hidden by the presenter around its requests.
     */
    override fun showLoading() {
        findViewById<ProgressBar>(R.id.go_battle_pro).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.go_battle_pro).visibility = View.GONE
    }

    override fun showMessage(msg: String?) {

    }
}
