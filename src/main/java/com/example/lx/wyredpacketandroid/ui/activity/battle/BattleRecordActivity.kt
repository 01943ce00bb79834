/*
 * Shows the current user's battle record, fetched page by page through ActiveLogPresenter, which
 * answers through showLog. initData sends the first request. The first showLog call either
 * inflates the content stub or, when the result has no records, the empty-state stub. The content
 * path fills the four summary numbers, the sign-in grid and the record list, and installs a
 * load-more listener. Each later showLog call answers a load-more request by appending records or
 * ending paging, with the page counter and firstLoad flag carrying state between calls.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle

import android.graphics.Typeface
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.base.BaseActivity
import com.example.lx.wyredpacketandroid.ui.activity.battle.adapter.BattleRecordAdapter
import com.example.lx.wyredpacketandroid.ui.activity.battle.adapter.SignInRecordAdapter
import com.example.lx.wyredpacketandroid.ui.activity.battle.active.ActiveContract
import com.example.lx.wyredpacketandroid.ui.activity.battle.presenter.ActiveLogPresenter
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveLogEntity
import com.example.lx.wyredpacketandroid.utils.UserInfoUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import java.util.ArrayList
import java.util.HashMap

class BattleRecordActivity : BaseActivity(), ActiveContract.ActiveLogView {

    override fun showMessage(msg: String?) {

    }

    /**
     * Created only by initRecordList, which runs only in the first-load branch that has records;
     * the load-more branch of showLog depends on it being set by then.
     */
    private var recordAdapter: BattleRecordAdapter? = null
    private var signInAdapter: SignInRecordAdapter? = null
    /**
     * Last page requested: it starts at 0 and requestRecords increments it before sending, so the
     * first request asks for page 1 and each load-more asks for the next one.
     */
    private var page = 0
    private val presenter = ActiveLogPresenter(this)

    private var signInList = ArrayList<ActiveLogEntity.DataBean.ListBean>()

    private val recordList = ArrayList<ActiveLogEntity.DataBean.DataListBean>()

    /**
     * True until the first showLog call, which it routes to bindRecordData; every later call is
     * treated as a load-more result.
     */
    private var firstLoad = true

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initData() {
        setStatusBarTint(resources.getColor(R.color.color_DB5543), false)
        findViewById<ImageView>(R.id.battle_record_back).setOnClickListener{ finish() }
        requestRecords()
    }

    // Requests the next page of records for the current user
    private fun requestRecords() {
        page++
        val map = HashMap<String, String>()
        // The request map carries only uid and page, both as strings.
        map["uid"] = UserInfoUtil.instance().userId.toString()
        map["page"] = page.toString()
        presenter.loadActiveLog(map)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battle_record
    }

    private fun initRecordList() {
        findViewById<RecyclerView>(R.id.battle_record_list).hasFixedSize()
        findViewById<RecyclerView>(R.id.battle_record_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.battle_record_list).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recordAdapter = BattleRecordAdapter(this, recordList)
        findViewById<RecyclerView>(R.id.battle_record_list).adapter = recordAdapter
    }


    private fun initSignInList() {
        findViewById<RecyclerView>(R.id.battle_record_signin).hasFixedSize()
        // Seven columns put seven sign-in entries on each row, so fourteen entries give two rows.
        findViewById<RecyclerView>(R.id.battle_record_signin).layoutManager = GridLayoutManager(this, 7)
        signInAdapter = SignInRecordAdapter(this, signInList)
        findViewById<RecyclerView>(R.id.battle_record_signin).adapter = signInAdapter
    }

    /**
     * The presenter delivers every page here; on later pages finishLoadMore clears the footer's
     * loading state before the result is appended or paging is ended.
     */
    override fun showLog(data: ActiveLogEntity.DataBean) {
        if (firstLoad) {
            firstLoad = false
            bindRecordData(data)
        } else {
            // Subsequent results come from loading more pages
            findViewById<SmartRefreshLayout>(R.id.battle_record_refresh).finishLoadMore()
            // A null or empty page switches the footer to its no-more-data state; otherwise new
            // rows are appended and the whole adapter is refreshed.
            if (data.dataList == null || data.dataList.size <= 0) {
                findViewById<SmartRefreshLayout>(R.id.battle_record_refresh).setNoMoreData(true)
            } else {
                recordList.addAll(data.dataList)
                recordAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs once, on the first result; the content branch is taken only when dataList has entries,
     * and bean.list is not checked on its own.
     */
    private fun bindRecordData(bean: ActiveLogEntity.DataBean) {
        if (bean.dataList != null && bean.dataList.size > 0) {
            // Replaces the field before initSignInList runs, so the grid adapter is built on this
            // list; the cast requires the parsed list to be an ArrayList.
            signInList = bean.list as ArrayList<ActiveLogEntity.DataBean.ListBean>
            recordList.addAll(bean.dataList)
            // A ViewStub can be inflated only once, which holds because this method runs only on
            // the first load.
            findViewById<ViewStub>(R.id.battle_record_show).inflate()
            // Pull-to-refresh is off; the layout is used only to load further pages.
            findViewById<SmartRefreshLayout>(R.id.battle_record_refresh).setEnableRefresh(false)
            findViewById<SmartRefreshLayout>(R.id.battle_record_refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    requestRecords()
                }

            })
            // One font loaded from assets is shared by the four summary numbers: money, income,
            // times and successTimes.
            val typeface = Typeface.createFromAsset(assets, "fonts/DINMITTE.TTF")
            findViewById<TextView>(R.id.Investment_num).text = bean.money.toString()
            findViewById<TextView>(R.id.Investment_num).typeface = typeface
            findViewById<TextView>(R.id.income_num).text = bean.income.toString()
            findViewById<TextView>(R.id.income_num).typeface = typeface
            findViewById<TextView>(R.id.join_num).text = bean.times.toString()
            findViewById<TextView>(R.id.join_num).typeface = typeface
            findViewById<TextView>(R.id.success_num).text = bean.successTimes.toString()
            findViewById<TextView>(R.id.success_num).typeface = typeface
            // Counts the run of true entries that ends at the last one; true, false, true, true
            // gives 2.
            var count = 0
            for (listBean in bean.list) {
                if (listBean.isStatus) {
                    count ++
                } else {
                    count = 0
                }
            }
            // The streak count is inserted into the tip about the seven-day reward.
            findViewById<TextView>(R.id.record_sigin_tips).text = "已连续${count}天挑战成功,连续7天挑战成功可获得一笔平台奖金"

            // The lists are set up only after signInList and recordList hold the first page's
            // data.
            initSignInList()
            initRecordList()
        } else {
            // With no records on the first load, the empty-state stub is shown, its button closes
            // the screen, and no load-more listener is installed.
            findViewById<ViewStub>(R.id.battle_record_noshow).inflate()
            findViewById<Button>(R.id.record_noshow_bt).setOnClickListener {
                finish()
            }
        }
    }


}
