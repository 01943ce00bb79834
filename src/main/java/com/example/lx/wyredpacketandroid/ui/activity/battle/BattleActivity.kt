/*
 * Shows a battle screen with today and tomorrow as cards in a two-page pager, yesterday's results
 * and ranking list, and a success or failure dialog. Each resume asks the presenter to load. The
 * loaded data arrives through showActive, which passes its parts to the three private show
 * methods. Taps on the buttons and the card area all go through one onClick, which opens other
 * screens, closes this one or flips the pager.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.view.ViewPager
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View

import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.base.BaseActivity
import com.example.lx.wyredpacketandroid.ui.activity.battle.adapter.BattleCardPagerAdapter
import com.example.lx.wyredpacketandroid.ui.activity.battle.adapter.RankingListAdapter
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.presenter.ActivePresenter
import com.example.lx.wyredpacketandroid.ui.activity.share.ShareActivity
import com.example.lx.wyredpacketandroid.utils.DialogUtil
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog
import kotlinx.android.synthetic.main.activity_battle.*

class BattleActivity : BaseActivity(), View.OnClickListener, ActiveContract.ActiveListView {

    // Built when the activity is created, with this activity as its view, so it exists before
    // initViews or onResumeExtra can use it.
    val presenter: ActivePresenter = ActivePresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_battle
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initData() {
        setStatusBarTint(resources.getColor(R.color.color_DB5543), false)
    }

    override fun onResumeExtra() {
        super.onResumeExtra()
        // Runs on every resume, including a return from the record, share or rules screens, so the
        // pager and list adapters are built again each time.
        presenter.load()
    }

    override fun initViews() {
        battle_record_bt.setOnClickListener(this)
        battle_invitation_bt.setOnClickListener(this)
        battle_back.setOnClickListener(this)
        battle_rules.setOnClickListener(this)
        battle_card_layout.setOnClickListener(this)
        battle_ranking_list.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    /**
     * 显示昨日战况
     */
    private fun showYesterday(yesterday: ActiveEntity.DataBean.YesterdayBean) {
        // The font is read from assets on every call, so each reload creates a new Typeface.
        val typeFace = Typeface.createFromAsset(assets, "fonts/DINMITTE.TTF")
        battle_stage.text = yesterday.num + "期战况"
        battle_stage.typeface = typeFace
        val listTitle = yesterday.num + "期榜单"
        var spannableTitle = SpannableString(listTitle)
        val absoluteSizeSpan = AbsoluteSizeSpan(25)
        // Sizes only the last three characters at 25 pixels. For a num of "12", the title "12期榜单"
        // has length 5, so the span covers indices 2 to 5, which is "期榜单".
        spannableTitle.setSpan(absoluteSizeSpan, listTitle.length - 3, listTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        battle_list_title.text = spannableTitle
        battle_list_title.typeface = typeFace
        battle_success_num.text = yesterday.success_num.toString()
        battle_success_num.typeface = typeFace
        battle_error_num.text = yesterday.fail_num.toString()
        battle_error_num.typeface = typeFace
        WatchdogLog.e("yesterday.list:" + yesterday.list.size)
        battle_ranking_list.setHasFixedSize(true)
        // A new layout manager and adapter are set on each load, replacing the previous ones.
        battle_ranking_list.layoutManager = LinearLayoutManager(this)
        battle_ranking_list.adapter = RankingListAdapter(this, yesterday.list)
    }

    /**
     * 显示今、明天战况
     */
    private fun showTodayTomorrow(today: ActiveEntity.DataBean.TodayBean, tomorrow: ActiveEntity.DataBean.TomorrowBean) {
        val pagerAdapter = BattleCardPagerAdapter(this, today, tomorrow)
        battle_viewPager.adapter = pagerAdapter
        // A limit of 2 is more than the two pages need, so both pages stay built when the user
        // swipes.
        battle_viewPager.offscreenPageLimit = 2
        // Drops the listener an earlier load added, so each swipe runs one.
        battle_viewPager.clearOnPageChangeListeners()
        battle_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onPageSelected(position: Int) {
                // Swaps the two dot backgrounds so that the pair marks which page is showing. Page
                // 0 gives the left dot the white drawable, and any other page gives it the red
                // one.
                if (position == 0) {
                    battle_pager_left.background = resources.getDrawable(R.drawable.banner_white_dot)
                    battle_pager_right.background = resources.getDrawable(R.drawable.banner_red_dot)
                } else {
                    battle_pager_left.background = resources.getDrawable(R.drawable.banner_red_dot)
                    battle_pager_right.background = resources.getDrawable(R.drawable.banner_white_dot)
                }
            }
        })
        // Opens on page 0 when the user has attended today, and on page 1 otherwise. This runs
        // after the listener is added, so a switch to page 1 can update the dots.
        if (today.isIs_attend) {
            battle_viewPager.currentItem = 0
        } else {
            battle_viewPager.currentItem = 1
        }
    }

    /**
     *显示成功或失败弹窗。
     */
    private fun showInfo(showInfo: ActiveEntity.DataBean.ShowInfoBean) {
        // A dialog appears only when is_show is 1. Status 2 opens the success dialog and status 3
        // opens the error dialog. Any other status shows nothing.
        if (showInfo.is_show == 1) {
            when (showInfo.status) {
                2 -> {
                    DialogUtil.getInstance().showSuccessDialog(this, showInfo)
                }
                3 -> {
                    DialogUtil.getInstance().showErrorDialog(this, showInfo)
                }
            }
        }
    }

    override fun showMessage(message: String) {

    }

    override fun showActive(activeList: ActiveEntity.DataBean?) {
        // The !! throws if the loaded bean is null. Otherwise the dialog is shown first, then the
        // pager, then yesterday's section.
        showInfo(activeList!!.showInfo)
        showTodayTomorrow(activeList.today, activeList.tomorrow)
        showYesterday(activeList.yesterday)
    }

    override fun onClick(view: View?) {
        when (view) {
            battle_record_bt -> {
                // Reuses this activity's own launch intent, so any extras it carries go along to
                // the next screen.
                startActivity(intent.setClass(this, BattleRecordActivity::class.java))
            }
            battle_invitation_bt -> {
                startActivity(intent.setClass(this, ShareActivity::class.java))
            }
            battle_back -> {
                finish()
            }
            battle_rules -> {
                // Unlike the record and share buttons, this starts from a new, empty Intent.
                startActivity(Intent().setClass(this, BattleRulesActivity::class.java))
            }
            battle_card_layout -> {
                // Tapping the card area flips between the two pages. From page 1 it goes to page
                // 0, and from any other page it goes to page 1.
                if (battle_viewPager.currentItem == 1) {
                    battle_viewPager.currentItem = 0
                } else {
                    battle_viewPager.currentItem = 1
                }
            }
        }
    }
}
