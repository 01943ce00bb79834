/*
 * A tap on the WeChat button starts authorization through WXEntryActivity; on success, the
 * returned code goes to LoginPresenter, which reports back through the LoginView methods here.
 * Loading disables the button and changes its text, and every failure path restores the button
 * before showing a toast. After a successful login the map activity starts and this one finishes,
 * so Back does not return to the login screen.
 */
package com.example.lx.wyredpacketandroid.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.mvp.presenter.LoginPresenter;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXAutoListener;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;

/**
 * 微信登录页：微信授权拿到 code 后交给 LoginPresenter 登录，成功后进入地图主页面。
 */
public class LoginActivity extends BaseActivity implements ContractView.LoginView
{
    
    private TextView loginButton;
    private LoginPresenter loginPresenter;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_login;
    }
    
    @Override
    protected void initViews()
    {
        loginButton = (TextView) findViewById(R.id.login_wechat);
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                WXEntryActivity.startAuth(LoginActivity.this, new WXAutoListener()
                {
                    @Override
                    public void onStart()
                    {
                    }
                    
                    @Override
                    public void onSuccess(String code)
                    {
                        // The button is disabled before the request, so a second tap cannot start
                        // another login while one is running.
                        showLoading();
                        loginPresenter.login(code);
                    }
                    
                    @Override
                    public void onError(String error)
                    {
                        // Authorization errors and cancellations only show the message; the button
                        // was never disabled, so nothing needs restoring.
                        ToastUtil.show(error);
                    }
                    
                    @Override
                    public void onCancel(String msg)
                    {
                        ToastUtil.show(msg);
                    }
                    
                    @Override
                    public void onActStop()
                    {
                    }
                });
            }
        });
    }
    
    @Override
    protected void initData()
    {
        loginPresenter = new LoginPresenter(this);
    }
    
    @Override
    public void showLoading()
    {
        loginButton.setEnabled(false);
        loginButton.setText("登录中…");
    }
    
    @Override
    public void hideLoading()
    {
        loginButton.setEnabled(true);
        loginButton.setText(R.string.login_wechat);
    }
    
    @Override
    public void onError(int code)
    {
        hideLoading();
        // The code shown is the server's err_code, so a status of 500 appears as 登录失败:500.
        ToastUtil.show("登录失败:" + code);
    }
    
    /**
     * 服务器没有返回用户数据
     */
    @Override
    public void showMessage(String message)
    {
        hideLoading();
        // The message passed in is ignored; the user always sees the same generic text.
        ToastUtil.show("登录失败");
    }
    
    @Override
    public void openMainActivity()
    {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
