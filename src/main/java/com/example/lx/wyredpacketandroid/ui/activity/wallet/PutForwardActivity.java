/*
 * Runs the withdrawal screen, where the user enters an amount and sees its cash value. initData
 * has the presenter load the account; showPutForward then sets stockNum, the largest amount that
 * may be entered, and stock, the multiplier for each unit. onTextChanged prices each edit as
 * amount times stock, caps it at stockNum and enables or greys out the confirm button. Confirming
 * sends the typed text to the presenter, and its reply in showRemainStock updates the balance and
 * opens a dialog that closes the screen. The money field carries the last priced value from typing
 * to that dialog.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.record.RecordActivity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.contract.WalletContract;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.PutForwardEntity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.presenter.PutForwardPresenterImpl;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import weizhuan.lib.statusbar.StatusBar;

public class PutForwardActivity extends BaseActivity implements TextWatcher, View.OnClickListener, WalletContract.PutForwardView {
    private ImageView back;
    private TextView record;
    private TextView cardTip;
    private TextView moneyTV;
    private EditText edit;
    private RelativeLayout editLayout;
    private TextView numTV;
    private TextView tipsOne;
    private Button confirm;
    private TextView numAll;

    private double stockNum;  //此处的股票数
    /**
     * Multiplier applied to the entered amount for the cash value; it is also sent with the
     * withdrawal request.
     */
    private double stock;
    private Double inputValue;
    private Typeface typeface;
    private PutForwardPresenterImpl putForwardPresenter;
    /**
     * Cash value with two decimals from the last successful onTextChanged, shown again in the
     * success dialog; it stays null until onTextChanged has once succeeded.
     */
    private String money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_put_forward;
    }

    @Override
    protected void initData() {
        putForwardPresenter=new PutForwardPresenterImpl(this);
        putForwardPresenter.loadData();
    }

    @Override
    protected void initViews() {
        typeface=Typeface.createFromAsset(getAssets(), "fonts/DINMITTE.TTF");
        back= (ImageView) findViewById(R.id.withdrawal_back);
        back.setOnClickListener(this);
        record= (TextView) findViewById(R.id.pforward_record);
        record.setOnClickListener(this);
        cardTip= (TextView) findViewById(R.id.pforward_card_tip);
        cardTip.setOnClickListener(this);
        moneyTV= (TextView) findViewById(R.id.pforward_money_tv);
        moneyTV.setOnClickListener(this);
        moneyTV.setTypeface(typeface);
        edit= (EditText) findViewById(R.id.pforward_edit);
        edit.addTextChangedListener(this);
        editLayout= (RelativeLayout) findViewById(R.id.pforward_edit_layout);
        editLayout.setOnClickListener(this);
        numTV= (TextView) findViewById(R.id.pforward_num_tv);
        numTV.setOnClickListener(this);
        numTV.setTypeface(typeface);
        tipsOne= (TextView) findViewById(R.id.pforward_tips_one);
        tipsOne.setOnClickListener(this);
        confirm= (Button) findViewById(R.id.pforward_bt);
        confirm.setOnClickListener(this);
        numAll= (TextView) findViewById(R.id.pforward_num_all);
        numAll.setOnClickListener(this);
        if (statusBar != null) {
            statusBar.darkFont(StatusBar.isDarkFontSupported());
            statusBar.statusBarColor(R.color.white).titleBar(R.id.toolbar).init();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.withdrawal_back:
                finish();
                break;
            case R.id.pforward_record:
                RecordActivity.start(this,5);
                break;
            case R.id.pforward_num_all:
                // The setText fires onTextChanged, which prices the whole balance; a Double prints
                // like "12.0".
                edit.setText(stockNum+"");
                break;
            case R.id.pforward_bt:
                submitWithdraw();
                break;
        }
    }

    private void submitWithdraw(){
        // Only blank input is rejected here; the range limit is applied while typing in
        // onTextChanged.
        if(TextUtils.isEmpty(edit.getText().toString().trim())){
            Toast.makeText(this,"提现金额不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        String openid= UserPrefs.getInstance().getOpenId();
        HashMap map=new HashMap<>();
        map.put("uid",UserPrefs.getInstance().getUserId()+"");
        // The value sent as "money" is the typed amount, not the priced cash value held in the
        // money field.
        map.put("money",edit.getText().toString().trim());
        map.put("stock",stock+"");
        map.put("openid",openid);
        Logger.log("详细数据"+map.toString());
        putForwardPresenter.withdraw(map);
    }

    @Override
    public void showPutForward(PutForwardEntity.DataBean entity) {
        stockNum=entity.getStockNum();
        stock=entity.getStock();
        numTV.setText(stockNum+"");
        // A tixianCount of zero selects the first-withdrawal tip with the lower minimum; any other
        // count selects the standard tip.
        if (entity.tixianCount==0){
            tipsOne.setText("首次提现总股价不得低于1元，1-3工作日内到账");
        }else {
            tipsOne.setText("提现总股价不得低于10元，1-3工作日内到账");
        }
    }

    @Override
    public void showRemainStock(double remainStock) {
        // The reported remaining balance replaces stockNum, so later caps in onTextChanged use it.
        stockNum=remainStock;
        numTV.setText(stockNum+"");
        final Dialog dialog=new Dialog(this,R.style.CustomDialog);
        View view= LayoutInflater.from(this).inflate(R.layout.pforward_dialog,null);
        TextView content= (TextView) view.findViewById(R.id.pforward_dialog_content);
        content.setTypeface(typeface);
        // money comes from the last onTextChanged, so the dialog repeats the value priced before
        // submitting.
        content.setText("提现金额¥"+money+",(24小时到账)");
        Button confirm= (Button) view.findViewById(R.id.pforward_dialog_bt);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the field runs onTextChanged with blank input, which greys out the
                // confirm button before finish.
                edit.setText("");
                finish();
            }
        });
        // With cancel turned off, back presses do not close the dialog; it is left through its
        // button, which finishes the activity.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try{
            // Blank input counts as zero, which formats to "0.000" below and disables the button.
            if(s.toString().trim().equals("")){
                inputValue=0.0;
            }else{
                inputValue=Double.valueOf(s.toString().trim());
            }
            // Cap the input at the available stock amount
            if(inputValue>stockNum){
                // setText re-enters onTextChanged with the capped text; that inner pass does not
                // cap again, because stockNum is not greater than itself, and this outer pass then
                // prices the same value.
                edit.setText(stockNum+"");
                inputValue=stockNum;
            }
            // Format with three decimals and a dot whatever the device's locale, then cut to two
            // without rounding
            String value=new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US)).format(inputValue*stock);
            // Example: 3 units at stock 0.413 give 1.239, formatted "1.239", so money is "1.23";
            // DecimalFormat rounds at the third decimal and the substring drops it.
            money=value.substring(0,value.indexOf(".")+3);
            moneyTV.setText("="+money+"元");
            // Any product that formats to "0.000", such as blank input or an amount of 0, greys
            // out and disables the button.
            if(value.equals("0.000")){
                confirm.setBackground(getResources().getDrawable(R.drawable.shape_fillet_gray_40));
                confirm.setClickable(false);
            }else{
                confirm.setBackground(getResources().getDrawable(R.drawable.shape_fillet_1aac19_40));
                confirm.setClickable(true);
            }
            // Puts the cursor back at the end of the text, which matters after the cap's setText
            // replaced it.
            edit.setSelection(edit.getText().toString().length());
        }catch (NumberFormatException | Resources.NotFoundException e){
            AppUtil.showToast("输入格式有误");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
