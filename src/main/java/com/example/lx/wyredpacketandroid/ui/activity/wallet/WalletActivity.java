/*
 * Shows three wallet figures from the presenter's data and a line chart of values against numeric
 * levels. The presenter is created in initData and asked to load in onResumeExtra, so the data is
 * fetched again each time that hook runs. The result reaches showUserWallet, which fills the text
 * views and rebuilds the chart through setupChart. Taps start SendActivity or PutForwardActivity,
 * and the collect checkbox finishes this screen.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SendActivity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.contract.WalletContract;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.UserWalletEntity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.presenter.UserWalletPresenterImpl;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.customview.ChartMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import weizhuan.lib.statusbar.StatusBar;

public class WalletActivity extends BaseActivity implements View.OnClickListener, WalletContract.UserWalletView {

    private TextView money;
    private TextView extract;
    private TextView tipOne;
    private TextView leftNum;
    private TextView rightNum;
    private LineChart chart;
    private CheckBox collectCheckBox;
    private CheckBox walletCheckBox;
    private LinearLayout sendMoneyLayout;

    private Typeface typeface;
    private UserWalletPresenterImpl presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initData() {
        presenter = new UserWalletPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        typeface=Typeface.createFromAsset(getAssets(), "fonts/DINMITTE.TTF");
        money= (TextView) findViewById(R.id.wallet_money);
        money.setOnClickListener(this);
        money.setTypeface(typeface);
        extract= (TextView) findViewById(R.id.wallet_extract);
        extract.setOnClickListener(this);
        tipOne= (TextView) findViewById(R.id.wallet_tip_one);
        tipOne.setOnClickListener(this);
        leftNum= (TextView) findViewById(R.id.wallet_card_left_num);
        leftNum.setOnClickListener(this);
        leftNum.setTypeface(typeface);
        rightNum= (TextView) findViewById(R.id.wallet_card_rghit_num);
        rightNum.setOnClickListener(this);
        rightNum.setTypeface(typeface);
        chart= (LineChart) findViewById(R.id.wallet_chart);
        chart.setOnClickListener(this);
        collectCheckBox= (CheckBox) findViewById(R.id.wallet_collect_check);
        collectCheckBox.setOnClickListener(this);
        walletCheckBox= (CheckBox) findViewById(R.id.wallet_wallet_check);
        // This box takes no taps, so onClick has no case for it; only code changes its checked
        // state.
        walletCheckBox.setClickable(false);
        sendMoneyLayout= (LinearLayout) findViewById(R.id.wallet_send_money);
        sendMoneyLayout.setOnClickListener(this);
        if (statusBar != null) {
            statusBar.darkFont(StatusBar.isDarkFontSupported());
            statusBar.statusBarColor(R.color.white).titleBar(R.id.wallet_toolbar).init();
        }
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        // Loading here rather than in initData refreshes the figures whenever onResumeExtra runs,
        // including after returning from PutForwardActivity.
        presenter.loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wallet_collect_check:
                finish();
                walletCheckBox.setChecked(false);
                break;
            case R.id.wallet_send_money:
                startActivity(new Intent(this, SendActivity.class));
                break;
            case R.id.wallet_extract:
                startActivity(new Intent(this, PutForwardActivity.class));
                break;
        }
    }

    @Override
    public void showUserWallet(UserWalletEntity.DataBean entity) {
        leftNum.setText("" + entity.getStockprice());
        rightNum.setText(""+entity.getStocknums());
        money.setText(""+entity.getUserStock());
        UserWalletEntity.DataBean.ListBean listBean=entity.getList();
        // Keys become x positions and values y positions, read by the same index, so values needs
        // at least as many items as keys.
        setupChart(listBean.getKey(),listBean.getValues());
    }

    @Override
    public void showMessage(String message) {

    }


    /**
     * Sets the axes and replaces the chart's data on each call. Every level is parsed with
     * Float.valueOf, both for its entry's x and for the axis labels, so a level that is not a
     * number throws NumberFormatException.
     */
    private void setupChart(final List<String> levels,final List<Double> values) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // Asks for one label per level.
        xAxis.setLabelCount(levels.size(), true);
        xAxis.setTextColor(Color.RED);
        // Labels each axis value with the level whose x lies nearest it
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase xAxis) {
                // Each level's x is the level parsed as a number (see the entries below), so the
                // label depends on the value alone, however often and in whatever order the chart
                // asks.
                int nearest=0;
                // With force set, the chart spaces labels evenly between the axis minimum and
                // maximum, so they need not fall on a level; picking the nearest keeps each label
                // a real level. Example: levels "1", "2", "3" and value 2.4 give distances 1.4,
                // 0.4 and 0.6, so "2". On a tie the earlier level wins, because the test is
                // strict.
                for (int i = 1; i < levels.size(); i++) {
                    if(Math.abs(Float.valueOf(levels.get(i))-value)<Math.abs(Float.valueOf(levels.get(nearest))-value)){
                        nearest=i;
                    }
                }
                return levels.get(nearest);
            }
        });
        YAxis leftAxis = chart.getAxisLeft();
        // Only the left axis draws the dashed grid, with dashes 10 long and 10 apart at phase 1;
        // its labels are hidden, so four bare lines mark even steps.
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setLabelCount(4,true);
        leftAxis.enableGridDashedLine(10, 10, 1);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setLabelCount(4,true);

        Legend legend = chart.getLegend();
        // The data set gets a null label below, and with the legend off that label is never shown.
        legend.setEnabled(false);

        List<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++) {
            Logger.logWithTag("x:"+levels.get(i),"y:"+ String.valueOf(values.get(i)));
            // The Double passes through its string form into Float.valueOf, which gives the float
            // nearest that decimal text.
            yValues.add(new Entry(Float.valueOf(levels.get(i)), Float.valueOf(""+String.valueOf(values.get(i)))));
        }
        // The marker view inflated from item_chart_indicator appears when a point is highlighted.
        chart.setMarker(new ChartMarkerView(this,R.layout.item_chart_indicator));
        LineDataSet dataSet = new LineDataSet(yValues, null);
        dataSet.setDrawFilled(true);
        // Radius 0 hides the point circles, leaving a plain line over the fill.
        dataSet.setCircleRadius(0);
        dataSet.setColor(getResources().getColor(R.color.color_DB5544));
        dataSet.setLineWidth(1f);
        // Only the first and the last value get a label
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                // Matching is by text: the float's string against the Double's, as 2.0f and 2.0
                // both print "2.0". Every point equal to the first or last value gets a label, so
                // values 1.5, 1.5, 2.0 label all three points.
                String tempY=value+"";
                String firstY=""+values.get(0);
                String lastY=""+values.get(values.size()-1);
                if(tempY.equals(firstY)||tempY.equals(lastY)){
                    return ""+value;
                }else{
                    return "";
                }
            }
        });

        // The gradient drawable fill is used only from API 18; older devices get a solid fill of
        // color_DB5544.
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_gradual_db5544_white);
            dataSet.setFillDrawable(drawable);
        } else {
            dataSet.setFillColor(getResources().getColor(R.color.color_DB5544));
        }
        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);
        // Repaints the chart so the data set just applied is drawn.
        chart.invalidate();
    }
}
