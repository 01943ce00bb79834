/*
 * Builds the two swipeable cards of the battle screen: page 0 shows today's challenge and page 1
 * shows tomorrow's, and both are inflated from the same card layout. instantiateItem calls one
 * bind method. That method inflates a fresh card into the shared cardView field, fills it from the
 * matching bean, and ends with bindUserHeaders, which reads the same field, so these steps must
 * run in that order. The filled card is added to the pager container and returned as the page key
 * that isViewFromObject and destroyItem work with.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.lx.wyredpacketandroid.R
import com.example.lx.wyredpacketandroid.ui.activity.MainActivity
import com.example.lx.wyredpacketandroid.ui.activity.battle.BattleActivity
import com.example.lx.wyredpacketandroid.ui.activity.battle.GoBattleActivity
import com.example.lx.wyredpacketandroid.ui.activity.battle.entity.ActiveEntity
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter.DetailImgAdapter
import com.example.lx.wyredpacketandroid.utils.CountDownHelper
import com.example.lx.wyredpacketandroid.utils.recycleviewutil.SpaceItemDecoration

/**
 * Both beans are fixed at construction, so a card shows the bean values as they were when the
 * pager instantiated that page.
 */
class BattleCardPagerAdapter(
    val activity: BattleActivity,
    val today: ActiveEntity.DataBean.TodayBean,
    val tomorrow: ActiveEntity.DataBean.TomorrowBean
) :
    PagerAdapter() {

    /**
     * The page key is the card view itself, as returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Any position other than 0 gets the tomorrow card; getCount limits positions to 0 and 1.
        if (position == 0) {
            bindTodayCard()
        } else {
            bindTomorrowCard()
        }

        container.addView(cardView)

        return cardView
    }

    /**
     * Holds the card currently being bound; each instantiateItem replaces it, so it only refers to
     * the most recently instantiated page.
     */
    private lateinit var cardView: View
    /**
     * Loaded from the assets once, when the adapter is constructed, and shared by the stage,
     * amount and countdown texts of both cards.
     */
    private val typeface: Typeface = Typeface.createFromAsset(activity.assets, "fonts/DINMITTE.TTF")

    /**
     * Context.getColor(int), used for the joined button colour, needs API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun bindTomorrowCard(): View {

        cardView = LayoutInflater.from(activity).inflate(R.layout.battle_join_item, null)

        val stageStr = tomorrow.num.toString() + "期"
        val spannableString = SpannableString(stageStr)
        // Only the trailing 期 is resized. For num 12 the text is "12期" and the span covers index 2
        // to 3, at 35 pixels, since AbsoluteSizeSpan takes pixels by default.
        spannableString.setSpan(
            AbsoluteSizeSpan(35),
            spannableString.length - 1,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        cardView.findViewById<TextView>(R.id.battle_card_stage_item)
            .text = spannableString

        cardView.findViewById<TextView>(R.id.battle_card_stage_item).typeface = typeface


        cardView.findViewById<TextView>(R.id.battle_card_money_item).text =
            (tomorrow.money.toString())


        cardView.findViewById<TextView>(R.id.battle_card_money_item).typeface = typeface

        cardView.findViewById<TextView>(R.id.battle_card_join_num_item).text =
            ("...${tomorrow.total_people}人报名挑战")

        // A joined user gets the reminder text with its own colour and background; otherwise the
        // button keeps the layout's look and shows the join text.
        if (tomorrow.isIs_attend) {
            cardView.findViewById<Button>(R.id.battle_card_bt_item)
                .text =
                        activity.resources.getString(R.string.remember_battle)

            cardView.findViewById<Button>(R.id.battle_card_bt_item)
                .setTextColor(activity.getColor(R.color.color_DB5543))

            cardView.findViewById<Button>(R.id.battle_card_bt_item)
                .setBackgroundResource(R.drawable.battle_card_bt_tomorrow)


        } else {
            cardView.findViewById<Button>(R.id.battle_card_bt_item)
                .text =
                        activity.resources.getString(R.string.go_join)

        }

        cardView.findViewById<Button>(R.id.battle_card_bt_item)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Only a user who has not joined is sent to GoBattleActivity, with the
                    // tomorrow id passed as a string; for a joined card the button does nothing.
                    if (!tomorrow.isIs_attend) {
                        GoBattleActivity().start(activity, tomorrow.id.toString())
                    }
                }

            })

        // Tomorrow's avatar list is always bound with noJoin false.
        bindUserHeaders(tomorrow.user_header, false)
        return cardView
    }

    /**
     * The today card's state depends on whether the user joined, on today.status, and on whether
     * end_time has already passed.
     */
    @SuppressLint("ResourceAsColor")
    private fun bindTodayCard(): View {
        cardView = LayoutInflater.from(activity).inflate(R.layout.battle_join_item, null)

        val stageStr = today.num.toString() + "期"
        val spannableString = SpannableString(stageStr)

        spannableString.setSpan(
            AbsoluteSizeSpan(35),
            spannableString.length - 1,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        cardView.findViewById<TextView>(R.id.battle_card_stage_item)
            .text = spannableString

        cardView.findViewById<TextView>(R.id.battle_card_stage_item).typeface = typeface

        cardView.findViewById<TextView>(R.id.battle_card_money_item).text =
            (today.money.toString())

        cardView.findViewById<TextView>(R.id.battle_card_money_item).typeface = typeface

        cardView.findViewById<TextView>(R.id.battle_card_join_num_item).text =
            ("...${today.total_people}人完成挑战")

        // Becomes true only for a user who has not joined, and is passed on to the avatar list.
        var noJoin = false

        if (today.isIs_attend) {

            // The countdown is shown only while end_time is not yet in the past. When it finishes,
            // the layout is hidden and the activity's presenter reloads the screen data.
            if (!CountDownHelper().isBeforeNow(today.end_time)) {
                val countDownLayout = cardView.findViewById<LinearLayout>(R.id.battle_count_down_layout)
                countDownLayout.visibility = View.VISIBLE
                cardView.findViewById<TextView>(R.id.battle_count_down).typeface = typeface
                CountDownHelper().startCountdownTo(
                    today.end_time,
                    cardView.findViewById<TextView>(R.id.battle_count_down),
                    object : CountDownHelper.CountDownCallback {
                        override fun onCountdownFinished() {
                            //刷新数据
                            countDownLayout.visibility = View.GONE
                            activity.presenter.load()


                        }

                    }
                )
            }


            // Status 1 shows how many red packets are still missing. Status 2 shows a success text
            // that depends on end_time. Status 3 shows the failure text and background. Any other
            // value leaves the button text from the layout.
            when (today.status) {
                1 -> {
                    cardView.findViewById<Button>(R.id.battle_card_bt_item)
                        .text =
                                "还需要${today.remain_num}个红包 去抢红包"

                }

                2 -> {
                    // Before end_time the success text announces the award time; afterwards the
                    // stored success string is used.
                    if (!CountDownHelper().isBeforeNow(today.end_time)) {
                        cardView.findViewById<Button>(R.id.battle_card_bt_item)
                            .text =
                                    "挑战成功，21点派奖"

                    } else {
                        cardView.findViewById<Button>(R.id.battle_card_bt_item)
                            .text =
                                    activity.resources.getString(R.string.battle_success)
                    }


                }

                3 -> {
                    cardView.findViewById<Button>(R.id.battle_card_bt_item)
                        .setBackgroundResource(R.drawable.battle_no_join_bt)
                    cardView.findViewById<Button>(R.id.battle_card_bt_item)
                        .text =
                                activity.resources.getString(R.string.battle_error)
                }

            }


        } else {
            // A user who has not joined gets the not-joined background image, loaded with Glide,
            // the greyed button, and white or grey texts.
            noJoin = true
            Glide.with(activity)
                .load(R.drawable.battle_card_no_join)
                .into(cardView.findViewById<ImageView>(R.id.battle_card_bc))
            cardView.findViewById<Button>(R.id.battle_card_bt_item)
                .setBackgroundResource(R.drawable.battle_no_join_bt)
            cardView.findViewById<Button>(R.id.battle_card_bt_item)
                .text =
                        activity.resources.getString(R.string.not_enrolment)

            cardView.findViewById<TextView>(R.id.battle_card_tip)
                .setTextColor(Color.WHITE)
            cardView.findViewById<TextView>(R.id.battle_card_join_num_item)
                .setTextColor(Color.WHITE)
            cardView.findViewById<TextView>(R.id.battle_card_stage_item).setTextColor(Color.rgb(139,139,139))
        }

        cardView.findViewById<Button>(R.id.battle_card_bt_item)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Only a joined user whose status is 1 is sent to MainActivity from this
                    // button; in every other state clicks are ignored.
                    if (today.isIs_attend) {
                        if (today.status == 1) {
                            activity.startActivity(
                                Intent().setClass(
                                    activity,
                                    MainActivity::class.java
                                )
                            )
                        }
                    }
                }

            })
        bindUserHeaders(today.user_header, noJoin)
        return cardView
    }

    private fun bindUserHeaders(user_header: List<String>, noJoin: Boolean) {
        // Each inflated card has its own RecyclerView, so the item decoration is added only once
        // per list.
        cardView.findViewById<RecyclerView>(R.id.battle_card_imags_item).apply {
            setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = (LinearLayoutManager.HORIZONTAL)
            setLayoutManager(layoutManager)
            addItemDecoration(SpaceItemDecoration(-20, 20))
            adapter = DetailImgAdapter(activity, user_header, noJoin)
        }
    }

    /**
     * Removes the card view that instantiateItem returned for this page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // Always two pages: today and tomorrow.
        return 2
    }
}
